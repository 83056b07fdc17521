/*
 * Configures a GATK CoverageToWiggle run that can be scattered across loci. Each of its three
 * arguments is a mutable field with a short-name getter and setter. The commandLine method appends
 * those arguments to the base command line in a fixed order. Because commandLine reads the fields
 * when it is called, they must be set before the command line is built.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.commandline.Argument

class CoverageToWiggle extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "CoverageToWiggle"
  analysis_type = "CoverageToWiggle"

  @Argument(doc="write out coverage in WIGGLE format to this file", shortName = "cov", fullName = "coverage_file", required = false, exclusiveOf = "", validation = "")
  var coverage_file: File = _
  /**
   * The cov getter and setter read and write coverage_file directly, so both names refer to one
   * value, which is null until assigned.
   */
  def cov = this.coverage_file
  def cov_=(value: File) { this.coverage_file = value }

  /**
   * An Option so that leaving it unset omits -thesh entirely, letting the walker's own default
   * apply.
   */
  @Argument(doc="the coverage threshold we require to call the position a 1; default to 8", shortName = "thesh", fullName = "coverage_threshold", required = false, exclusiveOf = "", validation = "")
  var coverage_threshold: Option[Int] = None
  def thesh = this.coverage_threshold
  def thesh_=(value: Option[Int]) { this.coverage_threshold = value }

  /**
   * As an uninitialised Boolean, this field starts false, so no filtering flag is emitted unless a
   * caller enables it.
   */
  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName = "filterMBQ", fullName = "filter_mismatching_base_and_quals", required = false, exclusiveOf = "", validation = "")
  var filter_mismatching_base_and_quals: Boolean = _
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  // Split by locus rather than by interval.
  this.scatterClass = classOf[LocusScatterFunction]

  /**
   * -cov and -thesh are dropped when unset, and -filterMBQ appears only when true.
   */
  override def commandLine = super.commandLine +
    optional("-cov", coverage_file, spaceSeparated=true, escape=true, format="%s") +
    optional("-thesh", coverage_threshold, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
