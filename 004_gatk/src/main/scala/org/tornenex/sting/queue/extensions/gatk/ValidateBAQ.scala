/*
 * Defines a Queue job that runs the GATK ValidateBAQ analysis on reads and turns its settings into
 * a command line. The job is split by reads through ReadScatterFunction, and the text output of
 * each part is joined back into one file by SimpleTextGatherFunction. Each setting is a mutable
 * field that the pipeline assigns before the job runs. commandLine then reads those fields and
 * appends them as flags after the base GATK arguments from the parent class.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Argument, Gather, Output}
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class ValidateBAQ extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "ValidateBAQ"
  analysis_type = "ValidateBAQ"
  // Scattering divides the work over reads, so every part writes its own copy of out, and those
  // copies are joined by the @Gather class below.
  scatterClass = classOf[ReadScatterFunction]

  /**
   * Optional and starts as null, so the job has no output file until one is assigned.
   */
  @Output(fullName="out", shortName="o", doc="File to which results should be written",required=false)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name for out */
  def o = this.out
  /**
   * Setter for the short name, so a pipeline can write job.o = file and still update out.
   */
  def o_=(value: File) { this.out = value }

  /**
   * The Option[Int] settings start as None, which leaves the value unset, unlike the booleans,
   * which start as false.
   */
  @Argument(fullName="maxreadlen", shortName="", doc="maximum read length to apply the BAQ calculation too",required=false)
  var maxreadlen: Option[Int] = None

  @Argument(fullName="bw", shortName="", doc="",required=false)
  var bw: Option[Int] = None

  @Argument(fullName="samtoolsmode", shortName="", doc="",required=false)
  var samtoolsmode: Boolean = _

  @Argument(fullName="readname", shortName="", doc="only operates on reads with this name",required=false)
  var readname: String = _

  @Argument(fullName="strict", shortName="", doc="If true, all differences are errors",required=false)
  var strict: Boolean = _

  @Argument(fullName="printeachread", shortName="", doc="prints info for each read",required=false)
  var printeachread: Boolean = _

  @Argument(fullName="alsoprintwarnings", shortName="", doc="Also prints out detailed comparison information when for known calculation differences",required=false)
  var alsoprintwarnings: Boolean = _

  @Argument(fullName="includereadswithoutbaqtag", shortName="", doc="Include reads without BAQ tag",required=false)
  var includereadswithoutbaqtag: Boolean = _

  @Argument(fullName="magnification", shortName="", doc="x each read is processed",required=false)
  var magnification: Option[Int] = None

  @Argument(fullName="profile", shortName="", doc="Profile performance",required=false)
  var profile: Boolean = _

  /**
   * Unlike the other flags, this one is written on the command line by its short name with a
   * single dash.
   */
  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false)
  var filter_mismatching_base_and_quals: Boolean = false

  /** Short name for filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * Each valued setting goes to optional and each boolean goes to conditional along with its flag,
   * in the order shown, after super.commandLine. For example, strict = true together with bw =
   * Some(7) adds --bw with 7 and then --strict.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("--maxreadlen", maxreadlen, spaceSeparated=true, escape=true, format="%s") +
    optional("--bw", bw, spaceSeparated=true, escape=true, format="%s") +
    conditional(samtoolsmode, "--samtoolsmode", escape=true, format="%s") +
    optional("--readname", readname, spaceSeparated=true, escape=true, format="%s") +
    conditional(strict, "--strict", escape=true, format="%s") +
    conditional(printeachread, "--printeachread", escape=true, format="%s") +
    conditional(alsoprintwarnings, "--alsoprintwarnings", escape=true, format="%s") +
    conditional(includereadswithoutbaqtag, "--includereadswithoutbaqtag", escape=true, format="%s") +
    optional("--magnification", magnification, spaceSeparated=true, escape=true, format="%s") +
    conditional(profile, "--profile", escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
