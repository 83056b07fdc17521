/*
 * Wraps the GATK CoverageToWiggleWalker walker as a Queue job, with locus-based scattering through
 * LocusScatterFunction. Annotated fields declare the walker's arguments, and commandLine appends
 * their values to the parent command line. coverage_file is declared as a plain @Argument rather
 * than an @Output, and no gather function is attached to it here.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction

class CoverageToWiggleWalker extends CommandLineGATK with ScatterGatherableFunction {
  this.analysisName = "CoverageToWiggleWalker"
  this.analysis_type = "CoverageToWiggleWalker"
  this.scatterClass = classOf[LocusScatterFunction]

  /**
   * Required, so commandLine always emits "-cov" followed by this path.
   */
  @Argument(doc="write out coverage in WIGGLE format to this file", shortName = "cov", fullName = "coverage_file", required = true, exclusiveOf = "", validation = "")
  var coverage_file: File = _

  /** Short name of coverage_file */
  def cov = this.coverage_file

  /** Short name of coverage_file */
  def cov_=(value: File) { this.coverage_file = value }

  /**
   * With None, -thesh is left off the command line, so the walker decides the threshold itself.
   * With Some(5), the command line gets "-thesh 5".
   */
  @Argument(doc="the coverage threshold we require to call the position a 1; default to 8", shortName = "thesh", fullName = "coverage_threshold", required = false, exclusiveOf = "", validation = "")
  var coverage_threshold: Option[Int] = None

  /** Short name of coverage_threshold */
  def thesh = this.coverage_threshold

  /** Short name of coverage_threshold */
  def thesh_=(value: Option[Int]) { this.coverage_threshold = value }

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName = "filterMBQ", fullName = "filter_mismatching_base_and_quals", required = false, exclusiveOf = "", validation = "")
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  @Argument(doc="if a read has no stored bases (i.e. a '*'), filter out the read instead of blowing up.", shortName = "filterNoBases", fullName = "filter_bases_not_stored", required = false, exclusiveOf = "", validation = "")
  var filter_bases_not_stored: Boolean = _

  /** Short name of filter_bases_not_stored */
  def filterNoBases = this.filter_bases_not_stored

  /** Short name of filter_bases_not_stored */
  def filterNoBases_=(value: Boolean) { this.filter_bases_not_stored = value }

  /**
   * The two boolean filters are emitted as bare flags only when true. Arguments follow the
   * parent's in the order listed here.
   */
  override def commandLine = super.commandLine +
    required("-cov", coverage_file, spaceSeparated=true, escape=true, format="%s") +
    optional("-thesh", coverage_threshold, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
    conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")
}
