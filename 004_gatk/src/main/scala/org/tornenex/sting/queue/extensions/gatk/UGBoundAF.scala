/*
 * Builds a Queue job that runs the GATK UGBoundAF analysis, with its arguments held as mutable
 * fields plus short-name accessors. After the fields are frozen, freezeFieldValues derives index
 * files from the output VCF and from each variant input, and records them as a hidden output and
 * hidden inputs. commandLine then turns the fields that are set into flags. The job is split by
 * locus, and its VCF pieces are merged back.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.utils.io.IOUtils
import org.tornenex.sting.gatk.io.stubs.VCFWriterArgumentTypeDescriptor
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction

class UGBoundAF extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "UGBoundAF"
  analysis_type = "UGBoundAF"
  scatterClass = classOf[LocusScatterFunction]

  /**
   * When the job is scattered, each piece writes its own VCF, and VcfGatherFunction merges these
   * pieces into this file.
   */
  @Gather(classOf[VcfGatherFunction]) @Output(doc="file to write to", shortName="vcf", fullName="VCF", required=false)
  var VCF: File = _

  /** Short name of VCF */
  def vcf = this.VCF

  /** Short name of VCF */
  def vcf_=(value: File) { this.VCF = value }

  /**
   * Set only by freezeFieldValues. Gathering is disabled, so the per-piece indexes are not merged.
   */
  @Output(doc="Automatically generated index for VCF", fullName="VCFIndex", required=false)
  @Gather(enabled=false)
  private var VCFIndex: File = _

  @Argument(doc="Don't output the usual VCF header tag with the command line. FOR DEBUGGING PURPOSES ONLY. This option is required in order to pass integration tests.", shortName="NO_HEADER", fullName="NO_HEADER", required=false)
  var NO_HEADER: Boolean = _

  @Argument(doc="Just output sites without genotypes (i.e. only the first 8 columns of the VCF)", shortName="sites_only", fullName="sites_only", required=false)
  var sites_only: Boolean = _

  @Input(doc="variant tracks to use in calculation", shortName="V", fullName="Variants", required=true)
  var Variants: Seq[File] = Nil

  /** Short name of Variants */
  def V = this.Variants

  /** Short name of Variants */
  def V_=(value: Seq[File]) { this.Variants = value }

  @Input(doc="Dependencies on any indexes of Variants", fullName="VariantsIndexes", required=false)
  private var VariantsIndexes: Seq[File] = Nil

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName="filterMBQ", fullName="filter_mismatching_base_and_quals", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  override def freezeFieldValues() {
    super.freezeFieldValues()

    // For example, out.vcf gives out.vcf.idx. A special or compressed VCF gets no index, so
    // VCFIndex stays null.
    if (VCF != null && !IOUtils.isSpecialFile(VCF) && !VCFWriterArgumentTypeDescriptor.isCompressed(VCF.getPath))
      VCFIndex = new File(VCF.getPath + ".idx")

    // Null entries are skipped. Because ++= appends, the indexes are added to any entries already
    // in the list.
    VariantsIndexes ++= Variants.filter(orig => orig != null).map(orig => new File(orig.getPath + ".idx"))
  }

  /**
   * Unset or false options produce no flag, and each variant file gets its own -V.
   */
  override def commandLine = super.commandLine +
    optional("-vcf", VCF, spaceSeparated=true, escape=true, format="%s") +
    conditional(NO_HEADER, "-NO_HEADER", escape=true, format="%s") +
    conditional(sites_only, "-sites_only", escape=true, format="%s") +
    repeat("-V", Variants, formatPrefix=TaggedFile.formatCommandLineParameter, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
