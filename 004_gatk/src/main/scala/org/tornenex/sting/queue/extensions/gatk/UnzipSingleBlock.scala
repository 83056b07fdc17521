/*
 * Defines a job that launches a Java program to test unzipping one compressed block, holding its
 * options as annotated fields. Callers set the fields, directly or through the short-name
 * accessors, before commandLine reads them to build the flags.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Gather, Argument, Output, Input}
import org.tornenex.sting.queue.function.JavaCommandLineFunction

class UnzipSingleBlock extends JavaCommandLineFunction {
  // These are fixed when the object is built, so every instance launches the same main class.
  analysisName = "UnzipSingleBlock"
  javaMainClass = "org.tornenex.sting.gatk.datasources.reads.utilities.UnzipSingleBlock"

  @Input(fullName="block_file", shortName="b", doc="block file over which to test unzipping", required=true)
 var block_file: File = _

  /** Short name of block_file */
  def b: File = this.block_file

  /** Short name of block_file */
  def b_=(value: File) { this.block_file = value }

  /**
   * Required like block_file, so commandLine always emits -cbs with this value.
   */
  @Input(fullName="compressed_block_size", shortName="cbs", doc="size of compressed block", required=true)
 var compressed_block_size: File = _

  /** Short name of compressed_block_size */
  def cbs: File = this.compressed_block_size

  /** Short name of compressed_block_size */
  def cbs_=(value: File) { this.compressed_block_size = value }

  @Argument(fullName="logging_level", shortName="l", doc="Set the minimum level of logging, i.e. setting INFO get's you INFO up to FATAL, setting ERROR gets you ERROR and FATAL level logging.", required=false)
 var logging_level: String = _

  /** Short name of logging_level */
  def l: String = this.logging_level

  /** Short name of logging_level */
  def l_=(value: String) { this.logging_level = value }

  @Gather(classOf[org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction])
  @Output(fullName="log_to_file", shortName="log", doc="Set the logging location", required=false)
 var log_to_file: File = _

  /** Short name of log_to_file */
  def log: File = this.log_to_file

  /** Short name of log_to_file */
  def log_=(value: File) { this.log_to_file = value }

  @Argument(fullName="help", shortName="h", doc="Generate this help message", required=false)
 var help: Boolean = _

  /** Short name of help */
  def h: Boolean = this.help

  /** Short name of help */
  def h_=(value: Boolean) { this.help = value }

  /**
   * Has no short-name accessor, and its flag is emitted as -version.
   */
  @Argument(fullName="version", shortName="version", doc="Output version information", required=false)
 var version: Boolean = _

  /**
   * Appends this job's flags to the Java launch line from super.commandLine, in this order. -b and
   * -cbs go through required, -l and -log through optional, and -h and -version are added only
   * when their Boolean is true. For example, block_file blk and compressed_block_size sz with both
   * Booleans false end with "-b blk -cbs sz" plus any optional flags.
   */
  override def commandLine: String = super.commandLine +
    required("-b", block_file, spaceSeparated=true, escape=true, format="%s") +
      required("-cbs", compressed_block_size, spaceSeparated=true, escape=true, format="%s") +
      optional("-l", logging_level, spaceSeparated=true, escape=true, format="%s") +
      optional("-log", log_to_file, spaceSeparated=true, escape=true, format="%s") +
      conditional(help, "-h", escape=true, format="%s") +
      conditional(version, "-version", escape=true, format="%s")
}
