/*
 * Builds the GATK command line for the AssessReducedQuals analysis, run as a scatter-gather job
 * with the same locus scatter class and text gather as the coverage assessment. The numeric
 * thresholds are Options. A threshold left as None is handed to optional and not forced onto the
 * command line. Short-name accessors read and write the underlying fields, and commandLine adds
 * every setting after the CommandLineGATK base command.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction
import org.tornenex.sting.commandline._

class AssessReducedQuals extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "AssessReducedQuals"
  analysis_type = "AssessReducedQuals"
  scatterClass = classOf[LocusScatterFunction]

  /**
   * Stays None unless set, so the walker applies its own default.
   */
  @Argument(shortName="sufficientQualSum", doc="When a reduced bam qual sum is above this threshold, it passes even without comparing to the non-reduced bam ", required=false)
  var sufficientQualSum: Option[Int] = None

  @Argument(shortName="epsilon", doc="when |Quals_reduced_bam - Quals_original_bam| > (epsilon * Quals_original_bam) we output this interval", required=false)
  var qual_epsilon: Option[Double] = None

  /**
   * The format string is passed to optional for "-epsilon" only. The other options keep "%s".
   */
  @Argument(shortName="", doc="Format string for qual_epsilon", required=false)
  var qual_epsilonFormat: String = "%s"

  @Argument(shortName="excludeMQ", doc="ignore reads with mapping quality below this number", required=false)
  var exclude_low_mq: Option[Int] = None

  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", shortName = "o", required = false)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  @Argument(shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  @Argument(shortName="filterNoBases", doc="if a read has no stored bases (i.e. a '*'), filter out the read instead of blowing up.", required=false)
  var filter_bases_not_stored: Boolean = _

  /**
   * sufficientQualSum has no alias because its field name already matches its short name. The
   * other fields get short-name aliases here.
   */
  def epsilon = this.qual_epsilon
  def epsilon_=(value: Option[Double]) = this.qual_epsilon = value
  def excludeMQ = this.exclude_low_mq
  def excludeMQ_=(value: Option[Int]) = this.exclude_low_mq = value
  def o = this.out
  def o_=(value: File) = this.out = value
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) = this.filter_mismatching_base_and_quals = value
  def filterNoBases = this.filter_bases_not_stored
  def filterNoBases_=(value: Boolean) = this.filter_bases_not_stored = value

  /**
   * Options are added in a fixed order: the three numeric thresholds, then "-o", then the two
   * filter switches. Each switch appears only when its Boolean is true.
   */
  override def commandLine = super.commandLine +
    optional("-sufficientQualSum", sufficientQualSum, spaceSeparated=true, escape=true, format="%s") +
    optional("-epsilon", qual_epsilon, spaceSeparated=true, escape=true, format=qual_epsilonFormat) +
    optional("-excludeMQ", exclude_low_mq, spaceSeparated=true, escape=true, format="%s") +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
    conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")
}
