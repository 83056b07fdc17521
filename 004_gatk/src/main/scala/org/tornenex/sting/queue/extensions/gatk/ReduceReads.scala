/*
 * Wraps the ReduceReads analysis as a Queue job that can be split up and run in parts. Annotated
 * fields hold the job's files and settings, and each short-name accessor pair reads or writes one
 * of those fields. freezeFieldValues works out companion file paths (the BAM index, the md5 and
 * the known-site indexes) from the user-set fields, so those paths hold values only after it has
 * run. commandLine turns the fields into GATK flags, placed after the flags the parent class
 * builds.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.commandline.{Gather, Input, Output, Argument}
import org.tornenex.sting.utils.io.IOUtils

class ReduceReads extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "ReduceReads"
  analysis_type = "ReduceReads"
  // Scatter splits the work with ContigScatterFunction, and each part writes its own out. The
  // @Gather on out names BamGatherFunction to combine those parts, while the index and md5 below
  // have gathering turned off.
  scatterClass = classOf[ContigScatterFunction]
  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", fullName="out", shortName="o", required=false)
  @Gather(classOf[BamGatherFunction])
  var out: File = _
  /**
   * Private, so it is set only by freezeFieldValues. That happens when out is non-null, is not a
   * special file and indexing is not disabled. For example, out "reduced.bam" gives "reduced.bai".
   */
  @Output(doc="Automatically generated index for out", fullName="outIndex", shortName="", required=false)
  @Gather(enabled=false)
  private var outIndex: File = _
  /**
   * Set only by freezeFieldValues, and only when generate_md5 is true and out is a real file. For
   * example, "reduced.bam" gives "reduced.bam.md5".
   */
  @Output(doc="Automatically generated md5 for out", fullName="outMD5", shortName="", required=false)
  @Gather(enabled=false)
  private var outMD5: File = _
  /**
   * None leaves -compress off the command line, and Some(5) adds "-compress 5".
   */
  @Argument(doc="Compression level to use for writing BAM files", fullName="bam_compression", shortName="compress", required=false)
  var bam_compression: Option[Int] = None
  /**
   * The `_` initializer makes this false, so the flag is emitted only when set to true. Setting it
   * true also stops freezeFieldValues from declaring outIndex.
   */
  @Argument(doc="Turn off on-the-fly creation of indices for output BAM files.", fullName="disable_bam_indexing", shortName="", required=false)
  var disable_bam_indexing: Boolean = _
  @Argument(doc="Enable on-the-fly creation of md5s for output BAM files.", fullName="generate_md5", shortName="", required=false)
  var generate_md5: Boolean = _
  /**
   * Like disable_bam_indexing and generate_md5, this has no short-name accessor below, so it is
   * set through its full name.
   */
  @Argument(doc="If provided, output BAM files will be simplified to include just key reads for downstream variation discovery analyses (removing duplicates, PF-, non-primary reads), as well stripping all extended tags from the kept reads except the read group identifier", fullName="simplifyBAM", shortName="simplifyBAM", required=false)
  var simplifyBAM: Boolean = _
  @Argument(doc="", fullName="context_size", shortName="cs", required=false)
  var context_size: Option[Int] = None
  @Argument(doc="", fullName="minimum_mapping_quality", shortName="minmap", required=false)
  var minimum_mapping_quality: Option[Int] = None
  /**
   * Declared as Option[Byte], as is minimum_tail_qualities, so a caller assigns Some(20.toByte)
   * rather than a plain Int.
   */
  @Argument(doc="", fullName="minimum_base_quality_to_consider", shortName="minqual", required=false)
  var minimum_base_quality_to_consider: Option[Byte] = None
  @Argument(doc="", fullName="minimum_tail_qualities", shortName="mintail", required=false)
  var minimum_tail_qualities: Option[Byte] = None
  /**
   * commandLine emits one -known per file, in sequence order, and
   * TaggedFile.formatCommandLineParameter supplies each flag's prefix.
   */
  @Input(doc="Input VCF file(s) with known SNPs", fullName="known_sites_for_polyploid_reduction", shortName="known", required=false)
  var known_sites_for_polyploid_reduction: Seq[File] = Nil
  @Input(doc="Dependencies on any indexes of known_sites_for_polyploid_reduction", fullName="known_sites_for_polyploid_reductionIndexes", shortName="", required=false)
  private var known_sites_for_polyploid_reductionIndexes: Seq[File] = Nil
  @Argument(doc="", fullName="dont_simplify_reads", shortName="nosimplify", required=false)
  var dont_simplify_reads: Boolean = _
  @Argument(doc="", fullName="dont_hardclip_adaptor_sequences", shortName="noclip_ad", required=false)
  var dont_hardclip_adaptor_sequences: Boolean = _
  @Argument(doc="", fullName="dont_hardclip_low_qual_tails", shortName="noclip_tail", required=false)
  var dont_hardclip_low_qual_tails: Boolean = _
  @Argument(doc="", fullName="dont_use_softclipped_bases", shortName="no_soft", required=false)
  var dont_use_softclipped_bases: Boolean = _
  @Argument(doc="", fullName="dont_compress_read_names", shortName="nocmp_names", required=false)
  var dont_compress_read_names: Boolean = _
  @Argument(doc="", fullName="hard_clip_to_interval", shortName="clip_int", required=false)
  var hard_clip_to_interval: Boolean = _
  @Argument(doc="", fullName="minimum_alt_proportion_to_trigger_variant", shortName="minvar", required=false)
  var minimum_alt_proportion_to_trigger_variant: Option[Double] = None
  /**
   * This string, and the two like it below, becomes the format argument for the matching optional
   * flag in commandLine. The default "%s" prints the Double as is, and "%.3f" would print 0.05 as
   * "0.050".
   */
  @Argument(doc="Format string for minimum_alt_proportion_to_trigger_variant", fullName="minimum_alt_proportion_to_trigger_variantFormat", shortName="", required=false)
  var minimum_alt_proportion_to_trigger_variantFormat: String = "%s"
  @Argument(doc="", fullName="minimum_alt_pvalue_to_trigger_variant", shortName="min_pvalue", required=false)
  var minimum_alt_pvalue_to_trigger_variant: Option[Double] = None
  @Argument(doc="Format string for minimum_alt_pvalue_to_trigger_variant", fullName="minimum_alt_pvalue_to_trigger_variantFormat", shortName="", required=false)
  var minimum_alt_pvalue_to_trigger_variantFormat: String = "%s"
  @Argument(doc="", fullName="minimum_del_proportion_to_trigger_variant", shortName="mindel", required=false)
  var minimum_del_proportion_to_trigger_variant: Option[Double] = None
  @Argument(doc="Format string for minimum_del_proportion_to_trigger_variant", fullName="minimum_del_proportion_to_trigger_variantFormat", shortName="", required=false)
  var minimum_del_proportion_to_trigger_variantFormat: String = "%s"
  @Argument(doc="", fullName="downsample_coverage", shortName="ds", required=false)
  var downsample_coverage: Option[Int] = None
  @Argument(doc="", fullName="nwayout", shortName="nw", required=false)
  var nwayout: Boolean = _
  @Argument(doc="", fullName="debuglevel", shortName="dl", required=false)
  var debuglevel: Option[Int] = None
  /**
   * A String left uninitialized, so it starts as null, unlike the Option fields, which start as
   * None.
   */
  @Argument(doc="", fullName="debugread", shortName="dr", required=false)
  var debugread: String = _
  @Argument(doc="", fullName="downsample_strategy", shortName="dm", required=false)
  var downsample_strategy: org.tornenex.sting.gatk.walkers.compression.reducereads.ReduceReads.DownsampleStrategy = _
  @Argument(doc="", fullName="no_pg_tag", shortName="npt", required=false)
  var no_pg_tag: Boolean = _
  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false)
  var filter_mismatching_base_and_quals: Boolean = _
  @Argument(doc="if a read has no stored bases (i.e. a '*'), filter out the read instead of blowing up.", fullName="filter_bases_not_stored", shortName="filterNoBases", required=false)
  var filter_bases_not_stored: Boolean = _

  /**
   * Each def pair gives a field a short alias using Scala's `name_=` setter rule. `job.o = f`
   * therefore assigns out, and `job.o` reads it back.
   */
  def o = this.out
  def o_=(value: File) = this.out = value
  def compress = this.bam_compression
  def compress_=(value: Option[Int]) = this.bam_compression = value
  def cs = this.context_size
  def cs_=(value: Option[Int]) = this.context_size = value
  def minmap = this.minimum_mapping_quality
  def minmap_=(value: Option[Int]) = this.minimum_mapping_quality = value
  def minqual = this.minimum_base_quality_to_consider
  def minqual_=(value: Option[Byte]) = this.minimum_base_quality_to_consider = value
  def mintail = this.minimum_tail_qualities
  def mintail_=(value: Option[Byte]) = this.minimum_tail_qualities = value
  def known = this.known_sites_for_polyploid_reduction
  def known_=(value: Seq[File]) = this.known_sites_for_polyploid_reduction = value
  def nosimplify = this.dont_simplify_reads
  def nosimplify_=(value: Boolean) = this.dont_simplify_reads = value
  def noclip_ad = this.dont_hardclip_adaptor_sequences
  def noclip_ad_=(value: Boolean) = this.dont_hardclip_adaptor_sequences = value
  def noclip_tail = this.dont_hardclip_low_qual_tails
  def noclip_tail_=(value: Boolean) = this.dont_hardclip_low_qual_tails = value
  def no_soft = this.dont_use_softclipped_bases
  def no_soft_=(value: Boolean) = this.dont_use_softclipped_bases = value
  def nocmp_names = this.dont_compress_read_names
  def nocmp_names_=(value: Boolean) = this.dont_compress_read_names = value
  def clip_int = this.hard_clip_to_interval
  def clip_int_=(value: Boolean) = this.hard_clip_to_interval = value
  def minvar = this.minimum_alt_proportion_to_trigger_variant
  def minvar_=(value: Option[Double]) = this.minimum_alt_proportion_to_trigger_variant = value
  def min_pvalue = this.minimum_alt_pvalue_to_trigger_variant
  def min_pvalue_=(value: Option[Double]) = this.minimum_alt_pvalue_to_trigger_variant = value
  def mindel = this.minimum_del_proportion_to_trigger_variant
  def mindel_=(value: Option[Double]) = this.minimum_del_proportion_to_trigger_variant = value
  def ds = this.downsample_coverage
  def ds_=(value: Option[Int]) = this.downsample_coverage = value
  def nw = this.nwayout
  def nw_=(value: Boolean) = this.nwayout = value
  def dl = this.debuglevel
  def dl_=(value: Option[Int]) = this.debuglevel = value
  def dr = this.debugread
  def dr_=(value: String) = this.debugread = value
  def dm = this.downsample_strategy
  def dm_=(value: org.tornenex.sting.gatk.walkers.compression.reducereads.ReduceReads.DownsampleStrategy) = this.downsample_strategy = value
  def npt = this.no_pg_tag
  def npt_=(value: Boolean) = this.no_pg_tag = value
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) = this.filter_mismatching_base_and_quals = value
  def filterNoBases = this.filter_bases_not_stored
  def filterNoBases_=(value: Boolean) = this.filter_bases_not_stored = value

  /**
   * Runs the inherited freeze first, then derives the companion paths from the frozen user-set
   * fields.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()
    // When the path lacks a ".bam" ending, stripSuffix leaves it whole. For example, "reads.sam"
    // gives "reads.sam.bai".
    if (out != null && !IOUtils.isSpecialFile(out) && !disable_bam_indexing)
      outIndex = new File(out.getPath.stripSuffix(".bam") + ".bai")
    // Unlike the index, the md5 name keeps the full path and adds ".md5" at the end.
    if (out != null && !IOUtils.isSpecialFile(out) && generate_md5)
      outMD5 = new File(out.getPath + ".md5")
    // Null entries are skipped, and each remaining file gets its full path plus ".idx", so
    // "sites.vcf" gives "sites.vcf.idx". The `++=` adds these to whatever the list already holds.
    known_sites_for_polyploid_reductionIndexes ++= known_sites_for_polyploid_reduction.filter(orig => orig != null).map(orig => new File(orig.getPath + ".idx"))
  }

  /**
   * Builds the flags in a fixed order after the parent's command line. optional handles Option and
   * nullable values, conditional adds a bare flag when a Boolean is true, and repeat adds one flag
   * per file. With compress Some(5) and nw true, this adds "-compress 5" and "-nw". The derived
   * index, md5 and .idx paths are never emitted.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-compress", bam_compression, spaceSeparated=true, escape=true, format="%s") +
    conditional(disable_bam_indexing, "--disable_bam_indexing", escape=true, format="%s") +
    conditional(generate_md5, "--generate_md5", escape=true, format="%s") +
    conditional(simplifyBAM, "-simplifyBAM", escape=true, format="%s") +
    optional("-cs", context_size, spaceSeparated=true, escape=true, format="%s") +
    optional("-minmap", minimum_mapping_quality, spaceSeparated=true, escape=true, format="%s") +
    optional("-minqual", minimum_base_quality_to_consider, spaceSeparated=true, escape=true, format="%s") +
    optional("-mintail", minimum_tail_qualities, spaceSeparated=true, escape=true, format="%s") +
    repeat("-known", known_sites_for_polyploid_reduction, spaceSeparated=true, escape=true, format="%s", formatPrefix=TaggedFile.formatCommandLineParameter) +
    conditional(dont_simplify_reads, "-nosimplify", escape=true, format="%s") +
    conditional(dont_hardclip_adaptor_sequences, "-noclip_ad", escape=true, format="%s") +
    conditional(dont_hardclip_low_qual_tails, "-noclip_tail", escape=true, format="%s") +
    conditional(dont_use_softclipped_bases, "-no_soft", escape=true, format="%s") +
    conditional(dont_compress_read_names, "-nocmp_names", escape=true, format="%s") +
    conditional(hard_clip_to_interval, "-clip_int", escape=true, format="%s") +
    optional("-minvar", minimum_alt_proportion_to_trigger_variant, spaceSeparated=true, escape=true, format=minimum_alt_proportion_to_trigger_variantFormat) +
    optional("-min_pvalue", minimum_alt_pvalue_to_trigger_variant, spaceSeparated=true, escape=true, format=minimum_alt_pvalue_to_trigger_variantFormat) +
    optional("-mindel", minimum_del_proportion_to_trigger_variant, spaceSeparated=true, escape=true, format=minimum_del_proportion_to_trigger_variantFormat) +
    optional("-ds", downsample_coverage, spaceSeparated=true, escape=true, format="%s") +
    conditional(nwayout, "-nw", escape=true, format="%s") +
    optional("-dl", debuglevel, spaceSeparated=true, escape=true, format="%s") +
    optional("-dr", debugread, spaceSeparated=true, escape=true, format="%s") +
    optional("-dm", downsample_strategy, spaceSeparated=true, escape=true, format="%s") +
    conditional(no_pg_tag, "-npt", escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
    conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")

}
