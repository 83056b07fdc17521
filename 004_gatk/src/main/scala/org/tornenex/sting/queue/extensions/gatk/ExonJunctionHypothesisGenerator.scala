/*
 * Wraps the ExonJunctionHypothesisGenerator analysis as a Queue job that can be scattered and
 * gathered, and turns the fields a caller sets into a GATK command line. The job is split by reads
 * through ReadScatterFunction, and partial text outputs are joined with SimpleTextGatherFunction.
 * When fields are frozen, the RefSeq track's index file is added as an extra input, so the job
 * also waits on that file.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}
import org.tornenex.sting.commandline.{Gather, Output, Input, Argument}
import java.io.File

class ExonJunctionHypothesisGenerator extends CommandLineGATK with ScatterGatherableFunction {
  this.analysisName = "ExonJunctionHypothesisGenerator"
  this.analysis_type = "ExonJunctionHypothesisGenerator"
  // Each scattered piece covers a subset of reads, and the gather annotation on out tells Queue
  // how to join their results.
  this.scatterClass = classOf[ReadScatterFunction]

  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", fullName = "out", shortName = "o", required = false)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  def o = this.out
  def o_=(value: File) { this.out = value }

  @Input(doc="The RefSeq Gene definition track", fullName = "refSeq", shortName = "r", required = true)
  var refSeq: File = _

  def r = this.refSeq
  def r_=(value: File) { this.refSeq = value }

  @Input(doc="Dependencies on the index of refSeq", fullName = "refSeqIndex", required = false)
  private var refSeqIndex: Seq[File] = Nil

  @Input(doc="The minimum insert size for a read pair to consider as evidence of joined exons", fullName = "minInsertSize", shortName = "mis", required = false)
  var minInsertSize: File = _

  def mis = this.minInsertSize
  def mis_=(value: File) { this.minInsertSize = value }

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  override def freezeFieldValues() {
    super.freezeFieldValues()

    // The index path is the track path plus ".idx", so genes.refseq gives genes.refseq.idx.
    // Nothing is added when refSeq is unset.
    if (refSeq != null)
      refSeqIndex :+= new File(refSeq.getPath + ".idx")
  }

  /**
   * -r is always emitted and goes through TaggedFile to format its flag. -o and -mis appear only
   * when set, and -filterMBQ appears only when true.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("-r", refSeq), refSeq, spaceSeparated=true, escape=true, format="%s") +
    optional("-mis", minInsertSize, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
