/*
 * Builds a Queue job that runs the GATK MergeIntervalLists analysis. Each annotated field holds
 * one argument, and commandLine appends them as flags to the inherited GATK command line. The job
 * scatters by locus through LocusScatterFunction, and its output file is gathered with
 * SimpleTextGatherFunction.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.Argument
import org.tornenex.sting.commandline.Gather
import org.tornenex.sting.commandline.Input
import org.tornenex.sting.commandline.Output
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.utils.interval.IntervalSetRule

class MergeIntervalLists extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "MergeIntervalLists"
  analysis_type = "MergeIntervalLists"
  scatterClass = classOf[LocusScatterFunction]

  /**
   * Interval inputs given as files. This field and targetIntervalsString are declared exclusiveOf
   * each other and share the short name targetIntervals.
   */
  @Input(fullName="targetIntervals", doc="interval files to merge", shortName="targetIntervals", required = true, exclusiveOf="targetIntervalsString")
  var targetIntervals: Seq[File] = Nil

  /**
   * The same intervals given as plain strings rather than File objects, emitted under the
   * identical -targetIntervals flag.
   */
  @Argument(fullName="targetIntervalsString", doc="interval files to merge", shortName="targetIntervals", required = true, exclusiveOf="targetIntervals")
  var targetIntervalsString: Seq[String] = Nil

  @Output(fullName="out", doc="File to which intervals should be written", shortName="o", required=false)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  @Argument(fullName="intervalSetRule", doc="Indicates the set merging approach the interval parser should use to combine the various intervals", shortName="intervalSetRule", required=false)
  var intervalSetRule: IntervalSetRule = _

  @Argument(fullName="filter_mismatching_base_and_quals", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName="filterMBQ", required=false)
  var filter_mismatching_base_and_quals:Boolean = _

  /**
   * The short-name accessors o and filterMBQ read and write the same fields as out and
   * filter_mismatching_base_and_quals.
   */
  def o = out
  def o_=(value: File) = out = value

  def filterMBQ = filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) = filter_mismatching_base_and_quals = value

  /**
   * Appends each argument in the order written, passing both interval lists under
   * -targetIntervals. The -filterMBQ switch is added through conditional on the boolean field.
   */
  override def commandLine = super.commandLine +
    repeat("-targetIntervals",targetIntervals, spaceSeparated=true, escape=true, format="%s") +
    repeat("-targetIntervals",targetIntervalsString, spaceSeparated=true, escape=true, format="%s") +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-intervalSetRule", intervalSetRule, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
