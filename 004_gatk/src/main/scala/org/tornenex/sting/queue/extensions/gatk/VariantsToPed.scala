/*
 * Wraps a GATK run of the VariantsToPed analysis as a pipeline function that can be split by locus
 * and rejoined. Annotated fields declare the required VCF and metadata inputs, an optional dbSNP
 * input, and bed, bim and fam outputs. Each output names SimpleTextGatherFunction for joining the
 * scattered pieces. freezeFieldValues records each given input's .idx file as an extra input
 * before commandLine turns the fields into arguments.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction

class VariantsToPed extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "VariantsToPed"
  analysis_type = "VariantsToPed"
  scatterClass = classOf[LocusScatterFunction]

  @Input(fullName="variant", shortName = "V", doc="Input VCF file", required=true)
  var variant: File = _

  /**
   * Filled only by freezeFieldValues; it is declared as an input but is never placed on the
   * command line.
   */
  @Input(fullName="variantIndex", shortName = "", doc="Dependencies on the index of variant", required=false)
  private var variantIndex: Seq[File] = Nil

  @Input(fullName="dbsnp", shortName = "D", doc="dbSNP file", required=false)
  var dbsnp: File = _

  @Input(fullName="dbsnpIndex", shortName = "", doc="Dependencies on the index of dbsnp", required=false)
  private var dbsnpIndex: Seq[File] = Nil

  @Input(fullName="metaData", shortName = "m", doc="Sample metadata file. You may specify a .fam file (in which case it will be copied to the file you provide as fam output)", required=true)
  var metaData: File = _

  @Gather(classOf[SimpleTextGatherFunction])
  @Output(fullName="bed", shortName = "bed", doc="output ped file", required=false)
  var bed: File = _

  @Gather(classOf[SimpleTextGatherFunction])
  @Output(fullName="bim", shortName = "bim", doc="output map file", required=false)
  var bim: File = _

  @Gather(classOf[SimpleTextGatherFunction])
  @Output(fullName="fam", shortName = "fam", doc="output fam file", required=false)
  var fam: File = _

  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /**
   * Each short-name getter and setter reads or writes the long-named field directly, so both names
   * share one value.
   */
  def V = this.variant
  def V_=(value: File) { this.variant = value }
  def D = this.dbsnp
  def D_=(value: File) { this.dbsnp = value }
  def m = this.metaData
  def m_=(value: File) { this.metaData = value }
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  override def freezeFieldValues() {
    super.freezeFieldValues()

    if (variant != null)
      // For a variant path of calls.vcf this appends calls.vcf.idx, keeping any entries already in
      // the list.
      variantIndex :+= new File(variant.getPath + ".idx")
    if (dbsnp != null)
      dbsnpIndex :+= new File(dbsnp.getPath + ".idx")
  }

  /**
   * Appends to the parent's arguments. -V and -D take their flag text from
   * TaggedFile.formatCommandLineParameter applied to the file, -m and the outputs use fixed flags,
   * and -filterMBQ is passed through conditional with the Boolean field.
   */
  override def commandLine = super.commandLine +
    required(TaggedFile.formatCommandLineParameter("-V", variant), variant, spaceSeparated=true, escape=true, format="%s") +
    optional(TaggedFile.formatCommandLineParameter("-D", dbsnp), dbsnp, spaceSeparated=true, escape=true, format="%s") +
    required("-m", metaData, spaceSeparated=true, escape=true, format="%s") +
    optional("-bed", bed, spaceSeparated=true, escape=true, format="%s") +
    optional("-bim", bim, spaceSeparated=true, escape=true, format="%s") +
    optional("-fam", fam, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
