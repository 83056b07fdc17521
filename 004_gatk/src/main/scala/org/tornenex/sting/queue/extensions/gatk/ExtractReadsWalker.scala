/*
 * Wraps the ExtractReadsWalker analysis as a GATK command-line job that can be scattered and
 * gathered. Each annotated field maps to one tool argument, and commandLine appends them after the
 * parent's command. Scattering uses LocusScatterFunction, and out is gathered with
 * BamGatherFunction, while the derived index and md5 outputs are not gathered. freezeFieldValues
 * computes those derived outputs from out and from the indexing and md5 flags.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Output, Gather, Argument}
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction

class ExtractReadsWalker extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "ExtractReadsWalker"
  analysis_type = "ExtractReadsWalker"
  // LocusScatterFunction produces the scatter parts, and the Gather annotations below decide how
  // each part's outputs are merged back.
  scatterClass = classOf[LocusScatterFunction]

  @Output(doc="Write output to here", fullName = "out", shortName = "o", required = false)
  @Gather(classOf[BamGatherFunction])
  var out: File = _
  /**
   * o and o_= are short-name aliases that read and write out, so either name sets the same field.
   */
  def o = out
  def o_= (value: File) { out = value }

  /**
   * Private and set only by freezeFieldValues, and its gathering is disabled.
   */
  @Output(doc="Automatically generated index for out", fullName = "outIndex", required=false)
  @Gather(enabled=false)
  private var outIndex: File = _

  @Output(doc="Automatically generated md5 for out", fullName = "outMD5", required=false)
  @Gather(enabled=false)
  private var outMD5: File = _

  @Argument(doc="Compression level to use for writing BAM files", fullName = "bam_compression", shortName = "compress", required = false)
  var bam_compression: Option[Int] = None
  def compress = bam_compression
  def compress_= (value: Option[Int]) { bam_compression = value }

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

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName = "filter_mismatching_base_and_quals", shortName = "filterMBQ", required = false)
  var filter_mismatching_base_and_quals: Boolean = _
  def filterMBQ = filter_mismatching_base_and_quals
  def filterMBQ_= (value: Boolean) { filter_mismatching_base_and_quals = value }

  @Argument(doc="if a read has no stored bases (i.e. a '*'), filter out the read instead of blowing up.", fullName = "filter_bases_not_stored", shortName = "filterNoBases", required = false)
  var filter_bases_not_stored: Boolean = _
  def filterNoBases = filter_bases_not_stored
  def filterNoBases_= (value: Boolean) { filter_bases_not_stored = value }

  // Derives the index and md5 output files from the output BAM path
  override def freezeFieldValues() {
    // The parent's freeze runs before the derived outputs are computed.
    super.freezeFieldValues()

    // Only a path that isSpecialFile does not flag gets an index: /data/x.bam gives /data/x.bai,
    // while /data/x.sam has no .bam suffix and gives /data/x.sam.bai.
    if (out != null && !org.tornenex.sting.utils.io.IOUtils.isSpecialFile(out) && !disable_bam_indexing)
      this.outIndex = new File(out.getPath.stripSuffix(".bam") + ".bai")
    // The md5 name keeps the full path, so /data/x.bam gives /data/x.bam.md5.
    if (out != null && !org.tornenex.sting.utils.io.IOUtils.isSpecialFile(out) && generate_md5)
      this.outMD5 = new File(out.getPath + ".md5")
  }

  /**
   * Flags are appended in field order after the parent's command line, with Option fields passed
   * through optional and Boolean fields through conditional.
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
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
    conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")
}
