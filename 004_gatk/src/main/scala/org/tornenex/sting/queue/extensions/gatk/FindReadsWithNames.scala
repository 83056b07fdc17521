/*
 * Describes a FindReadsWithNames GATK run as a Queue job whose output BAM is driven by the read
 * names file readNamesToKeep. The job can be split over read shards, and the BAM pieces are merged
 * with BamGatherFunction. Besides the walker options, it tracks two companion outputs, an index
 * file and an md5 file. freezeFieldValues derives both from out once the job's fields are fixed,
 * and neither is gathered. commandLine then renders every option after the arguments supplied by
 * CommandLineGATK.
 */
package org.tornenex.sting.queue.extensions.gatk

import collection.JavaConversions._
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import java.io.File
import org.tornenex.sting.utils.io.IOUtils

class FindReadsWithNames extends CommandLineGATK with ScatterGatherableFunction {
  this.analysisName = "FindReadsWithNames"
  this.analysis_type = "FindReadsWithNames"
  this.scatterClass = classOf[ReadScatterFunction]

  @Gather(classOf[BamGatherFunction])
  @Output(fullName="out", shortName="o", doc="Write output to this BAM filename instead of STDOUT", required=false, exclusiveOf="", validation="")
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  /**
   * This field is private and assigned only in freezeFieldValues, so it stays null unless that
   * method derives it from out.
   */
  @Gather(enabled=false)
  @Output(fullName="outIndex", shortName="", doc="Automatically generated index for out", required=false, exclusiveOf="", validation="")
  private var outIndex: File = _

  @Gather(enabled=false)
  @Output(fullName="outMD5", shortName="", doc="Automatically generated md5 for out", required=false, exclusiveOf="", validation="")
  private var outMD5: File = _

  /**
   * None omits -compress entirely; Some(5) passes -compress 5.
   */
  @Argument(doc="Compression level to use for writing BAM files", fullName="bam_compression", shortName="compress", required=false, exclusiveOf="", validation="")
  var bam_compression: Option[Int] = None

  /** Short name of bam_compression */
  def compress = this.bam_compression

  /** Short name of bam_compression */
  def compress_=(value: Option[Int]) { this.bam_compression = value }

  /**
   * Setting this to true adds --disable_bam_indexing and also stops freezeFieldValues from
   * deriving outIndex.
   */
  @Argument(doc="Turn off on-the-fly creation of indices for output BAM files.", fullName="disable_bam_indexing", shortName="", required=false, exclusiveOf="", validation="")
  var disable_bam_indexing: Boolean = _

  /**
   * Setting this to true adds --generate_md5 and also lets freezeFieldValues set outMD5.
   */
  @Argument(doc="Enable on-the-fly creation of md5s for output BAM files.", fullName="generate_md5", shortName="", required=false, exclusiveOf="", validation="")
  var generate_md5: Boolean = _

  @Argument(doc="If provided, output BAM files will be simplified to include just key reads for downstream variation discovery analyses (removing duplicates, PF-, non-primary reads), as well stripping all extended tags from the kept reads except the read group identifier", fullName="simplifyBAM", shortName="simplifyBAM", required=false, exclusiveOf="", validation="")
  var simplifyBAM: Boolean = _

  /**
   * This is required but starts as null, so it must be assigned before commandLine is built; it is
   * emitted as -rl's neighbour flag -rn.
   */
  @Argument(doc="names to keep", fullName="readNamesToKeep", shortName="rn", required=true, exclusiveOf="", validation="")
  var readNamesToKeep: File = _

  /** Short name of readNamesToKeep */
  def rn = this.readNamesToKeep

  /** Short name of readNamesToKeep */
  def rn_=(value: File) { this.readNamesToKeep = value }

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  // Derives the index and md5 output files from out
  override def freezeFieldValues() {
    // The parent's freezing runs first, and the companion paths are then derived from out as it
    // stands at that point.
    super.freezeFieldValues()
    // Only one trailing .bam is dropped before .bai is added, so sample.bam gives sample.bai. A
    // name such as reads.out gives reads.out.bai, because stripSuffix leaves names without the
    // suffix unchanged.
    if (out != null && !IOUtils.isSpecialFile(out) && !disable_bam_indexing)
      outIndex = new File(out.getPath.stripSuffix(".bam") + ".bai")
    // The md5 path keeps the full name, so sample.bam gives sample.bam.md5. Both derivations are
    // skipped when out is null or IOUtils.isSpecialFile returns true for it.
    if (out != null && !IOUtils.isSpecialFile(out) && generate_md5)
      outMD5 = new File(out.getPath + ".md5")
  }

  /**
   * The same two Booleans drive both the indexing and md5 flags here and the companion paths set
   * in freezeFieldValues. Changing one place without the other puts them out of step.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-compress", bam_compression, spaceSeparated=true, escape=true, format="%s") +
    conditional(disable_bam_indexing, "--disable_bam_indexing", escape=true, format="%s") +
    conditional(generate_md5, "--generate_md5", escape=true, format="%s") +
    conditional(simplifyBAM, "-simplifyBAM", escape=true, format="%s") +
    required("-rn", readNamesToKeep, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
