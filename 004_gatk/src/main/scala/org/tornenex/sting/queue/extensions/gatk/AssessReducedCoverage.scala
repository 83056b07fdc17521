/*
 * Builds the GATK command line for the AssessReducedCoverage analysis and lets it run as a
 * scatter-gather job. The settings live in annotated fields, and the short-name accessors read and
 * write those same fields. commandLine adds the settings after the base command that
 * CommandLineGATK builds.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction
import org.tornenex.sting.commandline._

class AssessReducedCoverage extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "AssessReducedCoverage"
  analysis_type = "AssessReducedCoverage"
  // LocusScatterFunction is the class used to split this job when it is scattered.
  scatterClass = classOf[LocusScatterFunction]

  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", shortName = "o", required = false)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  @Argument(shortName="output_reduced_only_coverage", doc="Output an interval if the reduced bam has coverage where the original does not", required=false)
  var output_reduced_only_coverage: Boolean = _

  @Argument(shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  @Argument(shortName="filterNoBases", doc="if a read has no stored bases (i.e. a '*'), filter out the read instead of blowing up.", required=false)
  var filter_bases_not_stored: Boolean = _

  /**
   * These accessors let callers use the walker's short option names. Each one reads or writes the
   * long-named field, so there is only one stored value.
   */
  def o = this.out
  def o_=(value: File) = this.out = value
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) = this.filter_mismatching_base_and_quals = value
  def filterNoBases = this.filter_bases_not_stored
  def filterNoBases_=(value: Boolean) = this.filter_bases_not_stored = value

  /**
   * Each Boolean adds its bare switch only when it is true. "-o" takes its path as a separate
   * token because spaceSeparated is true.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(output_reduced_only_coverage, "-output_reduced_only_coverage", escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
    conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")
}
