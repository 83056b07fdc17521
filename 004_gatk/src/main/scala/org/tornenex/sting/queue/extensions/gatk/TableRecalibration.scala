/*
 * Describes one queued run of the GATK TableRecalibration analysis as a job object. Each annotated
 * field holds one tool option, and the short-named getter/setter pairs let pipeline scripts set
 * those fields by their flag names. freezeFieldValues works out the index and md5 file paths from
 * out. commandLine turns the field values into the argument string for the tool. When the job is
 * scattered, ReadScatterFunction splits the work and out is merged by BamGatherFunction, while the
 * index and md5 outputs are never gathered.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.gatk.walkers.recalibration.RecalDataManager

/**
 * One instance configures one tool run; every option is a mutable field that is assigned before
 * the job is frozen and its command line is built.
 */
class TableRecalibration extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "TableRecalibration"
  // analysis_type is the value the base CommandLineGATK uses to choose the walker, so it has to
  // match the tool's walker name exactly.
  analysis_type = "TableRecalibration"
  // Picks how inputs are split when this job is scattered across several parallel pieces.
  scatterClass = classOf[ReadScatterFunction]

  /**
   * The String options start as null and the Option[Int] options start as None, so an option stays
   * unset unless a script assigns it.
   */
  @Argument(fullName="default_read_group", shortName="dRG", doc="If a read has no read group then default to the provided String.", required=false)
  var default_read_group: String = _

  @Argument(fullName="default_platform", shortName="dP", doc="If a read has no platform then default to the provided String. Valid options are illumina, 454, and solid.", required=false)
  var default_platform: String = _

  @Argument(fullName="force_read_group", shortName="fRG", doc="If provided, the read group ID of EVERY read will be forced to be the provided String. This is useful to collapse all data into a single read group.", required=false)
  var force_read_group: String = _

  @Argument(fullName="force_platform", shortName="fP", doc="If provided, the platform of EVERY read will be forced to be the provided String. Valid options are illumina, 454, and solid.", required=false)
  var force_platform: String = _

  @Argument(fullName="window_size_nqs", shortName="nqs", doc="The window size used by MinimumNQSCovariate for its calculation", required=false)
  var window_size_nqs: Option[Int] = None

  @Argument(fullName="homopolymer_nback", shortName="nback", doc="The number of previous bases to look at in HomopolymerCovariate", required=false)
  var homopolymer_nback: Option[Int] = None

  /**
   * Boolean options default to false, and the matching flag is emitted only when the value is
   * true.
   */
  @Argument(fullName="exception_if_no_tile", shortName="throwTileException", doc="If provided, TileCovariate will throw an exception when no tile can be found. The default behavior is to use tile = -1", required=false)
  var exception_if_no_tile: Boolean = _

  /**
   * Enum-valued options start as null; when set, they are written using the enum value's text.
   */
  @Argument(fullName="solid_recal_mode", shortName="sMode", doc="How should we recalibrate solid bases in which the reference was inserted? Options = DO_NOTHING, SET_Q_ZERO, SET_Q_ZERO_BASE_N, or REMOVE_REF_BIAS", required=false)
  var solid_recal_mode: RecalDataManager.SOLID_RECAL_MODE = _

  @Argument(fullName="solid_nocall_strategy", shortName="solid_nocall_strategy", doc="Defines the behavior of the recalibrator when it encounters no calls in the color space. Options = THROW_EXCEPTION, LEAVE_READ_UNRECALIBRATED, or PURGE_READ", required=false)
  var solid_nocall_strategy: RecalDataManager.SOLID_NOCALL_STRATEGY = _

  /**
   * This is the only required input, and commandLine always emits it through required rather than
   * optional.
   */
  @Input(fullName="recal_file", shortName="recalFile", doc="Filename for the input covariates table recalibration .csv file", required=true)
  var recal_file: File = _

  /**
   * When the job is scattered, each piece writes its own BAM, and BamGatherFunction merges those
   * into this file.
   */
  @Output(fullName="out", shortName="o", doc="The output recalibrated BAM file", required=false)
  @Gather(classOf[BamGatherFunction])
  var out: File = _

  /**
   * This field is private with no setter and is assigned only in freezeFieldValues. Gathering is
   * disabled, so no merged index is built from the scattered pieces.
   */
  @Output(fullName="outIndex", shortName="", doc="Automatically generated index for out", required=false)
  @Gather(enabled=false)
  private var outIndex: File = _
  /**
   * This is filled the same way as outIndex, but only when generate_md5 is true; otherwise it
   * stays null.
   */
  @Output(fullName="outMD5", shortName="", doc="Automatically generated md5 for out", required=false)
  @Gather(enabled=false)
  private var outMD5: File = _

  @Argument(fullName="bam_compression", shortName="compress", doc="Compression level to use for writing BAM files", required=false)
  var bam_compression: Option[Int] = None

  @Argument(fullName="disable_bam_indexing", shortName="", doc="Turn off on-the-fly creation of indices for output BAM files.", required=false)
  var disable_bam_indexing: Boolean = _

  @Argument(fullName="generate_md5", shortName="", doc="Enable on-the-fly creation of md5s for output BAM files.", required=false)
  var generate_md5: Boolean = _

  @Argument(fullName="simplifyBAM", shortName="simplifyBAM", doc="If provided, output BAM files will be simplified to include just key reads for downstream variation discovery analyses (removing duplicates, PF-, non-primary reads), as well stripping all extended tags from the kept reads except the read group identifier", required=false)
  var simplifyBAM: Boolean = _

  @Argument(fullName="smoothing", shortName="sm", doc="Number of imaginary counts to add to each bin in order to smooth out bins with few data points", required=false)
  var smoothing: Option[Int] = None

  @Argument(fullName="max_quality_score", shortName="maxQ", doc="The integer value at which to cap the quality scores", required=false)
  var max_quality_score: Option[Int] = None

  @Argument(fullName="doNotWriteOriginalQuals", shortName="noOQs", doc="If true, we will not write the original quality (OQ) tag for each read", required=false)
  var doNotWriteOriginalQuals: Boolean = _

  @Argument(fullName="no_pg_tag", shortName="noPG", doc="Don't output the usual PG tag in the recalibrated bam file header. FOR DEBUGGING PURPOSES ONLY. This option is required in order to pass integration tests.", required=false)
  var no_pg_tag: Boolean = _

  @Argument(fullName="fail_with_no_eof_marker", shortName="requireEOF", doc="If no EOF marker is present in the covariates file, exit the program with an exception.", required=false)
  var fail_with_no_eof_marker: Boolean = _

  @Argument(fullName="skipUQUpdate", shortName="skipUQUpdate", doc="If true, we will skip the UQ updating step for each read, speeding up the calculations", required=false)
  var skipUQUpdate: Boolean = _

  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /**
   * Each pair reads and writes the long-named field. Scala's name_= setter syntax makes job.dRG =
   * "x" store into default_read_group, so both names share one value.
   */
  def dRG = this.default_read_group
  def dRG_=(value: String) { this.default_read_group = value }
  def dP = this.default_platform
  def dP_=(value: String) { this.default_platform = value }
  def fRG = this.force_read_group
  def fRG_=(value: String) { this.force_read_group = value }
  def fP = this.force_platform
  def fP_=(value: String) { this.force_platform = value }
  def nqs = this.window_size_nqs
  def nqs_=(value: Option[Int]) { this.window_size_nqs = value }
  def nback = this.homopolymer_nback
  def nback_=(value: Option[Int]) { this.homopolymer_nback = value }
  def throwTileException = this.exception_if_no_tile
  def throwTileException_=(value: Boolean) { this.exception_if_no_tile = value }
  def sMode = this.solid_recal_mode
  def sMode_=(value: RecalDataManager.SOLID_RECAL_MODE) { this.solid_recal_mode = value }
  def recalFile = this.recal_file
  def recalFile_=(value: File) { this.recal_file = value }
  def o = this.out
  def o_=(value: File) { this.out = value }
  def compress = this.bam_compression
  def compress_=(value: Option[Int]) { this.bam_compression = value }
  def pQ = this.preserve_qscores_less_than
  def pQ_=(value: Option[Int]) { this.preserve_qscores_less_than = value }
  def sm = this.smoothing
  def sm_=(value: Option[Int]) { this.smoothing = value }
  def maxQ = this.max_quality_score
  def maxQ_=(value: Option[Int]) { this.max_quality_score = value }
  def noOQs = this.doNotWriteOriginalQuals
  def noOQs_=(value: Boolean) { this.doNotWriteOriginalQuals = value }
  def noPG = this.no_pg_tag
  def noPG_=(value: Boolean) { this.no_pg_tag = value }
  def requireEOF = this.fail_with_no_eof_marker
  def requireEOF_=(value: Boolean) { this.fail_with_no_eof_marker = value }
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * Runs when the job's field values are fixed. The super call comes first so that any out value
   * settled by the parent is in place before the derived paths are computed from it.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()

    // Builds an index path only for a real output file while indexing is enabled. For example, out
    // /data/s1.bam gives /data/s1.bai, while /data/s1.sam has no .bam suffix to strip and gives
    // /data/s1.sam.bai.
    if (out != null && !org.tornenex.sting.utils.io.IOUtils.isSpecialFile(out) && !disable_bam_indexing)
    outIndex = new File(out.getPath.stripSuffix(".bam") + ".bai")
    
    // The md5 path keeps the full name, so /data/s1.bam gives /data/s1.bam.md5. Special files, as
    // judged by IOUtils.isSpecialFile, get no index or md5 path.
    if (out != null && !org.tornenex.sting.utils.io.IOUtils.isSpecialFile(out) && generate_md5)
    outMD5 = new File(out.getPath + ".md5")
  }

  /**
   * Appends each option after the arguments built by the parent, in the order listed here.
   * optional emits a flag followed by its value, and conditional emits a bare flag. The outIndex
   * and outMD5 paths are not passed to the tool; they only record the files the tool writes beside
   * out, as controlled by --disable_bam_indexing and --generate_md5.
   */
  override def commandLine = super.commandLine +
    optional("-dRG", default_read_group, spaceSeparated=true, escape=true, format="%s") +
    optional("-dP", default_platform, spaceSeparated=true, escape=true, format="%s") +
    optional("-fRG", force_read_group, spaceSeparated=true, escape=true, format="%s") +
    optional("-fP", force_platform, spaceSeparated=true, escape=true, format="%s") +
    optional("-nqs", window_size_nqs, spaceSeparated=true, escape=true, format="%s") +
    optional("-nback", homopolymer_nback, spaceSeparated=true, escape=true, format="%s") +
    conditional(exception_if_no_tile, "-throwTileException", escape=true, format="%s") +
    optional("-sMode", solid_recal_mode, spaceSeparated=true, escape=true, format="%s") +
    optional("-solid_nocall_strategy", solid_nocall_strategy, spaceSeparated=true, escape=true, format="%s") +
    required("-recalFile", recal_file, spaceSeparated=true, escape=true, format="%s") +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-compress", bam_compression, spaceSeparated=true, escape=true, format="%s") +
    conditional(disable_bam_indexing, "--disable_bam_indexing", escape=true, format="%s") +
    conditional(generate_md5, "--generate_md5", escape=true, format="%s") +
    conditional(simplifyBAM, "-simplifyBAM", escape=true, format="%s") +
    optional("-sm", smoothing, spaceSeparated=true, escape=true, format="%s") +
    optional("-maxQ", max_quality_score, spaceSeparated=true, escape=true, format="%s") +
    conditional(doNotWriteOriginalQuals, "-noOQs", escape=true, format="%s") +
    conditional(no_pg_tag, "-noPG", escape=true, format="%s") +
    conditional(fail_with_no_eof_marker, "-requireEOF", escape=true, format="%s") +
    conditional(skipUQUpdate, "-skipUQUpdate", escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
