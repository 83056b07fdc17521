/*
 * Describes one MixupBams GATK run as a Queue command-line function that can be split over reads
 * and gathered again. Each annotated var holds one tool argument. Unset Double and Boolean fields
 * start at 0.0 and false, and unset File and String fields start at null. The commandLine override
 * takes the base GATK command line from super and appends these arguments in a fixed order, so
 * callers set the vars before reading commandLine. The accessor pairs are shorter aliases that
 * read and write the same fields.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction

class MixupBams extends CommandLineGATK with ScatterGatherableFunction {
  // Both names are fixed to the tool name at construction, before any caller assigns arguments.
  analysisName = "MixupBams"
  analysis_type = "MixupBams"
  // When this function is scattered, the work is split by reads through ReadScatterFunction.
  scatterClass = classOf[ReadScatterFunction]

  @Argument(doc="the proportion of reads to take", fullName="primaryProportion", shortName="", required=true)
  var primaryProportion: Double = _

  /**
   * Only the primaryProportion value is rendered with this format; the %s default keeps the Double
   * in its ordinary string form, such as 0.5.
   */
  @Argument(doc="Format string for primaryProportion", fullName="primaryProportionFormat", shortName="", required=false, exclusiveOf="", validation="")
  var primaryProportionFormat: String = "%s"

  @Argument(doc="the proportion of reads to take", fullName="secondaryProportion", shortName="", required=true)
  var secondaryProportion: Double = _

  @Argument(doc="Format string for secondaryProportion", fullName="secondaryProportionFormat", shortName="", required=false, exclusiveOf="", validation="")
  var secondaryProportionFormat: String = "%s"

  @Argument(doc="the output SAM file, to which we write our downsampled reads", fullName="outputBam", shortName="outputBam", required=true)
  var outputBam: File = _

  /**
   * None by default; unlike the proportions, it is passed to optional rather than required.
   */
  @Argument(doc="Compression level to use for writing BAM files", fullName = "bam_compression", shortName="compress", required=false)
  var bam_compression: Option[Int] = None

  @Argument(doc="Turn off on-the-fly creation of indices for output BAM files.", fullName = "disable_bam_indexing", required=false)
  var disable_bam_indexing: Boolean = _

  @Argument(doc="Enable on-the-fly creation of md5s for output BAM files.", fullName = "generate_md5", required=false)
  var generate_md5: Boolean = _

  @Argument(doc="If provided, output BAM files will be simplified to include just key reads for downstream variation discovery analyses (removing duplicates, PF-, non-primary reads), as well stripping all extended tags from the kept reads except the read group identifier", fullName = "simplifyBAM", shortName="simplifyBAM",  required=false)
  var simplifyBAM: Boolean = _

  @Argument(doc="sample name to use as the primary read group", fullName = "primarysample", shortName="primarySample", required=true)
  var primarysample: String = _

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName = "filter_mismatching_base_and_quals", shortName = "filterMBQ", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  @Argument(doc="if a read has no stored bases (i.e. a '*'), filter out the read instead of blowing up.", fullName = "filter_bases_not_stored", shortName = "filterNoBases", required=false)
  var filter_bases_not_stored: Boolean = _

  /**
   * Alias pair: writing compress = Some(5) stores into bam_compression, the field commandLine
   * reads.
   */
  def compress = this.bam_compression
  def compress_= (value: Option[Int]) { this.bam_compression = value }

  /**
   * The alias spelling differs from the field name only in case, and both refer to the one stored
   * sample name.
   */
  def primarySample = this.primarysample
  def primarySample_= (value: String) { this.primarysample = value}

  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_= (value: Boolean) {this.filter_mismatching_base_and_quals = value}

  def filterNoBases = this.filter_bases_not_stored
  def filterNoBases_= (value: Boolean) {this.filter_bases_not_stored = value}

  /**
   * The base GATK part comes first. After it come the two proportions with their own formats, then
   * output, compression, the three output switches, the sample, and the two filter switches. Each
   * Boolean goes through conditional, so each flag depends only on its own field.
   */
  override def commandLine = super.commandLine +
    required("--primaryProportion", primaryProportion, spaceSeparated=true, escape=true, format=primaryProportionFormat) +
    required("--secondaryProportion", secondaryProportion, spaceSeparated=true, escape=true, format=secondaryProportionFormat) +
    required("-outputBam", outputBam, spaceSeparated=true, escape=true, format="%s") +
    optional("-compress", bam_compression, spaceSeparated=true, escape=true, format="%s") +
    conditional(disable_bam_indexing, "--disable_bam_indexing", escape=true, format="%s") +
    conditional(generate_md5, "--generate_md5", escape=true, format="%s") +
    conditional(simplifyBAM, "-simplifyBAM", escape=true, format="%s") +
    required("-primarySample", primarysample, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
    conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")
}
