/*
 * Wraps one GATK walker run as a Queue job whose annotated fields hold its inputs, outputs and
 * flags. freezeFieldValues derives companion files (variant index, BAM index, MD5) from the values
 * the user set, and commandLine turns the fields into arguments appended to the base GATK command.
 * The job can be scattered by locus. Each output's Gather annotation decides how scattered outputs
 * are merged: the BAM through BamGatherFunction, the spiked-intervals text through
 * SimpleTextGatherFunction, and index and MD5 files not at all.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Gather, Input, Output, Argument}
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class SomaticSpike extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "SomaticSpike"
  analysis_type = "SomaticSpike"
  scatterClass = classOf[LocusScatterFunction]

  @Input(doc="VCF file of sites variant in the spike, but reference in the primary", fullName="variant", shortName="variant", required=false, exclusiveOf="", validation="")
  var variant: File = _

  /**
   * Never set by callers; freezeFieldValues fills it so the job waits on the variant's index file,
   * and with no short name it adds nothing to the command line.
   */
  @Input(doc="Dependencies on the index of variant", fullName="variantIndex", shortName="", required=false, exclusiveOf="", validation="")
  private var variantIndex: Seq[File] = Nil

  @Output(doc="Write output to this BAM filename instead of STDOUT", fullName="out", shortName="o", required=false, exclusiveOf="", validation="")
  @Gather(classOf[BamGatherFunction])
  var out: File = _

  /**
   * Declared as an output so the scheduler tracks the index the run writes; gathering is off, so
   * scattered parts do not merge it.
   */
  @Output(doc="Automatically generated index for out", fullName="outIndex", shortName="", required=false, exclusiveOf="", validation="")
  @Gather(enabled=false)
  private var outIndex: File = _

  @Output(doc="Automatically generated md5 for out", fullName="outMD5", shortName="", required=false, exclusiveOf="", validation="")
  @Gather(enabled=false)
  private var outMD5: File = _

  @Argument(doc="Compression level to use for writing BAM files", fullName="bam_compression", shortName="compress", required=false, exclusiveOf="", validation="")
  var bam_compression: Option[Int] = None

  @Argument(doc="Turn off on-the-fly creation of indices for output BAM files.", fullName="disable_bam_indexing", shortName="", required=false, exclusiveOf="", validation="")
  var disable_bam_indexing: Boolean = _

  @Argument(doc="Enable on-the-fly creation of md5s for output BAM files.", fullName="generate_md5", shortName="", required=false, exclusiveOf="", validation="")
  var generate_md5: Boolean = _

  @Argument(doc="If provided, output BAM files will be simplified to include just key reads for downstream variation discovery analyses (removing duplicates, PF-, non-primary reads), as well stripping all extended tags from the kept reads except the read group identifier", fullName="simplifyBAM", shortName="simplifyBAM", required=false, exclusiveOf="", validation="")
  var simplifyBAM: Boolean = _

  @Output(doc="Write output to this BAM filename instead of STDOUT", fullName="spiked_intervals_out", shortName="sout", required=false, exclusiveOf="", validation="")
  @Gather(classOf[SimpleTextGatherFunction])
  var spiked_intervals_out: File = _

  @Argument(doc="fraction of tumor reads to replace with secondary sample", fullName="simulation_fraction", shortName="", required=false, exclusiveOf="", validation="")
  var simulation_fraction: Option[Double] = None

  /**
   * Applied when simulation_fraction is rendered: "%.2f" turns 0.125 into "0.13", while the
   * default "%s" prints "0.125".
   */
  @Argument(doc="Format string for simulation_fraction", fullName="simulation_fractionFormat", shortName="", required=false, exclusiveOf="", validation="")
  var simulation_fractionFormat: String = "%s"

  @Argument(doc="seed to random number generator for simulation", fullName="simulation_random_seed", shortName="", required=false, exclusiveOf="", validation="")
  var simulation_random_seed: Option[Int] = None

  @Argument(doc="minimum quality score to consider", fullName="minimum_qscore", shortName="", required=false, exclusiveOf="", validation="")
  var minimum_qscore: Option[Int] = None

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _

  /**
   * These accessor pairs mirror the short option names, so a script can set o, compress, sout or
   * filterMBQ and change the long-named field.
   */
  def o = this.out
  def o_=(value: File) { this.out = value }
  def compress = this.bam_compression
  def compress_=(value: Option[Int]) { this.bam_compression = value }
  def sout = this.spiked_intervals_out
  def sout_=(value: File) { this.spiked_intervals_out = value }
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * Runs once the user's values are in place; super is called first so inherited fields are
   * settled before companion files are derived from out and variant.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()

    if (variant != null)
      // For variant "calls.vcf" the added dependency is "calls.vcf.idx".
      variantIndex :+= new File(variant.getPath + ".idx")

    // "tumor.bam" gives "tumor.bai", but "x.sam" has no suffix to strip and gives "x.sam.bai";
    // files that IOUtils reports as special, and runs with indexing disabled, get no index.
    if (out != null && !org.tornenex.sting.utils.io.IOUtils.isSpecialFile(out) && !disable_bam_indexing)
      outIndex = new File(out.getPath.stripSuffix(".bam") + ".bai")

    // The MD5 name keeps the full path, so "tumor.bam" gives "tumor.bam.md5", and only when
    // generate_md5 is set.
    if (out != null && !org.tornenex.sting.utils.io.IOUtils.isSpecialFile(out) && generate_md5)
      outMD5 = new File(out.getPath + ".md5")
  }

  /**
   * Each optional fragment is dropped when its value is null or None, and each conditional flag
   * appears only when its Boolean is true; the order of the fragments fixes the order of the
   * arguments.
   */
  override def commandLine = super.commandLine +
    optional(TaggedFile.formatCommandLineParameter("-variant", variant), variant, spaceSeparated=true, escape=true, format="%s") +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-compress", bam_compression, spaceSeparated=true, escape=true, format="%s") +
    conditional(disable_bam_indexing, "--disable_bam_indexing", escape=true, format="%s") +
    conditional(generate_md5, "--generate_md5", escape=true, format="%s") +
    conditional(simplifyBAM, "-simplifyBAM", escape=true, format="%s") +
    optional("-sout", spiked_intervals_out, spaceSeparated=true, escape=true, format="%s") +
    optional("--simulation_fraction", simulation_fraction, spaceSeparated=true, escape=true, format=simulation_fractionFormat) +
    optional("--simulation_random_seed", simulation_random_seed, spaceSeparated=true, escape=true, format="%s") +
    optional("--minimum_qscore", minimum_qscore, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
