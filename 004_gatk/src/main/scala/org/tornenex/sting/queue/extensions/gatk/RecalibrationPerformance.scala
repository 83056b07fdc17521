/*
 * Builds the GATK command line for the RecalibrationPerformance analysis and lets Queue scatter
 * the job across reads. Each public var maps to one tool flag, and the short-name accessors below
 * are aliases for the same fields. commandLine reads these fields and adds only the flags that
 * have been set.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.Argument
import org.tornenex.sting.commandline.Gather
import org.tornenex.sting.commandline.Input
import org.tornenex.sting.commandline.Output
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction

class RecalibrationPerformance extends CommandLineGATK with ScatterGatherableFunction {
  this.analysisName = "RecalibrationPerformance"
  this.analysis_type = "RecalibrationPerformance"
  // Work is split by ReadScatterFunction, and the per-part out files are joined back by the
  // @Gather text function.
  this.scatterClass = classOf[ReadScatterFunction]

  @Output(doc = "An output file created by the walker.  Will overwrite contents if file exists", shortName = "o", fullName = "out", required = false, exclusiveOf = "", validation = "")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  @Input(doc = "The input covariates table file", shortName = "recal", fullName = "recal", required = false, exclusiveOf = "", validation = "")
  var recal: File = _

  /**
   * Boolean defaults to false, so this flag is left off unless it is set.
   */
  @Argument(doc = "if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName = "filterMBQ", fullName = "filter_mismatching_base_and_quals", required = false, exclusiveOf = "", validation = "")
  var filter_mismatching_base_and_quals: Boolean = _

  @Argument(doc = "if a read has no stored bases (i.e. a '*'), filter out the read instead of blowing up.", shortName = "filterNoBases", fullName = "filter_bases_not_stored", required = false, exclusiveOf = "", validation = "")
  var filter_bases_not_stored: Boolean = _

  /**
   * Aliases named after each annotation's shortName read and write the same underlying field.
   */
  def o = this.out
  def o_=(value: File) { this.out = value }
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }
  def filterNoBases = this.filter_bases_not_stored
  def filterNoBases_=(value: Boolean) { this.filter_bases_not_stored = value }

  /**
   * optional skips a File that was never assigned, and conditional adds a flag only when its
   * Boolean is true. For example, setting out and filterMBQ appends "-o" with the path, then
   * "-filterMBQ", in this order.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-recal", recal, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
    conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")
}
