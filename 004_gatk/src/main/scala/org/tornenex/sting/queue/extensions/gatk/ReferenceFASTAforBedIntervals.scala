/*
 * Wraps the ReferenceFASTAforBedIntervals walker as a Queue job that can be scattered by locus,
 * with each piece's out file joined by SimpleTextGatherFunction. Callers set the fields first.
 * freezeFieldValues then records the interval file's index as an extra input, and commandLine
 * turns the fields into flags appended after the inherited ones.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Argument, Gather, Input, Output}
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class ReferenceFASTAforBedIntervals extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "ReferenceFASTAforBedIntervals"
  analysis_type = "ReferenceFASTAforBedIntervals"
  scatterClass = classOf[LocusScatterFunction]

  @Output(fullName="out", shortName="o", doc="An output file created by the walker.  Will overwrite contents if file exists", required=false, exclusiveOf="", validation="")
  @Gather(classOf[SimpleTextGatherFunction]) var out: File = _
  def o = out
  def o_=(value: File) { out = value }

  @Input(fullName="intervalsROD", shortName="", doc="Intervals to analyze", required=true, exclusiveOf="", validation="") var intervalsROD: File = _
  @Input(fullName="intervalsRODIndex", shortName="", doc="Dependencies on the index of intervalsROD", required=false, exclusiveOf="", validation="") private var intervalsRODIndex: Seq[File] = Nil
  /**
   * Runs after the parent freezes its own fields. For an intervalsROD of targets.bed it adds
   * targets.bed.idx as an input, and it adds nothing when intervalsROD is unset.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()
    if (intervalsROD != null)
        intervalsRODIndex :+= new File(intervalsROD.getPath + ".idx")
  }

  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _
  def filterMBQ = filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { filter_mismatching_base_and_quals = value }

  /**
   * -o is emitted only when out is set, --intervalsROD is formatted through TaggedFile so any tags
   * travel with the path, and -filterMBQ appears only when the flag is true.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("--intervalsROD", intervalsROD), intervalsROD, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", true, "%s")
}
