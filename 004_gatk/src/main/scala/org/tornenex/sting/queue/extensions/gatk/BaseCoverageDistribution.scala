/*
 * Defines a Queue job that runs the GATK BaseCoverageDistribution analysis as a command-line
 * function that can be scattered and gathered. Each tool setting is a mutable annotated field with
 * a short-name getter and setter that read and write that same field, so either name changes one
 * value. commandLine builds the command by appending every setting to the parent's command line.
 * Scattering uses LocusScatterFunction, and the gather function named on the output field merges
 * the text outputs.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.commandline.{Gather, Output, Argument}
import java.io.File
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class BaseCoverageDistribution extends CommandLineGATK with ScatterGatherableFunction {
  // analysisName and analysis_type are both set in the constructor, before any caller can change
  // settings.
  this.analysisName = "BaseCoverageDistribution"
  this.analysis_type = "BaseCoverageDistribution"
  // Scattered pieces are made by LocusScatterFunction, and each piece's out file is merged by the
  // SimpleTextGatherFunction named in the @Gather on out.
  this.scatterClass = classOf[LocusScatterFunction]

  /**
   * Starts as null through the `_` initializer; since the field is not required, it may stay
   * unset.
   */
  @Output(fullName="out", shortName="o", doc="The output GATK Report table",required=false)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  /**
   * A Boolean field given `_` starts as false, so this flag is off unless a caller sets it.
   */
  @Argument(fullName="include_deletions", shortName="del", doc="whether or not to include reads with deletions on the loci in the pileup",required=false)
  var include_deletions: Boolean = _

  /** Short name of include_deletions */
  def del = this.include_deletions

  /** Short name of include_deletions */
  def del_=(value: Boolean) { this.include_deletions = value }

  @Argument(fullName="filtered_distribution", shortName="fd", doc="calculate and report the filtered coverage distribution of bases",required=false)
  var filtered_distribution: Boolean = _

  /** Short name of filtered_distribution */
  def fd = this.filtered_distribution

  /** Short name of filtered_distribution */
  def fd_=(value: Boolean) { this.filtered_distribution = value }

  /**
   * None means the option is left unset; a set value must fit in a Byte (-128 to 127), for example
   * Some(20).
   */
  @Argument(fullName="minimum_mapping_quality", shortName="mmq", doc="minimum mapping quality of a read to include it in the filtered coverage distribution",required=false)
  var minimum_mapping_quality: Option[Byte] = None

  /** Short name of minimum_mapping_quality */
  def mmq = this.minimum_mapping_quality

  /** Short name of minimum_mapping_quality */
  def mmq_=(value: Option[Byte]) { this.minimum_mapping_quality = value }

  @Argument(fullName="minimum_base_quality", shortName="mbq", doc="minimum base quality of a base to include it in the filtered coverage distribution",required=false)
  var minimum_base_quality: Option[Byte] = None

  /** Short name of minimum_base_quality */
  def mbq = this.minimum_base_quality

  /** Short name of minimum_base_quality */
  def mbq_=(value: Option[Byte]) { this.minimum_base_quality = value }

  /**
   * Starts as false, the same as the other Boolean switches in this class.
   */
  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.",required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  @Argument(fullName="filter_bases_not_stored", shortName="filterNoBases", doc="if a read has no stored bases (i.e. a '*'), filter out the read instead of blowing up.",required=false)
  var filter_bases_not_stored: Boolean = _

  /** Short name of filter_bases_not_stored */
  def filterNoBases = this.filter_bases_not_stored

  /** Short name of filter_bases_not_stored */
  def filterNoBases_=(value: Boolean) { this.filter_bases_not_stored = value }


  /**
   * Booleans are passed to conditional with their flag, and values to optional with their switch;
   * spaceSeparated=true puts the value in its own token, so mmq = Some(20) yields -mmq followed by
   * 20.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(include_deletions, "-del", escape=true, format="%s") +
    conditional(filtered_distribution, "-fd", escape=true, format="%s") +
    optional("-mmq", minimum_mapping_quality, spaceSeparated=true, escape=true, format="%s") +
    optional("-mbq", minimum_base_quality, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
    conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")
}
