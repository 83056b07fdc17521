/*
 * Describes one run of the Java program org.tornenex.sting.pipeline.AggregateMetrics as a Queue
 * command-line job that reads TSV and eval files and may write an output file and a log. Annotated
 * fields hold its inputs, outputs and arguments, and short-name accessors mirror some of them.
 * commandLine turns these fields into flags appended to the parent's Java command line.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.JavaCommandLineFunction
import org.tornenex.sting.commandline._

import java.io.File
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction

class AggregateMetrics extends JavaCommandLineFunction {
  analysisName = "AggregateMetrics"
  javaMainClass = "org.tornenex.sting.pipeline.AggregateMetrics"

  /**
   * tsv_file and eval_file both start as Nil, so a caller must assign them before the job runs,
   * since both are marked required.
   */
  @Input(fullName="tsv_file", shortName="tsv", doc="One or more TSV files", required=true, exclusiveOf="", validation="")
  var tsv_file: Seq[File] = Nil

  /** Short name of tsv_file */
  def tsv = this.tsv_file
  def tsv_=(value: Seq[File]) { this.tsv_file = value }

  @Input(fullName="eval_file", shortName="eval", doc="One or more eval files", required=true, exclusiveOf="", validation="")
  var eval_file: Seq[File] = Nil

  /** Short name of eval_file */
  def eval = this.eval_file
  def eval_=(value: Seq[File]) { this.eval_file = value }

  /**
   * Both outputs name SimpleTextGatherFunction as their gather class, which merges text written by
   * scattered parts.
   */
  @Output(fullName="out", shortName="out", doc="Output file", required=false, exclusiveOf="", validation="")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  @Argument(fullName="logging_level", shortName="l", doc="Set the minimum level of logging, i.e. setting INFO get's you INFO up to FATAL, setting ERROR gets you ERROR and FATAL level logging.", required=false, exclusiveOf="", validation="")
  var logging_level: String = _

  /** Short name of logging_level */
  def l = this.logging_level
  def l_=(value: String) { this.logging_level = value }

  @Output(fullName="log_to_file", shortName="log", doc="Set the logging location", required=false, exclusiveOf="", validation="")
  @Gather(classOf[SimpleTextGatherFunction])
  var log_to_file: File = _

  /** Short name of log_to_file */
  def log = this.log_to_file
  def log_=(value: File) { this.log_to_file = value }

  @Argument(fullName="help", shortName="h", doc="Generate this help message", required=false, exclusiveOf="", validation="")
  var help: Boolean = _

  /** Short name of help */
  def h = this.help
  def h_=(value: Boolean) { this.help = value }

  /**
   * Flags follow the parent command line in a fixed order: -tsv, -eval, -out, -l, -log, then -h,
   * which is added only when help is true.
   */
  override def commandLine = super.commandLine +
    repeat("-tsv", tsv_file, spaceSeparated=true, escape=true, format="%s") +
    repeat("-eval", eval_file, spaceSeparated=true, escape=true, format="%s") +
    optional("-out", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-l", logging_level, spaceSeparated=true, escape=true, format="%s") +
    optional("-log", log_to_file, spaceSeparated=true, escape=true, format="%s") +
    conditional(help, "-h", escape=true, format="%s")
}
