/*
 * Wraps the GATK PrintIntervalsNotInBed analysis as a Queue job that can be scattered by locus,
 * with shard outputs merged as plain text. The intervalsROD input is required. When field values
 * are frozen, the index file beside it is recorded as an extra input dependency, and commandLine
 * writes the intervals file as a tagged --intervalsROD argument.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Argument, Gather, Input, Output}
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class PrintIntervalsNotInBed extends CommandLineGATK with ScatterGatherableFunction {
  this.analysisName = "PrintIntervalsNotInBed"
  this.analysis_type = "PrintIntervalsNotInBed"
  this.scatterClass = classOf[LocusScatterFunction]

  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", fullName = "out", shortName = "o", required = false, exclusiveOf = "", validation = "")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  @Input(doc="Intervals to analyze", fullName="intervalsROD", shortName="", required=true, exclusiveOf="", validation="")
  var intervalsROD: File = _

  /**
   * Private and never written into commandLine, so it only serves to track index files as inputs.
   * It is filled by freezeFieldValues rather than set by the user.
   */
  @Input(doc="Dependencies on the index of intervalsROD", fullName="intervalsRODIndex", shortName="", required=false, exclusiveOf="", validation="")
  private var intervalsRODIndex: Seq[File] = Nil

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * Each call appends one more entry, because :+= adds to the existing sequence rather than
   * replacing it.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()

    // The index file next to intervalsROD becomes an input dependency
    if (intervalsROD != null)
      // For example, an intervalsROD of targets.bed adds targets.bed.idx.
      this.intervalsRODIndex :+= new File(this.intervalsROD.getPath + ".idx")
  }

  /**
   * The intervals argument text comes from TaggedFile.formatCommandLineParameter, built from the
   * --intervalsROD name and the file itself, and it is emitted through required, not optional.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("--intervalsROD", intervalsROD), intervalsROD, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
