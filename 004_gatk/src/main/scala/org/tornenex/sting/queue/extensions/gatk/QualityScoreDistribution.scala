/*
 * Describes one run of the GATK QualityScoreDistribution analysis as a Queue job, adding an output
 * file and the filterMBQ switch to the CommandLineGATK command line. Scattering splits the reads,
 * and per-shard outputs are joined as text.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Argument, Gather, Output}
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction

class QualityScoreDistribution extends CommandLineGATK with ScatterGatherableFunction {
  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists",fullName="out",shortName="o",required=false)
  @Gather(classOf[org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction])
  var out: File = _

  /** Short name for out */
  def o = this.out

  /** Short name for out */
  def o_=(value: File) { this.out = value }

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.",fullName="filter_mismatching_base_and_quals",shortName="filterMBQ",required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name for filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name for filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * The parent's flags come first. -o is then added through optional, and -filterMBQ through
   * conditional on the Boolean.
   */
  override def commandLine = super.commandLine +
    optional("-o",out,spaceSeparated=true,escape=true,format="%s") +
    conditional(filter_mismatching_base_and_quals,"-filterMBQ",escape=true,format="%s")

  // Set in the constructor: the walker name passed to GATK is QualityScoreDistribution, and
  // scatter splits by reads rather than by locus as in ProfileRodSystem.
  this.analysisName = "QualityScoreDistribution"
  this.analysis_type = "QualityScoreDistribution"
  this.scatterClass = classOf[ReadScatterFunction]
}
