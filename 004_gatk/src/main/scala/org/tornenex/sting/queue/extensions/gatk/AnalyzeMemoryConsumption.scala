/*
 * Sets up a GATK AnalyzeMemoryConsumption run as a Queue function that can be split by locus, and
 * rebuilds its command line from the annotated fields. Callers set out, frequency and the filter
 * flag, directly or through the o and filterMBQ aliases, before commandLine is read. commandLine
 * then appends those settings to the parent's arguments.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.scattergather.{ScatterGatherableFunction, SimpleTextGatherFunction}
import org.tornenex.sting.commandline.{Gather, Output, Argument}

class AnalyzeMemoryConsumption extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "AnalyzeMemoryConsumption"
  analysis_type = "AnalyzeMemoryConsumption"

  // Scatter jobs are split by locus, and the @Gather on out merges each part's text output back
  // into one file.
  scatterClass = classOf[LocusScatterFunction]

  @Output(doc="Write output to this file, or /dev/stdout if unspecified.", fullName="out", shortName="o", required=false)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: java.io.File = _

  @Argument(doc="How frequently should we emit heap usage data", fullName="frequency", shortName="", required=false)
  var frequency: Option[Int] = None

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  def o = this.out
  def o_=(value: java.io.File) = this.out = value

  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) = this.filter_mismatching_base_and_quals = value

  /**
   * Only the filter flag goes through conditional, so -filterMBQ appears only when it is true; out
   * and frequency go through optional, and frequency starts as None.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("--frequency", frequency, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
