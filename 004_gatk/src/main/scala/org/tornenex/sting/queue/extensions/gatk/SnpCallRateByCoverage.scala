/*
 * Builds the command line for a GATK run of the SnpCallRateByCoverage analysis that Queue can
 * split into scatter jobs. Each walker setting is a mutable annotated field, and each field has a
 * short-name accessor pair. commandLine starts from the parent's command line and appends one flag
 * per setting. Set the fields before commandLine is called, because it reads them each time it
 * runs.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Gather, Output, Argument}
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class SnpCallRateByCoverage extends CommandLineGATK with ScatterGatherableFunction { 
  analysisName = "SnpCallRateByCoverage"
  analysis_type = "SnpCallRateByCoverage"
  // Scatter jobs are created with LocusScatterFunction, and each job writes its own out file,
  // which the @Gather annotation below hands to SimpleTextGatherFunction.
  scatterClass = classOf[LocusScatterFunction]

  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", shortName="o", required=false, fullName="out")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  @Argument(doc="The phred-scaled confidence threshold by which variants should be filtered", fullName="min_confidence_threshold", shortName="confidence", required=false)
  var min_confidence_threshold: Option[Int] = None

  @Argument(doc="Mininum coverage to downsample to", fullName="min_coverage", shortName="mincov", required=false)
  var min_coverage: Option[Int] = None

  @Argument(doc="Maximum coverage to downsample to", fullName="max_coverage", shortName="maxcov", required=false)
  var max_coverage: Option[Int] = None

  @Argument(doc="Number of times to repeat downsampling at each coverage level", fullName="downsampling_repeats", shortName="repeat", required=false)
  var downsampling_repeats: Option[Int] = None

  @Argument(doc="Coverage step size", fullName="coverage_step_size", shortName="step", required=false)
  var coverage_step_size: Option[Int] = None

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /**
   * Each pair below mirrors an annotation's shortName and reads or writes the same field as the
   * long name, so assigning o is identical to assigning out.
   */
  def o = this.out
  def o_=(value: File) { this.out = value }

  def confidence = this.min_confidence_threshold
  def confidence_=(value: Option[Int]) { this.min_confidence_threshold = value }

  def mincov = this.min_coverage
  def mincov_=(value: Option[Int]) { this.min_coverage = value }

  def maxcov = this.max_coverage
  def maxcov_=(value: Option[Int]) { this.max_coverage = value }

  def repeat = this.downsampling_repeats
  def repeat_=(value: Option[Int]) { this.downsampling_repeats = value }

  def step = this.coverage_step_size
  def step_=(value: Option[Int]) { this.coverage_step_size = value }

  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * Flags are appended after super.commandLine in a fixed order, each as its short name followed
   * by a space and its value; Option fields are passed as they are, without unwrapping.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-confidence", min_confidence_threshold, spaceSeparated=true, escape=true, format="%s") +
    optional("-mincov", min_coverage, spaceSeparated=true, escape=true, format="%s") +
    optional("-maxcov", max_coverage, spaceSeparated=true, escape=true, format="%s") +
    optional("-repeat", downsampling_repeats, spaceSeparated=true, escape=true, format="%s") +
    optional("-step", coverage_step_size, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
