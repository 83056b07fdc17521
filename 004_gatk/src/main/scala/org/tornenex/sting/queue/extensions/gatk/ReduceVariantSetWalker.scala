/*
 * Describes one run of the ReduceVariantSetWalker analysis as a Queue job that can be split across
 * genomic loci and have its VCF output concatenated back together. Annotated fields hold the
 * walker's inputs, arguments and outputs. freezeFieldValues then derives index file paths from the
 * variant inputs and the output VCF. commandLine turns the fields into flags, so field values must
 * be final before it is built.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._

import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.utils.io.IOUtils

class ReduceVariantSetWalker extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "ReduceVariantSetWalker"
  analysis_type = "ReduceVariantSetWalker"
  // Scattering splits the work with LocusScatterFunction, so each part runs the same command line
  // over a subset of loci.
  scatterClass = classOf[LocusScatterFunction]

  @Input(fullName="variants", shortName = "variants", doc="The genotypes (snps or indels) used as input", required=true, exclusiveOf="", validation="")
  var variants: Seq[File] = Nil
  /**
   * Filled only by freezeFieldValues, never by callers; declaring it as an Input makes each
   * variant index a job dependency without adding a flag to the command line.
   */
  @Input(doc="Dependencies on any indexes of variants", fullName="variantsIndexes", shortName = "", required=false, exclusiveOf="", validation="")
  private var variantsIndexes: Seq[File] = Nil

  @Argument(doc="The file of sample names to extract from the VCF (without header line from firehose)", fullName="sample_name", shortName = "sn", required=true, exclusiveOf="", validation="")
  var sample_name: File = _
  @Argument(doc="The thousand genomes samples (with header line)", fullName="thousand_genomes_sample_name", shortName = "tgs", required=true, exclusiveOf="", validation="")
  var thousand_genomes_sample_name: File = _
  /**
   * Paired with allele_freq_cutoffFormat, whose default "%s" writes the value as is; a caller can
   * set, say, "%.3f" to render 0.05 as 0.050.
   */
  @Argument(doc="The allele frequency cutoff", fullName="allele_freq_cutoff", shortName = "afc", required=false, exclusiveOf="", validation="")
  var allele_freq_cutoff: Option[Double] = None
  @Argument(doc="Format string for allele_freq_cutoff", fullName="allele_freq_cutoffFormat", shortName = "", required=false, exclusiveOf="", validation="")
  var allele_freq_cutoffFormat: String ="%s"
  @Argument(doc="The missingness allowed 1000 at called sites (how many missing genotypes do we allow)", fullName="missingness_1000g_ratio", shortName = "mtgr", required=false, exclusiveOf="", validation="")
  var missingness_1000g_ratio: Option[Double] = None
  @Argument(doc="Format string for missingness_1000g_ratio", fullName="missingness_1000g_ratioFormat", shortName = "", required=false, exclusiveOf="", validation="")
  var missingness_1000g_ratioFormat: String ="%s"
  @Argument(doc="The missingness allowed at sample called sites, remove sites that are missing from the target samples at a rate greater than the specified ratio", fullName="missingness_sample_ratio", shortName = "msr", required=false, exclusiveOf="", validation="")
  var missingness_sample_ratio: Option[Double] = None
  @Argument(doc="Format string for missingness_sample_ratio", fullName="missingness_sample_ratioFormat", shortName = "", required=false, exclusiveOf="", validation="")
  var missingness_sample_ratioFormat: String ="%s"
  @Argument(doc="The minimum coverage threshold to make a call", fullName="coverage_threshold", shortName = "ct", required=false, exclusiveOf="", validation="")
  var coverage_threshold: Option[Int] = None
  @Output(doc="File to which variants should be written", fullName="vcf_writer", shortName = "o", required=true, exclusiveOf="", validation="")
  @Gather(classOf[CatVariantsGatherer])
  var vcf_writer: File = _
  /**
   * Set by freezeFieldValues only when vcf_writer is a plain, uncompressed file, so the expected
   * index is tracked as an output.
   */
  @Output(doc="Automatically generated index for vcf_writer", fullName="vcf_writerIndex", shortName = "", required=false, exclusiveOf="", validation="")
  @Gather(enabled=false)
  private var vcf_writerIndex: File = _
  @Argument(doc="Don't output the usual VCF header tag with the command line. FOR DEBUGGING PURPOSES ONLY. This option is required in order to pass integration tests.", fullName="no_cmdline_in_header", shortName = "no_cmdline_in_header", required=false, exclusiveOf="", validation="")
  var no_cmdline_in_header: Boolean = _
  @Argument(doc="Just output sites without genotypes (i.e. only the first 8 columns of the VCF)", fullName="sites_only", shortName = "sites_only", required=false, exclusiveOf="", validation="")
  var sites_only: Boolean = _
  @Argument(doc="force BCF output, regardless of the file's extension", fullName="bcf", shortName = "bcf", required=false, exclusiveOf="", validation="")
  var bcf: Boolean = _
  /**
   * Optional, so -dr is written only when a file is set.
   */
  @Argument(doc="Dropped report; what variants we've dropped", fullName="dropped_report", shortName = "dr", required=false, exclusiveOf="", validation="")
  var dropped_report: File = _
  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName = "filterMBQ", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _
  @Argument(doc="if a read has no stored bases (i.e. a '*'), filter out the read instead of blowing up.", fullName="filter_bases_not_stored", shortName = "filterNoBases", required=false, exclusiveOf="", validation="")
  var filter_bases_not_stored: Boolean = _

  override def freezeFieldValues() {
    // The parent's freeze runs first so the derived paths below are computed from the values it
    // settles.
    super.freezeFieldValues()

    // Each non-null variant file gets a sibling index by appending ".idx", e.g. calls.vcf becomes
    // calls.vcf.idx; null entries are skipped rather than turned into "null.idx".
    variantsIndexes ++= variants.filter(orig => orig != null).map(orig => new File(orig.getPath + ".idx"))

      // An output index is expected only for an ordinary, uncompressed output, e.g. out.vcf yields
      // out.vcf.idx; a special file or a path that VCFWriterArgumentTypeDescriptor reports as
      // compressed leaves vcf_writerIndex unset.
      if (vcf_writer != null && !IOUtils.isSpecialFile(vcf_writer) && !org.tornenex.sting.gatk.io.stubs.VCFWriterArgumentTypeDescriptor.isCompressed(vcf_writer.getPath))
      vcf_writerIndex = new File(vcf_writer.getPath + ".idx")

  }

  /**
   * Appends this walker's flags to the parent command line in a fixed order. -variants repeats
   * once per input file, with TaggedFile supplying any tag prefix; required is used for the inputs
   * and output the walker needs. optional is used for the Option values and the dropped report;
   * conditional adds a bare switch for each Boolean option.
   */
  override def commandLine = super.commandLine +
    repeat("-variants", variants, formatPrefix=TaggedFile.formatCommandLineParameter, spaceSeparated=true, escape=true, format="%s") +
    required("-sn", sample_name, spaceSeparated=true, escape=true, format="%s") +
    required("-tgs", thousand_genomes_sample_name, spaceSeparated=true, escape=true, format="%s") +
    optional("-afc", allele_freq_cutoff, spaceSeparated=true, escape=true, format=allele_freq_cutoffFormat) +
    optional("-mtgr", missingness_1000g_ratio, spaceSeparated=true, escape=true, format=missingness_1000g_ratioFormat) +
    optional("-msr", missingness_sample_ratio, spaceSeparated=true, escape=true, format=missingness_sample_ratioFormat) +
    optional("-ct", coverage_threshold, spaceSeparated=true, escape=true, format="%s") +
    required("-o", vcf_writer, spaceSeparated=true, escape=true, format="%s") +
    conditional(no_cmdline_in_header, "-no_cmdline_in_header", escape=true, format="%s") +
    conditional(sites_only, "-sites_only", escape=true, format="%s") +
    conditional(bcf, "-bcf", escape=true, format="%s") +
    optional("-dr", dropped_report, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
    conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")
}
