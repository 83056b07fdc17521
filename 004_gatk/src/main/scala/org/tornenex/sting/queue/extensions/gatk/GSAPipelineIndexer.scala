/*
 * Wraps a Java indexing program as a Queue command-line job. Each public var holds one argument,
 * and its annotation ties it to a long and a short option name. A pair of short-named getter and
 * setter methods lets scripts set each value by its short name as well. When the job runs,
 * commandLine starts from the parent's Java invocation and appends the options in a fixed order.
 * Two fields are marked as outputs rather than arguments, and each names a text gather class.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.JavaCommandLineFunction

class GSAPipelineIndexer extends JavaCommandLineFunction {
  analysisName = "GSAPipelineIndexer"
  // javaMainClass names the program that the parent's command line launches. It and analysisName
  // are assigned in the constructor, so every instance starts with both of them set.
  javaMainClass = "org.tornenex.sting.pipeline.GSAPipelineIndexer"

  /**
   * File and String fields initialised with _ start as null, and Boolean fields start as false. An
   * option the caller never sets keeps that default until commandLine reads it.
   */
  @Argument(fullName="rootDirectory", shortName="r", doc="Root of the directory tree to index", required=false)
  var rootDirectory: File = _

  // Short-name alias for rootDirectory
  def r = this.rootDirectory
  /**
   * Scala rewrites job.r = x into r_=(x), so setting the alias is the same as setting
   * rootDirectory.
   */
  def r_=(value: File) { this.rootDirectory = value }

  @Argument(fullName="webRoot", shortName="w", doc="Alias for the root directory path in the URLs we generate", required=false)
  var webRoot: String = _

  // Short-name alias for webRoot
  def w = this.webRoot
  def w_=(value: String) { this.webRoot = value }

  @Output(fullName="outputFile", shortName="o", doc="File to which the XML index should be written", required=false)
  @Gather(classOf[org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction])
  var outputFile: File = _

  // Short-name alias for outputFile
  def o = this.outputFile
  def o_=(value: File) { this.outputFile = value }

  @Argument(fullName="useDebugSamples", shortName="d", doc="If set, index only samples in the debug directory (P0010)", required=false)
  var useDebugSamples: Boolean = _

  // Short-name alias for useDebugSamples
  def d = this.useDebugSamples
  def d_=(value: Boolean) { this.useDebugSamples = value }

  @Argument(fullName="printPaths", shortName="p", doc="If set, output the path to each TSV file as it's processed", required=false)
  var printPaths: Boolean = _

  // Short-name alias for printPaths
  def p = this.printPaths
  def p_=(value: Boolean) { this.printPaths = value }

  @Argument(fullName="noSymlinks", shortName="nsl", doc="If set, do not create symlinks to Picard bams (for debugging/dry-run purposes only)", required=false)
  var noSymlinks: Boolean = _

  // Short-name alias for noSymlinks
  def nsl = this.noSymlinks
  def nsl_=(value: Boolean) { this.noSymlinks = value }

  @Argument(fullName="debugSymlinkDir", shortName="ds", doc="If given, create all symlinks in the specified directory instead of in their \"live\" locations within the directory tree being indexed (for debugging/dry-run purposes only)", required=false)
  var debugSymlinkDir: File = _

  // Short-name alias for debugSymlinkDir
  def ds = this.debugSymlinkDir
  def ds_=(value: File) { this.debugSymlinkDir = value }

  @Argument(fullName="noSort", shortName="ns", doc="If set, don't sort the XML elements (for debugging/dry-run purposes only)", required=false)
  var noSort: Boolean = _

  // Short-name alias for noSort
  def ns = this.noSort
  def ns_=(value: Boolean) { this.noSort = value }

  @Argument(fullName="logging_level", shortName="l", doc="Set the minimum level of logging, i.e. setting INFO get's you INFO up to FATAL, setting ERROR gets you ERROR and FATAL level logging.", required=false)
  var logging_level: String = _

  // Short-name alias for logging_level
  def l = this.logging_level
  def l_=(value: String) { this.logging_level = value }

  /**
   * The log file is an output like outputFile and uses the same gather class.
   */
  @Output(fullName="log_to_file", shortName="log", doc="Set the logging location", required=false)
  @Gather(classOf[org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction])
  var log_to_file: File = _

  // Short-name alias for log_to_file
  def log = this.log_to_file
  def log_=(value: File) { this.log_to_file = value }

  @Argument(fullName="help", shortName="h", doc="Generate this help message", required=false)
  var help: Boolean = _

  // Short-name alias for help
  def h = this.help
  def h_=(value: Boolean) { this.help = value }

  /**
   * Options are appended after the parent's command line in declaration order. Valued options go
   * through optional with the flag and value separated by a space. Booleans go through conditional
   * with only their flag, so rootDirectory set to /data and printPaths true would contribute "-r
   * /data" and "-p".
   */
  override def commandLine = super.commandLine +
    optional("-r", rootDirectory, spaceSeparated=true, escape=true, format="%s") +
    optional("-w", webRoot, spaceSeparated=true, escape=true, format="%s") +
    optional("-o", outputFile, spaceSeparated=true, escape=true, format="%s") +
    conditional(useDebugSamples, "-d", escape=true, format="%s") +
    conditional(printPaths, "-p", escape=true, format="%s") +
    conditional(noSymlinks, "-nsl", escape=true, format="%s") +
    optional("-ds", debugSymlinkDir, spaceSeparated=true, escape=true, format="%s") +
    conditional(noSort, "-ns", escape=true, format="%s") +
    optional("-l", logging_level, spaceSeparated=true, escape=true, format="%s") +
    optional("-log", log_to_file, spaceSeparated=true, escape=true, format="%s") +
    conditional(help, "-h", escape=true, format="%s")
}
