/*
 * Describes one CycleQuality run of the GATK as a Queue command-line job that can be split across
 * read shards. Each walker option is held in a public var, and most have a getter and setter under
 * the option's short flag name. commandLine turns the current values into arguments and appends
 * them after those built by CommandLineGATK. When the job is scattered, pieces are cut by
 * ReadScatterFunction, and the text written to out is merged back with SimpleTextGatherFunction.
 * Every field is read only when commandLine is called, so all of them must be set before then.
 */
package org.tornenex.sting.queue.extensions.gatk

import collection.JavaConversions._
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.{ScatterGatherableFunction, SimpleTextGatherFunction}
import java.io.File

class CycleQuality extends CommandLineGATK with ScatterGatherableFunction {
  // These are assigned in the constructor, so every instance starts with the same analysis and
  // scatter class; a caller can still reassign them later.
  this.analysisName = "CycleQuality"
  this.analysis_type = "CycleQuality"
  this.scatterClass = classOf[ReadScatterFunction]

  @Gather(classOf[SimpleTextGatherFunction])
  @Output(fullName="out", shortName="o", doc="An output file created by the walker.  Will overwrite contents if file exists", required=false, exclusiveOf="", validation="")
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  /**
   * A Boolean declared with = _ starts as false, so -mo is added only after a caller sets this to
   * true.
   */
  @Argument(doc="when this flag is set (default), statistics will be collected on mapped reads only, while unmapped reads will be discarded", fullName="mappedOnly", shortName="mo", required=false, exclusiveOf="", validation="")
  var mappedOnly: Boolean = _

  /** Short name of mappedOnly */
  def mo = this.mappedOnly

  /** Short name of mappedOnly */
  def mo_=(value: Boolean) { this.mappedOnly = value }

  /**
   * None leaves -rl out of the command line; Some(100) passes it with the value 100.
   */
  @Argument(doc="maximum read length", fullName="maxReadLength", shortName="rl", required=false, exclusiveOf="", validation="")
  var maxReadLength: Option[Int] = None

  /** Short name of maxReadLength */
  def rl = this.maxReadLength

  /** Short name of maxReadLength */
  def rl_=(value: Option[Int]) { this.maxReadLength = value }

  /**
   * This is marked required but starts as null, so it must be assigned before commandLine is
   * built.
   */
  @Argument(doc="prefix for output report and statistics files", fullName="out_prefix", shortName="p", required=true, exclusiveOf="", validation="")
  var out_prefix: String = _

  /** Short name of out_prefix */
  def p = this.out_prefix

  /** Short name of out_prefix */
  def p_=(value: String) { this.out_prefix = value }

  @Argument(doc="flag as problematic all cycles with av. qualities below the threshold (applies only to the generated report)", fullName="qualThreshold", shortName="Q", required=false, exclusiveOf="", validation="")
  var qualThreshold: Option[Double] = None

  /** Short name of qualThreshold */
  def Q = this.qualThreshold

  /** Short name of qualThreshold */
  def Q_=(value: Option[Double]) { this.qualThreshold = value }

  /**
   * There is no short-name accessor for this field. Its value is never emitted itself; it only
   * supplies the format used for -Q, and the default %s writes the threshold in its plain string
   * form.
   */
  @Argument(doc="Format string for qualThreshold", fullName="qualThresholdFormat", shortName="", required=false, exclusiveOf="", validation="")
  var qualThresholdFormat: String = "%s"

  @Argument(doc="Generate statistics both for currently set and for original base qualities (OQ tag, must be present in the bam); two separate data files will be generated.", fullName="useBothQualities", shortName="bothQ", required=false, exclusiveOf="", validation="")
  var useBothQualities: Boolean = _

  /** Short name of useBothQualities */
  def bothQ = this.useBothQualities

  /** Short name of useBothQualities */
  def bothQ_=(value: Boolean) { this.useBothQualities = value }

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * Arguments appear in field order. optional takes an Option or a nullable value, while
   * conditional adds a bare flag tied to a Boolean.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(mappedOnly, "-mo", escape=true, format="%s") +
    optional("-rl", maxReadLength, spaceSeparated=true, escape=true, format="%s") +
    required("-p", out_prefix, spaceSeparated=true, escape=true, format="%s") +
    optional("-Q", qualThreshold, spaceSeparated=true, escape=true, format=qualThresholdFormat) +
    conditional(useBothQualities, "-bothQ", escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
