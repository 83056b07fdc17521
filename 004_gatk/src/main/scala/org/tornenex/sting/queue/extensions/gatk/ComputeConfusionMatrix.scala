/*
 * Builds a queue job that runs the GATK ComputeConfusionMatrix analysis. Settable fields hold the
 * analysis's optional arguments, and each has a short-name alias. The commandLine method turns
 * these fields into flags appended to the base GATK command. The job can be scattered across loci,
 * and the shard outputs are gathered back together.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.{ScatterGatherableFunction, SimpleTextGatherFunction}

class ComputeConfusionMatrix extends CommandLineGATK with ScatterGatherableFunction {
  // Both names are set in the constructor body, so every instance targets this analysis without
  // extra caller setup.
  analysisName = "ComputeConfusionMatrix"
  analysis_type = "ComputeConfusionMatrix"

  /**
   * Per-shard matrices are joined as plain text, not merged numerically, when the job is
   * scattered.
   */
  @Output(fullName="out", shortName="o", doc="An output file created by the walker.  Will overwrite contents if file exists", required=false, exclusiveOf="", validation="")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _
  /**
   * The alias pair reads and writes the same field, so setting o or out yields the same -o value.
   */
  def o = this.out
  def o_=(value: File) { this.out = value }

  /**
   * Starts as None, meaning the caller has not chosen a bound. For example, minDepth = Some(5)
   * stores the value that commandLine passes with -minDepth.
   */
  @Argument(fullName="minimumDepth", shortName="minDepth", doc="Require locus pileup to have specified minimum depth (default: 10)", required=false, exclusiveOf="", validation="")
  var minimumDepth: Option[Int] = None
  def minDepth = this.minimumDepth
  def minDepth_=(value: Option[Int]) { this.minimumDepth = value }

  @Argument(fullName="maximumDepth", shortName="maxDepth", doc="Require locus pileup to have specified maximum depth (default: 100)", required=false, exclusiveOf="", validation="")
  var maximumDepth: Option[Int] = None
  def maxDepth = this.maximumDepth
  def maxDepth_=(value: Option[Int]) { this.maximumDepth = value }

  @Argument(fullName="contextWindowSize", shortName="window", doc="Size of context window (default: 0)", required=false, exclusiveOf="", validation="")
  var contextWindowSize: Option[Int] = None
  def window = this.contextWindowSize
  def window_=(value: Option[Int]) { this.contextWindowSize = value }

  /**
   * An uninitialised Boolean field is false, so the flag stays off unless a caller sets it.
   */
  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * Appends flags after the base GATK command in a fixed order: -o, the two depth bounds, -window,
   * and then -filterMBQ guarded by the Boolean.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-minDepth", minimumDepth, spaceSeparated=true, escape=true, format="%s") +
    optional("-maxDepth", maximumDepth, spaceSeparated=true, escape=true, format="%s") +
    optional("-window", contextWindowSize, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")

  // Scatters by locus, so each shard sees only its own intervals' pileups.
  this.scatterClass = classOf[LocusScatterFunction]
}
