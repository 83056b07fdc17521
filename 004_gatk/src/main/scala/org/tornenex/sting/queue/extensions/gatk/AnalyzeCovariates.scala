/*
 * Describes a job that runs a Java main class whose arguments come from the annotated fields
 * below. Each field holds one option, and its annotation records the option's full and short
 * names. Where the short name differs from the field name, a getter and setter pair under the
 * short name reads and writes that same field. commandLine appends each field to the inherited
 * command line in a fixed order, so the tool's argument order follows the order of the calls, not
 * the order of the declarations.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.JavaCommandLineFunction
import org.tornenex.sting.commandline.{Gather, Input, Output, Argument}
import java.io.File
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction

class AnalyzeCovariates extends JavaCommandLineFunction {
  // Both assignments run in the constructor body, so every instance starts with this name and main
  // class before any option is set.
  analysisName = "AnalyzeCovariates"
  javaMainClass = "org.tornenex.sting.analyzecovariates.AnalyzeCovariates"

  @Input(fullName="recal_file", shortName="recalFile", doc="The input recal csv file to analyze", required=false, exclusiveOf="", validation="")
  var recal_file: File = _

  /** Short name accessor for recal_file */
  def recalFile = this.recal_file
  /**
   * Scala treats the recalFile and recalFile_= pair as one property, so `job.recalFile = f` writes
   * recal_file directly.
   */
  def recalFile_=(value: File) { this.recal_file = value }

  @Argument(fullName="output_dir", shortName="outputDir", doc="The directory in which to output all the plots and intermediate data files", required=false, exclusiveOf="", validation="")
  var output_dir: File = _

  /** Short name accessor for output_dir */
  def outputDir = this.output_dir
  def outputDir_=(value: File) { this.output_dir = value }

  /**
   * Unlike File or String fields, the Option[Int] options start as None rather than null; ignoreQ
   * and numRG get no short accessor because their short names equal their field names.
   */
  @Argument(fullName="ignoreQ", shortName="ignoreQ", doc="Ignore bases with reported quality less than this number.", required=false, exclusiveOf="", validation="")
  var ignoreQ: Option[Int] = None

  @Argument(fullName="numRG", shortName="numRG", doc="Only process N read groups. Default value: -1 (process all read groups)", required=false, exclusiveOf="", validation="")
  var numRG: Option[Int] = None

  @Argument(fullName="max_quality_score", shortName="maxQ", doc="The integer value at which to cap the quality scores, default is 50", required=false, exclusiveOf="", validation="")
  var max_quality_score: Option[Int] = None

  /** Short name accessor for max_quality_score */
  def maxQ = this.max_quality_score
  def maxQ_=(value: Option[Int]) { this.max_quality_score = value }

  @Argument(fullName="max_histogram_value", shortName="maxHist", doc="If supplied, this value will be the max value of the histogram plots", required=false, exclusiveOf="", validation="")
  var max_histogram_value: Option[Int] = None

  /** Short name accessor for max_histogram_value */
  def maxHist = this.max_histogram_value
  def maxHist_=(value: Option[Int]) { this.max_histogram_value = value }

  /**
   * A Boolean field set with `_` starts as false.
   */
  @Argument(fullName="do_indel_quality", shortName="indels", doc="If supplied, do indel quality plotting", required=false, exclusiveOf="", validation="")
  var do_indel_quality: Boolean = _

  /** Short name accessor for do_indel_quality */
  def indels = this.do_indel_quality
  def indels_=(value: Boolean) { this.do_indel_quality = value }

  @Argument(fullName="logging_level", shortName="l", doc="Set the minimum level of logging, i.e. setting INFO get's you INFO up to FATAL, setting ERROR gets you ERROR and FATAL level logging.", required=false, exclusiveOf="", validation="")
  var logging_level: String = _

  /** Short name accessor for logging_level */
  def l = this.logging_level
  def l_=(value: String) { this.logging_level = value }

  /**
   * Marked as an output, with SimpleTextGatherFunction named as the class that gathers this file.
   */
  @Output(fullName="log_to_file", shortName="log", doc="Set the logging location", required=false, exclusiveOf="", validation="")
  @Gather(classOf[SimpleTextGatherFunction])
  var log_to_file: File = _

  /** Short name accessor for log_to_file */
  def log = this.log_to_file
  def log_=(value: File) { this.log_to_file = value }

  @Argument(fullName="help", shortName="h", doc="Generate this help message", required=false, exclusiveOf="", validation="")
  var help: Boolean = _

  /** Short name accessor for help */
  def h = this.help
  def h_=(value: Boolean) { this.help = value }

  /**
   * Valued options go through optional with the "-flag" and the field, while the two Boolean
   * switches go through conditional with the field as the condition. Every piece is joined with +,
   * so moving a line changes the argument order.
   */
  override def commandLine = super.commandLine +
    optional("-recalFile", recal_file, spaceSeparated=true, escape=true, format="%s") +
    optional("-outputDir", output_dir, spaceSeparated=true, escape=true, format="%s") +
    optional("-ignoreQ", ignoreQ, spaceSeparated=true, escape=true, format="%s") +
    optional("-numRG", numRG, spaceSeparated=true, escape=true, format="%s") +
    optional("-maxQ", max_quality_score, spaceSeparated=true, escape=true, format="%s") +
    optional("-maxHist", max_histogram_value, spaceSeparated=true, escape=true, format="%s") +
    conditional(do_indel_quality, "-indels", escape=true, format="%s") +
    optional("-l", logging_level, spaceSeparated=true, escape=true, format="%s") +
    optional("-log", log_to_file, spaceSeparated=true, escape=true, format="%s") +
    conditional(help, "-h", escape=true, format="%s")

}
