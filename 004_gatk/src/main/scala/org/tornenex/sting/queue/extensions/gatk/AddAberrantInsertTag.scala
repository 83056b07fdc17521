/*
 * Adds a read filter and an optional aberrant-insert percentile file argument to a command-line
 * function's generated command.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.CommandLineFunction
import java.io.File

trait AddAberrantInsertTag extends CommandLineFunction {
  /**
   * Starts as null until it is assigned, either directly or through aif.
   */
  var aberrantInsertPercentileFile: File = _

  def aif = this.aberrantInsertPercentileFile
  def aif_=(file: File) = this.aberrantInsertPercentileFile = file

  /**
   * Builds on super.commandLine, so other mixed-in traits keep their flags.
   */
  override def commandLine = super.commandLine + " --read_filter AddAberrantInsertTag" +   optional("-aif", aberrantInsertPercentileFile, spaceSeparated=true, escape=true, format="%s")
}
