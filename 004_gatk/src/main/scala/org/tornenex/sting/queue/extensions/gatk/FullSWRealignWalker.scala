/*
 * Wraps a GATK analysis as a Queue command-line function that can be scattered and gathered. The
 * annotated fields are the tool's options. freezeFieldValues derives companion index and md5
 * output paths from out. commandLine then turns the set fields into flags appended to the base
 * GATK command. When scattered, each piece's out BAM is merged through BamGatherFunction, while
 * the derived index and md5 files are left out of gathering.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import java.io.File

class FullSWRealignWalker extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "FullSWRealignWalker"
  analysis_type = "FullSWRealignWalker"
  // Selects how the job is split when Queue scatters it; the gather side is chosen per output
  // through the @Gather annotations below.
  scatterClass = classOf[ReadScatterFunction]

  @Output(doc="Write output to this BAM filename instead of STDOUT", shortName = "o", fullName = "out", required = false)
  @Gather(classOf[BamGatherFunction])
  var out: File = _

  /**
   * Private and never set by callers; freezeFieldValues fills it in from out, and gathering is
   * disabled so scattered pieces' index files are not merged.
   */
  @Output(doc="Automatically generated index for out", shortName = "", fullName = "outIndex", required = false)
  @Gather(enabled=false)
  private var outIndex: File = _

  /**
   * Like outIndex, derived only in freezeFieldValues and excluded from gathering.
   */
  @Output(doc="Automatically generated md5 for out", shortName = "", fullName = "outMD5", required = false)
  @Gather(enabled=false)
  private var outMD5: File = _

  @Argument(doc="Compression level to use for writing BAM files", shortName = "compress", fullName = "bam_compression", required = false)
  var bam_compression: Option[Int] = None

  @Argument(doc="Turn off on-the-fly creation of indices for output BAM files.", shortName = "", fullName = "disable_bam_indexing", required = false)
  var disable_bam_indexing: Boolean = _

  @Argument(doc="Enable on-the-fly creation of md5s for output BAM files.", shortName = "", fullName = "generate_md5", required = false)
  var generate_md5: Boolean = _

  @Argument(doc="If provided, output BAM files will be simplified to include just key reads for downstream variation discovery analyses (removing duplicates, PF-, non-primary reads), as well stripping all extended tags from the kept reads except the read group identifier", shortName = "simplifyBAM", fullName = "simplifyBAM", required = false)
  var simplifyBAM: Boolean = _

  /**
   * Backticks are needed because match is a Scala keyword; each Option left as None here and below
   * means its flag is not rendered.
   */
  @Argument(doc="SW Match Score", shortName = "", fullName = "match", required = false)
  var `match`: Option[Double] = None

  /**
   * Passed as the format for the match value in commandLine; the default "%s" prints the value
   * unchanged, while a caller could set something like "%.2f" to render Some(1.0) as 1.00.
   */
  @Argument(doc="Format string for match", shortName = "", fullName = "matchFormat", required = false)
  var matchFormat: String = "%s"

  @Argument(doc="SW Mismatch Penalty", shortName = "", fullName = "mismatch", required = false)
  var mismatch: Option[Double] = None

  @Argument(doc="Format string for mismatch", shortName = "", fullName = "mismatchFormat", required = false)
  var mismatchFormat: String = "%s"

  @Argument(doc="SW Gap Open Penalty", shortName = "", fullName = "open", required = false)
  var open: Option[Double] = None

  @Argument(doc="Format string for open", shortName = "", fullName = "openFormat", required = false)
  var openFormat: String = "%s"

  @Argument(doc="SW Gap Extend Penalty", shortName = "", fullName = "extend", required = false)
  var extend: Option[Double] = None

  @Argument(doc="Format string for extend", shortName = "", fullName = "extendFormat", required = false)
  var extendFormat: String = "%s"

  @Argument(doc="if the fraction of matches (after discarding the largest ins and del) < this, set map0 to zero", shortName = "", fullName = "min_match_rate", required = false)
  var min_match_rate: Option[Double] = None

  @Argument(doc="Format string for min_match_rate", shortName = "", fullName = "min_match_rateFormat", required = false)
  var min_match_rateFormat: String = "%s"

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName = "filterMBQ", fullName = "filter_mismatching_base_and_quals", required = false)
  var filter_mismatching_base_and_quals: Boolean = _

  /**
   * Aliases named after the short option names, so scripts can write o, compress or filterMBQ
   * instead of the full field names.
   */
  def o = this.out
  def o_=(value: File) = this.out = value
  def compress = this.bam_compression
  def compress_=(value: Option[Int]) = this.bam_compression = value
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) = this.filter_mismatching_base_and_quals = value

  override def freezeFieldValues() {
    // The base class freezes its own fields first, so out and the switches hold their final values
    // before the derived paths are computed.
    super.freezeFieldValues()

    // The index path replaces a trailing ".bam" with ".bai", so "sample.bam" gives "sample.bai"
    // but "sample.out" gives "sample.out.bai". No index is declared for special files or when
    // indexing is disabled.
    if (out != null && !org.tornenex.sting.utils.io.IOUtils.isSpecialFile(out))
      if (!disable_bam_indexing)
        outIndex = new File(out.getPath.stripSuffix(".bam") + ".bai")

    // The md5 path appends to the full name, so "sample.bam" gives "sample.bam.md5". It is
    // declared only when generate_md5 is true.
    if (out != null && !org.tornenex.sting.utils.io.IOUtils.isSpecialFile(out))
      if (generate_md5)
        outMD5 = new File(out.getPath + ".md5")
  }

  /**
   * optional renders a flag with its value, and conditional renders a bare switch from a Boolean.
   * outIndex and outMD5 are never rendered here; they exist only as declared outputs.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-compress", bam_compression, spaceSeparated=true, escape=true, format="%s") +
    conditional(disable_bam_indexing, "--disable_bam_indexing", escape=true, format="%s") +
    conditional(generate_md5, "--generate_md5", escape=true, format="%s") +
    conditional(simplifyBAM, "-simplifyBAM", escape=true, format="%s") +
    optional("--match", `match`, spaceSeparated=true, escape=true, format=matchFormat) +
    optional("--mismatch", mismatch, spaceSeparated=true, escape=true, format=mismatchFormat) +
    optional("--open", open, spaceSeparated=true, escape=true, format=openFormat) +
    optional("--extend", extend, spaceSeparated=true, escape=true, format=extendFormat) +
    optional("--min_match_rate", min_match_rate, spaceSeparated=true, escape=true, format=min_match_rateFormat) +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
