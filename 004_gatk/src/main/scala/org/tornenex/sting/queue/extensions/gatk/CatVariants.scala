/*
 * Builds the Java command line that runs the CatVariants tool on a reference, one or more variant
 * files and an output file. Each tool argument is a public var carrying Input, Output or Argument
 * metadata, and commandLine turns the current values into flags appended to the inherited Java
 * invocation. Scripts set these vars, directly or through the short-name accessors, before the
 * command is rendered.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.Argument
import org.tornenex.sting.commandline.Gather
import org.tornenex.sting.commandline.Input
import org.tornenex.sting.commandline.Output
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction
import org.tornenex.sting.queue.function.JavaCommandLineFunction

class CatVariants extends JavaCommandLineFunction {
  analysisName = "CatVariants"
  // The inherited Java command launches this class, and analysisName labels the function.
  javaMainClass = "org.tornenex.sting.tools.CatVariants"

  @Input(fullName="reference", shortName="R", doc="genome reference file <name>.fasta", required=true, exclusiveOf="", validation="")
  var reference: File = _
  /**
   * These accessors mirror each argument's shortName, so scripts can write R = ... instead of
   * reference = ....
   */
  def R = this.reference
  def R_=(value: File) { this.reference = value }

  @Input(fullName="variant", shortName="V", doc="Input VCF file/s named <name>.vcf or <name>.bcf", required=true, exclusiveOf="", validation="")
  var variant: Seq[File] = Nil
  def V = this.variant
  def V_=(value: Seq[File]) { this.variant = value }

  /**
   * When this function is scattered, the per-part output files are combined through
   * SimpleTextGatherFunction.
   */
  @Gather(classOf[SimpleTextGatherFunction])
  @Output(fullName="outputFile", shortName="out", doc="output file name <name>.vcf or <name>.bcf", required=true, exclusiveOf="", validation="")
  var outputFile: File = _
  def out = this.outputFile
  def out_=(value: File) { this.outputFile = value }

  @Argument(fullName="assumeSorted", shortName="assumeSorted", doc="assumeSorted should be true if he input files are already sorted (based on the position of the variants", required=false, exclusiveOf="", validation="")
  var assumeSorted: Boolean = _

  @Argument(fullName="logging_level", shortName="l", doc="Set the minimum level of logging, i.e. setting INFO get's you INFO up to FATAL, setting ERROR gets you ERROR and FATAL level logging.", required=false, exclusiveOf="", validation="")
  var logging_level: String = _
  def l = this.logging_level
  def l_=(value: String) { this.logging_level = value }

  /**
   * Like outputFile, the log location is gathered through SimpleTextGatherFunction after a
   * scatter.
   */
  @Gather(classOf[SimpleTextGatherFunction])
  @Output(fullName="log_to_file", shortName="log", doc="Set the logging location", required=false, exclusiveOf="", validation="")
  var log_to_file: File = _
  def log = this.log_to_file
  def log_=(value: File) { this.log_to_file = value }

  @Argument(fullName="help", shortName="h", doc="Generate this help message", required=false, exclusiveOf="", validation="")
  var help: Boolean = _
  def h = this.help
  def h_=(value: Boolean) { this.help = value }

  @Argument(fullName="version", shortName="version", doc="Output version information", required=false, exclusiveOf="", validation="")
  var version: Boolean = _

  /**
   * Flags appear in this concatenation order: -R and -out use required, -V uses repeat, -l and
   * -log use optional, and each Boolean is handed to conditional to decide whether its bare flag
   * is added.
   */
  override def commandLine = super.commandLine +
    required("-R", R, spaceSeparated=true, escape=true, format="%s") +
    repeat("-V", V, spaceSeparated=true, escape=true, format="%s") +
    required("-out", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(assumeSorted, "-assumeSorted", escape=true, format="%s") +
    optional("-l", l, spaceSeparated=true, escape=true, format="%s") +
    optional("-log", log, spaceSeparated=true, escape=true, format="%s") +
    conditional(h, "-h", escape=true, format="%s") +
    conditional(version, "-version", escape=true, format="%s")
}
