/*
 * Wraps the ValidatingPileup walker as a Queue job that can be split and rejoined. Field values
 * are set first, then freezeFieldValues adds the pileup's index as an input dependency, and
 * commandLine turns the fields into walker arguments. Work is split by locus, and each piece's out
 * file is joined back as plain text.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class ValidatingPileup extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "ValidatingPileup"
  analysis_type = "ValidatingPileup"
  // Work is split across genomic loci by LocusScatterFunction.
  scatterClass = classOf[LocusScatterFunction]

  @Input(doc="The SAMPileup containing the expected output", fullName="pileup", required=true)
  var pileup: File = _

  @Input(doc="Dependencies on the index of pileup", fullName="pileupIndex", required=false)
  private var pileupIndex: Seq[File] = Nil

  /**
   * Per-scatter outputs are joined back with SimpleTextGatherFunction.
   */
  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists",shortName="o", fullName="out", required=false)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  /**
   * A Boolean declared with _ starts as false, so the flag is left off unless set.
   */
  @Argument(doc="Continue after an error", fullName="continue_after_error", required=false)
  var continue_after_error: Boolean = _

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName="filterMBQ", fullName="filter_mismatching_base_and_quals", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  override def freezeFieldValues() {
    // The parent's freeze runs first, and the index is added after it.
    super.freezeFieldValues()
    // The pileup's index is registered as an input dependency only when a pileup is set, e.g.
    // "exp.pileup" gives "exp.pileup.idx".
    if (pileup != null) {
      pileupIndex :+= new File(pileup.getPath + ".idx")
    }
  }

  /**
   * The pileup is required and formatted through TaggedFile. -o is added only when out is set, and
   * each flag appears only when its Boolean is true.
   */
  override def commandLine = super.commandLine +
    required(TaggedFile.formatCommandLineParameter("--pileup", pileup), pileup, spaceSeparated=true, escape=true, format="%s") +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(continue_after_error, "--continue_after_error", escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
