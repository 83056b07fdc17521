/*
 * Builds a job that launches a Java program on one input file, with the program's options held in
 * annotated fields. Each field except version has a getter and setter named after its short flag.
 * commandLine turns the fields into flags after the base Java command.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction
import org.tornenex.sting.queue.function.JavaCommandLineFunction
import org.tornenex.sting.commandline.{Argument, Gather, Output}

class PrintBGZFBounds extends JavaCommandLineFunction {
  analysisName = "PrintBGZFBounds"
  // The JVM starts this fully qualified class as the program's entry point.
  javaMainClass = "org.tornenex.sting.gatk.datasources.reads.utilities.PrintBGZFBounds"
  
  @Argument(doc="Input bai file to process",shortName="I",required=true)
  var input: File = _
/**
 * Alias pair so a script can write job.I = file instead of job.input; l, log and h follow the same
 * pattern.
 */
def I = this.input
def I_= (value: File) { this.input = value }


  @Argument(doc="Set the minimum level of logging, i.e. setting INFO get's you INFO up to FATAL, setting ERROR gets you ERROR and FATAL level logging.",shortName="l",required=false)
  var logging_level: String = _
def l = this.logging_level
def l_= (value: String) { this.logging_level = value }


  // When this function is scattered, the per-part log files are joined back into one through
  // SimpleTextGatherFunction.
  @Output(doc="Set the logging location",fullName="log_to_file",shortName="log",required=false)
  @Gather(classOf[SimpleTextGatherFunction])
  var log_to_file: File = _
def log = this.log_to_file
def log_= (value: File) { this.log_to_file = value }


  @Argument(doc="Generate this help message",shortName="h",required=false)
  var help: Boolean = _
def h = this.help
def h_= (value: Boolean) { this.help = value }


  @Argument(doc="Output version information",shortName="version",required=false)
  var version: Boolean = _

  // Flags are appended after super.commandLine in this fixed order, each spelled as its
  // annotation's shortName.
  override def commandLine = super.commandLine +
    required("-I", input, spaceSeparated=true, escape=true, format="%s") +
    optional("-l", logging_level, spaceSeparated=true, escape=true, format="%s") +
    optional("-log", log_to_file, spaceSeparated=true, escape=true, format="%s") +
    conditional(help, "-h", escape=true, format="%s") +
    conditional(version, "-version", escape=true, format="%s")
}
