/*
 * Wraps the AssessSnpsNearIndels analysis as a Queue command-line job over a SNP VCF and an indel
 * VCF. freezeFieldValues adds the ".idx" file beside each input as an extra input dependency, and
 * commandLine appends this walker's flags after the base GATK arguments. The job scatters by
 * locus, and SimpleTextGatherFunction joins the text outputs of the parts.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.{ScatterGatherableFunction, SimpleTextGatherFunction}

class AssessSnpsNearIndels extends CommandLineGATK  with ScatterGatherableFunction {
  analysisName = "AssessSnpsNearIndels"
  analysis_type = "AssessSnpsNearIndels"

  @Input(fullName="snps", shortName="snps", doc="Input VCF snps file", required=true, exclusiveOf="", validation="")
  var snps: File = _

  /**
   * Not set by callers; freezeFieldValues fills it with the index path of snps. indelsIndex works
   * the same way for indels.
   */
  @Input(fullName="snpsIndex", shortName="", doc="Dependencies on the index of snps", required=false, exclusiveOf="", validation="")
  private var snpsIndex: Seq[File] = Nil

  @Input(fullName="indels", shortName="indels", doc="Input VCF indels file", required=true, exclusiveOf="", validation="")
  var indels: File = _

  @Input(fullName="indelsIndex", shortName="", doc="Dependencies on the index of indels", required=false, exclusiveOf="", validation="")
  private var indelsIndex: Seq[File] = Nil

  @Output(fullName="out", shortName="o", doc="File to which results should be written", required=false, exclusiveOf="", validation="")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * After the parent freezes its values, an index path is appended for each input that is set: for
   * example, indels = sites/indels.vcf adds sites/indels.vcf.idx. A null input adds nothing.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()

    if (snps != null)
      snpsIndex :+= new File(snps.getPath + ".idx")
    if (indels != null)
      indelsIndex :+= new File(indels.getPath + ".idx")
  }

  /**
   * snps and indels go through required, with flag text built by TaggedFile. out goes through
   * optional, and -filterMBQ appears only when the boolean is true.
   */
  override def commandLine = super.commandLine +
    required(TaggedFile.formatCommandLineParameter("-snps", snps), snps, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("-indels", indels), indels, spaceSeparated=true, escape=true, format="%s") +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
  scatterClass = classOf[LocusScatterFunction]
}
