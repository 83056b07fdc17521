/*
 * Wraps the ExtractReads analysis as a Queue job that writes a BAM, splitting the work by locus
 * through LocusScatterFunction and merging BAM pieces with BamGatherFunction. The caller sets
 * options on the fields. freezeFieldValues then derives the companion .bai and .md5 file names
 * from out and the two BAM flags, so Queue tracks them as outputs. commandLine turns only the
 * options that are set into flags.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.utils.io.IOUtils
import java.io.File
import org.tornenex.sting.commandline.{Gather, Output, Argument}

class ExtractReads extends CommandLineGATK with ScatterGatherableFunction {
  this.analysisName = "ExtractReads"
  this.analysis_type = "ExtractReads"
  // Each scattered piece handles a span of loci, and BamGatherFunction merges the partial BAMs it
  // writes.
  this.scatterClass = classOf[LocusScatterFunction]

  @Output(doc="Write output to here", fullName = "out", shortName = "o", required = false)
  @Gather(classOf[BamGatherFunction])
  var out: File = _

  def o = this.out
  def o_=(value: File) { this.out = value }

  @Output(doc="Automatically generated index for out", fullName = "outIndex", required=false)
  @Gather(enabled=false)
  private var outIndex: File = _

  @Output(doc="Automatically generated md5 for out", fullName = "outMD5", required=false)
  @Gather(enabled=false)
  private var outMD5: File = _

  @Argument(doc="Compression level to use for writing BAM files", fullName = "bam_compression", shortName = "compress", required = false)
  var bam_compression: Option[Int] = None

  def compress = this.bam_compression
  def compress_=(value: Option[Int]) { this.bam_compression = value }

  @Argument(doc="Turn off on-the-fly creation of indices for output BAM files.", fullName = "disable_bam_indexing", required = false)
  var disable_bam_indexing: Boolean = _

  @Argument(doc="Enable on-the-fly creation of md5s for output BAM files.", fullName = "generate_md5", required = false)
  var generate_md5: Boolean = _

  @Argument(doc="If provided, output BAM files will be simplified to include just key reads for downstream variation discovery analyses (removing duplicates, PF-, non-primary reads), as well stripping all extended tags from the kept reads except the read group identifier", fullName = "simplifyBAM", shortName = "simplifyBAM", required = false)
  var simplifyBAM: Boolean = _

  @Argument(doc="if supplied, downsample to exactly this depth", fullName = "downsample_read_depth", required = false)
  var downsample_read_depth: Option[Int] = None

  @Argument(doc="if supplied, use this as a random number seed for downsampling", fullName = "random_number_seed", required = false)
  var random_number_seed: Option[Int] = None

  @Argument(doc="filter out reads with base qual < this value", fullName = "min_base_quality", required = false)
  var min_base_quality: Option[Int] = None

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  override def freezeFieldValues() {
    super.freezeFieldValues()

    // An index name is derived only for a regular output file when indexing is on. A trailing
    // ".bam" is replaced, so reads.bam gives reads.bai. Without that suffix the whole path is
    // kept, so reads.sam gives reads.sam.bai.
    if (out != null && !IOUtils.isSpecialFile(out) && !disable_bam_indexing)
      outIndex = new File(out.getPath.stripSuffix(".bam") + ".bai")

    // The md5 name is the full output path plus ".md5", so reads.bam gives reads.bam.md5. The same
    // special-file check as above applies.
    if (out != null && !IOUtils.isSpecialFile(out) && generate_md5)
      outMD5 = new File(out.getPath + ".md5")
  }

  /**
   * The flags keep a fixed order. Boolean switches come through conditional and appear only when
   * true, and optional drops unset files and None values.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-compress", bam_compression, spaceSeparated=true, escape=true, format="%s") +
    conditional(disable_bam_indexing, "--disable_bam_indexing", escape=true, format="%s") +
    conditional(generate_md5, "--generate_md5", escape=true, format="%s") +
    conditional(simplifyBAM, "-simplifyBAM", escape=true, format="%s") +
    optional("--downsample_read_depth", downsample_read_depth, spaceSeparated=true, escape=true, format="%s") +
    optional("--random_number_seed", random_number_seed, spaceSeparated=true, escape=true, format="%s") +
    optional("--min_base_quality", min_base_quality, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
