/*
 * Wraps the GATK CoverageCovariateCounter walker as a Queue job that can be scattered and
 * gathered. The annotated fields declare the job's inputs, output and flags, and commandLine turns
 * their values into walker arguments. Work is split through LocusScatterFunction, and the
 * per-piece out files are joined by SimpleTextGatherFunction. Before the job is frozen,
 * freezeFieldValues adds the bed file's index as an extra input dependency.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class CoverageCovariateCounter extends CommandLineGATK with ScatterGatherableFunction {
  this.analysisName = "CoverageCovariateCounter"
  this.analysis_type = "CoverageCovariateCounter"
  // Selects LocusScatterFunction as the class used to split this job into pieces.
  this.scatterClass = classOf[LocusScatterFunction]

  /**
   * Because required is false, commandLine adds -o only when out has been set.
   */
  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", shortName = "o", fullName = "out", required = false, exclusiveOf = "", validation = "")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  /**
   * In commandLine the flag text comes from TaggedFile.formatCommandLineParameter applied to -V
   * and this file, not from a plain "-V".
   */
  @Input(doc="bed track, naming each interval", shortName = "V", fullName = "bed", required = true, exclusiveOf = "", validation = "")
  var bed: File = _

  /** Short name of bed */
  def V = this.bed

  /** Short name of bed */
  def V_=(value: File) { this.bed = value }

  @Input(doc="Dependencies on the index of bed", shortName = "", fullName = "bedIndex", required = false, exclusiveOf = "", validation = "")
  private var bedIndex: Seq[File] = Nil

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
   * The parent's freeze runs first, then the index path is appended: bed "regions.bed" gives
   * "regions.bed.idx". When bed is null, nothing is added.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()
    if (bed != null)
      bedIndex :+= new File(bed.getPath + ".idx")
  }

  /**
   * The order of concatenation fixes the order of arguments: the parent's, then -o if set, then
   * the bed, then each filter flag only when it is true.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("-V", bed), bed, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
    conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")
}
