/*
 * Wraps one run of the analysis engine as a Queue job launched in a separate JVM: a script fills
 * the annotated fields, directly or through their short-name aliases, and Queue reads the
 * annotations to tell input files, plain arguments and output files apart. Before the command is
 * built, freezeFieldValues derives two values from those fields: the possible .bai index paths of
 * BAM inputs, kept in a private input list, and the core count in nCoresRequest, taken from nt and
 * nct. commandLine then appends one flag per set field to the base JVM command. Several field
 * pairs share a flag: file and string forms of -L and -XL, and ped with pedString.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.gatk.arguments.ValidationExclusion.TYPE
import org.tornenex.sting.gatk.downsampling._
import org.tornenex.sting.gatk.phonehome._
import org.tornenex.sting.commandline.{Argument, Gather, Input, Output}
import org.tornenex.sting.utils.baq.BAQ.CalculationMode

import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction
import org.tornenex.sting.gatk.samples.PedigreeValidationType
import org.tornenex.sting.utils.interval.IntervalMergingRule
import org.tornenex.sting.utils.interval.IntervalSetRule

/**
 * Queue job that runs the GATK engine in a JVM. Each annotated field maps to one GATK flag in
 * commandLine. Fields left at None, null, Nil or false are left off the command.
 */
class CommandLineGATK extends org.tornenex.sting.queue.function.JavaCommandLineFunction {
  // Assigned in the constructor body, so every new instance starts with this name; a script can
  // still overwrite it afterwards.
  analysisName = "CommandLineGATK"
  // The class the JVM launches. Any analysis is picked by -T, not by this class name.
  javaMainClass = "org.tornenex.sting.gatk.CommandLineGATK"

  /**
   * The only required argument. It defaults to null, so a job that never sets it has no value to
   * give -T.
   */
  @Argument(doc="Type of analysis to run", fullName="analysis_type", shortName="T", required=true, exclusiveOf="", validation="")
  var analysis_type: String = _
  /**
   * Short-name aliases let scripts write gatk.T = "..." as a property instead of using the long
   * field name. The same pattern repeats for the other flags.
   */
  def T = this.analysis_type
  /**
   * Scala accepts the assignment form gatk.T = "..." only when both the getter T and this T_=
   * setter exist, which is why each alias comes as a pair.
   */
  def T_=(value: String) { this.analysis_type = value }

  /**
   * Each file becomes its own -I, with a prefix built by TaggedFile.formatCommandLineParameter.
   * These files also drive the index dependencies. For sample.bam, freezeFieldValues adds
   * sample.bam.bai and sample.bai. A null entry, or a name not ending in ".bam", adds none.
   */
  @Input(doc="SAM or BAM file(s)", fullName="input_file", shortName="I", required=false, exclusiveOf="", validation="")
  var input_file: Seq[File] = Nil
  def I = this.input_file
  def I_=(value: Seq[File]) { this.input_file = value }

  /**
   * Private, with no alias and no flag in commandLine. It exists only so Queue sees the BAM
   * indexes as inputs. It is filled solely by freezeFieldValues.
   */
  @Input(doc="Dependencies on any indexes of input_file", fullName="input_fileIndexes", shortName="", required=false, exclusiveOf="", validation="")
  private var input_fileIndexes: Seq[File] = Nil

  /**
   * With None, -rbs is left off and the engine uses its own buffer size. Some(n) prints n through
   * the "%s" format.
   */
  @Argument(doc="Number of reads per SAM file to buffer in memory", fullName="read_buffer_size", shortName="rbs", required=false, exclusiveOf="", validation="")
  var read_buffer_size: Option[Int] = None
  def rbs = this.read_buffer_size
  def rbs_=(value: Option[Int]) { this.read_buffer_size = value }

  /**
   * Defaults to null, so -et is left off until a script picks an option. Nothing in this class
   * checks that K is also set when the chosen option calls for a key; -et and -K are each emitted
   * on their own.
   */
  @Argument(doc="What kind of GATK run report should we generate? STANDARD is the default, can be NO_ET so nothing is posted to the run repository. Please see http://forum.example/discussion/1250/what-is-phone-home-and-how-does-it-affect-me#latest for details.", fullName="phone_home", shortName="et", required=false, exclusiveOf="", validation="")
  var phone_home: GATKRunReport.PhoneHomeOption = _
  def et = this.phone_home
  def et_=(value: GATKRunReport.PhoneHomeOption) { this.phone_home = value }

  @Argument(doc="GATK Key file. Required if running with -et NO_ET. Please see http://forum.example/discussion/1250/what-is-phone-home-and-how-does-it-affect-me#latest for details.", fullName="gatk_key", shortName="K", required=false, exclusiveOf="", validation="")
  var gatk_key: File = _
  def K = this.gatk_key
  def K_=(value: File) { this.gatk_key = value }

  /**
   * Has no alias because the field name already equals its short name. A null tag omits -tag.
   */
  @Argument(doc="Arbitrary tag string to identify this GATK run as part of a group of runs, for later analysis", fullName="tag", shortName="tag", required=false, exclusiveOf="", validation="")
  var tag: String = _

  /**
   * Filter names keep their Seq order, each emitted as a separate -rf flag.
   */
  @Argument(doc="Specify filtration criteria to apply to each read individually", fullName="read_filter", shortName="rf", required=false, exclusiveOf="", validation="")
  var read_filter: Seq[String] = Nil
  def rf = this.read_filter
  def rf_=(value: Seq[String]) { this.read_filter = value }

  /**
   * The file form of -L, listed as an input so the interval files count as job dependencies.
   * exclusiveOf is only annotation metadata. commandLine emits this list and then intervalsString,
   * so both appear if both are non-empty.
   */
  @Input(doc="One or more genomic intervals over which to operate. Can be explicitly specified on the command line or in a file (including a rod file)", fullName="intervals", shortName="L", required=false, exclusiveOf="intervalsString", validation="")
  var intervals: Seq[File] = Nil
  def L = this.intervals
  def L_=(value: Seq[File]) { this.intervals = value }

  @Argument(doc="One or more genomic intervals over which to operate. Can be explicitly specified on the command line or in a file (including a rod file)", fullName="intervalsString", shortName="L", required=false, exclusiveOf="intervals", validation="")
  var intervalsString: Seq[String] = Nil
  /**
   * Named LString because L is already the alias for the file list.
   */
  def LString = this.intervalsString
  def LString_=(value: Seq[String]) { this.intervalsString = value }

  /**
   * Mirrors the -L pair. Files are tracked as inputs, strings are not, and both are emitted as
   * -XL.
   */
  @Input(doc="One or more genomic intervals to exclude from processing. Can be explicitly specified on the command line or in a file (including a rod file)", fullName="excludeIntervals", shortName="XL", required=false, exclusiveOf="excludeIntervalsString", validation="")
  var excludeIntervals: Seq[File] = Nil
  /**
   * Like L, this alias covers the file list only; string exclusions go through XLString.
   */
  def XL = this.excludeIntervals
  def XL_=(value: Seq[File]) { this.excludeIntervals = value }

  @Argument(doc="One or more genomic intervals to exclude from processing. Can be explicitly specified on the command line or in a file (including a rod file)", fullName="excludeIntervalsString", shortName="XL", required=false, exclusiveOf="excludeIntervals", validation="")
  var excludeIntervalsString: Seq[String] = Nil
  def XLString = this.excludeIntervalsString
  def XLString_=(value: Seq[String]) { this.excludeIntervalsString = value }

  /**
   * Null by default, leaving the engine's own rule for combining the -L and -XL sets.
   */
  @Argument(doc="Indicates the set merging approach the interval parser should use to combine the various -L or -XL inputs", fullName="interval_set_rule", shortName="isr", required=false, exclusiveOf="", validation="")
  var interval_set_rule: IntervalSetRule = _
  def isr = this.interval_set_rule
  def isr_=(value: IntervalSetRule) { this.interval_set_rule = value }

  /**
   * Null by default, so -im is omitted unless a script sets an IntervalMergingRule.
   */
  @Argument(doc="Indicates the interval merging rule we should use for abutting intervals", fullName="interval_merging", shortName="im", required=false, exclusiveOf="", validation="")
  var interval_merging: IntervalMergingRule = _
  def im = this.interval_merging
  def im_=(value: IntervalMergingRule) { this.interval_merging = value }

  /**
   * None omits -ip. Some(100) adds -ip 100.
   */
  @Argument(doc="Indicates how many basepairs of padding to include around each of the intervals specified with the -L/--intervals argument", fullName="interval_padding", shortName="ip", required=false, exclusiveOf="", validation="")
  var interval_padding: Option[Int] = None
  def ip = this.interval_padding
  def ip_=(value: Option[Int]) { this.interval_padding = value }

  @Input(doc="Reference sequence file", fullName="reference_sequence", shortName="R", required=false, exclusiveOf="", validation="")
  var reference_sequence: File = _
  def R = this.reference_sequence
  def R_=(value: File) { this.reference_sequence = value }

  /**
   * Boolean fields default to false via "= _". The switch is emitted only when set to true.
   */
  @Argument(doc="Makes the GATK behave non deterministically, that is, the random numbers generated will be different in every run", fullName="nonDeterministicRandomSeed", shortName="ndrs", required=false, exclusiveOf="", validation="")
  var nonDeterministicRandomSeed: Boolean = _
  def ndrs = this.nonDeterministicRandomSeed
  def ndrs_=(value: Boolean) { this.nonDeterministicRandomSeed = value }

  /**
   * With no short name, commandLine writes the long two-dash form --disableDithering, as it does
   * for allow_intervals_with_unindexed_bam.
   */
  @Argument(doc="Completely eliminates randomized dithering from rank sum tests. To be used in the testing framework where dynamic parallelism can result in differing numbers of calls to the random generator.", fullName="disableDithering", shortName="", required=false, exclusiveOf="", validation="")
  var disableDithering: Boolean = _

  /**
   * The number is read together with maxRuntimeUnits. Some(30) with MINUTES and Some(30) with
   * SECONDS give different limits, and each flag is emitted independently.
   */
  @Argument(doc="If provided, that GATK will stop execution cleanly as soon after maxRuntime has been exceeded, truncating the run but not exiting with a failure.  By default the value is interpreted in minutes, but this can be changed by maxRuntimeUnits", fullName="maxRuntime", shortName="maxRuntime", required=false, exclusiveOf="", validation="")
  var maxRuntime: Option[Long] = None

  /**
   * Null by default, so -maxRuntimeUnits is omitted. A java.util.concurrent.TimeUnit printed with
   * "%s" gives its constant name, so TimeUnit.SECONDS becomes -maxRuntimeUnits SECONDS.
   */
  @Argument(doc="The TimeUnit for maxRuntime", fullName="maxRuntimeUnits", shortName="maxRuntimeUnits", required=false, exclusiveOf="", validation="")
  var maxRuntimeUnits: java.util.concurrent.TimeUnit = _

  /**
   * Null by default, which omits -dt.
   */
  @Argument(doc="Type of reads downsampling to employ at a given locus.  Reads will be selected randomly to be removed from the pile based on the method described here", fullName="downsampling_type", shortName="dt", required=false, exclusiveOf="", validation="")
  var downsampling_type: DownsampleType = _
  def dt = this.downsampling_type
  def dt_=(value: DownsampleType) { this.downsampling_type = value }

  /**
   * This wrapper passes the fraction through without checking it against the documented 0.0-1.0
   * range.
   */
  @Argument(doc="Fraction [0.0-1.0] of reads to downsample to", fullName="downsample_to_fraction", shortName="dfrac", required=false, exclusiveOf="", validation="")
  var downsample_to_fraction: Option[Double] = None
  /**
   * The alias reads and writes the same Option as the long name, so gatk.dfrac = Some(0.25) yields
   * -dfrac 0.25 with the default format.
   */
  def dfrac = this.downsample_to_fraction
  def dfrac_=(value: Option[Double]) { this.downsample_to_fraction = value }
  /**
   * Used as the format for -dfrac in commandLine. The default "%s" prints the Double as Scala
   * renders it. A format such as "%.2f" would turn Some(0.5) into "0.50".
   */
  @Argument(doc="Format string for downsample_to_fraction", fullName="downsample_to_fractionFormat", shortName="", required=false, exclusiveOf="", validation="")
  var downsample_to_fractionFormat: String = "%s"

  /**
   * None omits -dcov. Some(250) adds -dcov 250 next to any -dt and -dfrac that are set, without
   * checking how they combine.
   */
  @Argument(doc="Coverage [integer] to downsample to at any given locus; note that downsampled reads are randomly selected from all possible reads at a locus. For non-locus-based traversals (eg., ReadWalkers), this sets the maximum number of reads at each alignment start position.", fullName="downsample_to_coverage", shortName="dcov", required=false, exclusiveOf="", validation="")
  var downsample_to_coverage: Option[Int] = None
  def dcov = this.downsample_to_coverage
  def dcov_=(value: Option[Int]) { this.downsample_to_coverage = value }

  /**
   * No alias, since the field name equals the flag name. Null omits -baq.
   */
  @Argument(doc="Type of BAQ calculation to apply in the engine", fullName="baq", shortName="baq", required=false, exclusiveOf="", validation="")
  var baq: CalculationMode = _

  /**
   * With the default format, Some(30.0) prints as -baqGOP 30.0. None leaves the engine's default
   * penalty.
   */
  @Argument(doc="BAQ gap open penalty (Phred Scaled).  Default value is 40.  30 is perhaps better for whole genome call sets", fullName="baqGapOpenPenalty", shortName="baqGOP", required=false, exclusiveOf="", validation="")
  var baqGapOpenPenalty: Option[Double] = None
  def baqGOP = this.baqGapOpenPenalty
  def baqGOP_=(value: Option[Double]) { this.baqGapOpenPenalty = value }
  /**
   * Used as the format for -baqGOP. The default "%s" passes the Double through unchanged.
   */
  @Argument(doc="Format string for baqGapOpenPenalty", fullName="baqGapOpenPenaltyFormat", shortName="", required=false, exclusiveOf="", validation="")
  var baqGapOpenPenaltyFormat: String = "%s"

  /**
   * One of the plain switches: false, the default, omits -fixMisencodedQuals entirely.
   */
  @Argument(doc="Fix mis-encoded base quality scores", fullName="fix_misencoded_quality_scores", shortName="fixMisencodedQuals", required=false, exclusiveOf="", validation="")
  var fix_misencoded_quality_scores: Boolean = _
  def fixMisencodedQuals = this.fix_misencoded_quality_scores
  def fixMisencodedQuals_=(value: Boolean) { this.fix_misencoded_quality_scores = value }

  /**
   * Independent of fixMisencodedQuals: each switch is emitted by its own conditional, so both can
   * appear together.
   */
  @Argument(doc="Do not fail when encountering base qualities that are too high and that seemingly indicate a problem with the base quality encoding of the BAM file", fullName="allow_potentially_misencoded_quality_scores", shortName="allowPotentiallyMisencodedQuals", required=false, exclusiveOf="", validation="")
  var allow_potentially_misencoded_quality_scores: Boolean = _
  def allowPotentiallyMisencodedQuals = this.allow_potentially_misencoded_quality_scores
  def allowPotentiallyMisencodedQuals_=(value: Boolean) { this.allow_potentially_misencoded_quality_scores = value }

  @Argument(doc="If provided, a GATK runtime performance log will be written to this file", fullName="performanceLog", shortName="PF", required=false, exclusiveOf="", validation="")
  var performanceLog: File = _
  def PF = this.performanceLog
  def PF_=(value: File) { this.performanceLog = value }

  /**
   * True adds -OQ. False adds nothing.
   */
  @Argument(doc="If set, use the original base quality scores from the OQ tag when present instead of the standard scores", fullName="useOriginalQualities", shortName="OQ", required=false, exclusiveOf="", validation="")
  var useOriginalQualities: Boolean = _
  def OQ = this.useOriginalQualities
  def OQ_=(value: Boolean) { this.useOriginalQualities = value }

  @Input(doc="The input covariates table file which enables on-the-fly base quality score recalibration (intended for use with BaseRecalibrator and PrintReads)", fullName="BQSR", shortName="BQSR", required=false, exclusiveOf="", validation="")
  var BQSR: File = _

  /**
   * None omits -qq. Some(16) adds -qq 16 whether or not BQSR is set.
   */
  @Argument(doc="Quantize quality scores to a given number of levels (with -BQSR)", fullName="quantize_quals", shortName="qq", required=false, exclusiveOf="", validation="")
  var quantize_quals: Option[Int] = None
  def qq = this.quantize_quals
  def qq_=(value: Option[Int]) { this.quantize_quals = value }

  /**
   * The switch is emitted whenever true, with no check that -BQSR is also present.
   */
  @Argument(doc="If true, disables printing of base insertion and base deletion tags (with -BQSR)", fullName="disable_indel_quals", shortName="DIQ", required=false, exclusiveOf="", validation="")
  var disable_indel_quals: Boolean = _
  def DIQ = this.disable_indel_quals
  def DIQ_=(value: Boolean) { this.disable_indel_quals = value }

  /**
   * Set on its own from DIQ; both switches may be emitted in one command.
   */
  @Argument(doc="If true, enables printing of the OQ tag with the original base qualities (with -BQSR)", fullName="emit_original_quals", shortName="EOQ", required=false, exclusiveOf="", validation="")
  var emit_original_quals: Boolean = _
  def EOQ = this.emit_original_quals
  def EOQ_=(value: Boolean) { this.emit_original_quals = value }

  /**
   * None omits -preserveQ. Some(6) adds -preserveQ 6.
   */
  @Argument(doc="Bases with quality scores less than this threshold won't be recalibrated (with -BQSR)", fullName="preserve_qscores_less_than", shortName="preserveQ", required=false, exclusiveOf="", validation="")
  var preserve_qscores_less_than: Option[Int] = None
  def preserveQ = this.preserve_qscores_less_than
  def preserveQ_=(value: Option[Int]) { this.preserve_qscores_less_than = value }

  /**
   * No alias. Some(30.0) prints as -globalQScorePrior 30.0 under the default "%s" format.
   */
  @Argument(doc="The global Qscore Bayesian prior to use in the BQSR. If specified, this value will be used as the prior for all mismatch quality scores instead of the actual reported quality score", fullName="globalQScorePrior", shortName="globalQScorePrior", required=false, exclusiveOf="", validation="")
  var globalQScorePrior: Option[Double] = None
  /**
   * Used as the format for -globalQScorePrior. The default "%s" passes the Double through
   * unchanged.
   */
  @Argument(doc="Format string for globalQScorePrior", fullName="globalQScorePriorFormat", shortName="", required=false, exclusiveOf="", validation="")
  var globalQScorePriorFormat: String = "%s"

  /**
   * The long name is kept as the field, and the shorter allowBqsrOnReducedBams is exposed as both
   * alias and flag.
   */
  @Argument(doc="Do not fail when running base quality score recalibration on a reduced BAM file even though we highly recommend against it", fullName="allow_bqsr_on_reduced_bams_despite_repeated_warnings", shortName="allowBqsrOnReducedBams", required=false, exclusiveOf="", validation="")
  var allow_bqsr_on_reduced_bams_despite_repeated_warnings: Boolean = _
  def allowBqsrOnReducedBams = this.allow_bqsr_on_reduced_bams_despite_repeated_warnings
  def allowBqsrOnReducedBams_=(value: Boolean) { this.allow_bqsr_on_reduced_bams_despite_repeated_warnings = value }

  /**
   * Stored as a Scala Byte, so only -128 to 127 fit. Some(20.toByte) prints -DBQ 20.
   */
  @Argument(doc="If reads are missing some or all base quality scores, this value will be used for all base quality scores", fullName="defaultBaseQualities", shortName="DBQ", required=false, exclusiveOf="", validation="")
  var defaultBaseQualities: Option[Byte] = None
  def DBQ = this.defaultBaseQualities
  def DBQ_=(value: Option[Byte]) { this.defaultBaseQualities = value }

  /**
   * Uses the samtools stringency enum by its full path rather than an import. Null omits -S.
   */
  @Argument(doc="How strict should we be with validation", fullName="validation_strictness", shortName="S", required=false, exclusiveOf="", validation="")
  var validation_strictness: net.sf.samtools.SAMFileReader.ValidationStringency = _
  def S = this.validation_strictness
  def S_=(value: net.sf.samtools.SAMFileReader.ValidationStringency) { this.validation_strictness = value }

  /**
   * rpr and kpr are independent Booleans. If both are true, both switches are emitted.
   */
  @Argument(doc="Should we override the Walker's default and remove program records from the SAM header", fullName="remove_program_records", shortName="rpr", required=false, exclusiveOf="", validation="")
  var remove_program_records: Boolean = _
  /**
   * Setting rpr does not clear kpr. The two are separate fields.
   */
  def rpr = this.remove_program_records
  def rpr_=(value: Boolean) { this.remove_program_records = value }

  @Argument(doc="Should we override the Walker's default and keep program records from the SAM header", fullName="keep_program_records", shortName="kpr", required=false, exclusiveOf="", validation="")
  var keep_program_records: Boolean = _
  def kpr = this.keep_program_records
  def kpr_=(value: Boolean) { this.keep_program_records = value }

  /**
   * Typed as ValidationExclusion.TYPE, imported under the bare name TYPE. Null omits -U.
   */
  @Argument(doc="If set, enables unsafe operations: nothing will be checked at runtime.  For expert users only who know what they are doing.  We do not support usage of this argument.", fullName="unsafe", shortName="U", required=false, exclusiveOf="", validation="")
  var unsafe: TYPE = _
  def U = this.unsafe
  def U_=(value: TYPE) { this.unsafe = value }

  /**
   * No alias: both the field and the short name are this full long name, and commandLine emits it
   * with a single dash.
   */
  @Argument(doc="UNSAFE FOR GENERAL USE (FOR TEST SUITE USE ONLY). Disable both auto-generation of index files and index file locking when reading VCFs and other rods and an index isn't present or is out-of-date. The file locking necessary for auto index generation to work safely is prone to random failures/hangs on certain platforms, which makes it desirable to disable it for situations like test suite runs where the indices are already known to exist, however this option is unsafe in general because it allows reading from index files without first acquiring a lock.", fullName="disable_auto_index_creation_and_locking_when_reading_rods", shortName="disable_auto_index_creation_and_locking_when_reading_rods", required=false, exclusiveOf="", validation="")
  var disable_auto_index_creation_and_locking_when_reading_rods: Boolean = _

  /**
   * Besides becoming -nt, this feeds nCoresRequest in freezeFieldValues.
   */
  @Argument(doc="How many data threads should be allocated to running this analysis.", fullName="num_threads", shortName="nt", required=false, exclusiveOf="", validation="")
  var num_threads: Option[Int] = None
  /**
   * The alias shares the field used by freezeFieldValues, so gatk.nt = Some(4) affects both the
   * -nt flag and the core request.
   */
  def nt = this.num_threads
  def nt_=(value: Option[Int]) { this.num_threads = value }

  /**
   * Multiplied into nCoresRequest in freezeFieldValues, on top of nt when that is set.
   */
  @Argument(doc="How many CPU threads should be allocated per data thread to running this analysis?", fullName="num_cpu_threads_per_data_thread", shortName="nct", required=false, exclusiveOf="", validation="")
  var num_cpu_threads_per_data_thread: Option[Int] = None
  /**
   * Setting nct through this alias also changes nCoresRequest once freezeFieldValues runs.
   */
  def nct = this.num_cpu_threads_per_data_thread
  def nct_=(value: Option[Int]) { this.num_cpu_threads_per_data_thread = value }

  /**
   * Only becomes -nit. Unlike nt and nct, it plays no part in nCoresRequest.
   */
  @Argument(doc="How many of the given threads should be allocated to IO", fullName="num_io_threads", shortName="nit", required=false, exclusiveOf="", validation="")
  var num_io_threads: Option[Int] = None
  def nit = this.num_io_threads
  def nit_=(value: Option[Int]) { this.num_io_threads = value }

  /**
   * True adds -mte. False adds nothing.
   */
  @Argument(doc="Enable GATK threading efficiency monitoring", fullName="monitorThreadEfficiency", shortName="mte", required=false, exclusiveOf="", validation="")
  var monitorThreadEfficiency: Boolean = _
  def mte = this.monitorThreadEfficiency
  def mte_=(value: Boolean) { this.monitorThreadEfficiency = value }

  /**
   * None omits -bfh, leaving the handle limit to the engine.
   */
  @Argument(doc="The total number of BAM file handles to keep open simultaneously", fullName="num_bam_file_handles", shortName="bfh", required=false, exclusiveOf="", validation="")
  var num_bam_file_handles: Option[Int] = None
  def bfh = this.num_bam_file_handles
  def bfh_=(value: Option[Int]) { this.num_bam_file_handles = value }

  /**
   * Declared as strings, not input files, since an entry may be a <TAG>:<STRING> filter. Each is
   * emitted as its own -rgbl flag.
   */
  @Argument(doc="Filters out read groups matching <TAG>:<STRING> or a .txt file containing the filter strings one per line.", fullName="read_group_black_list", shortName="rgbl", required=false, exclusiveOf="", validation="")
  var read_group_black_list: Seq[String] = Nil
  def rgbl = this.read_group_black_list
  def rgbl_=(value: Seq[String]) { this.read_group_black_list = value }

  @Argument(doc="Pedigree files for samples", fullName="pedigree", shortName="ped", required=false, exclusiveOf="", validation="")
  var pedigree: Seq[File] = Nil
  def ped = this.pedigree
  def ped_=(value: Seq[File]) { this.pedigree = value }

  /**
   * Emitted after the file-based -ped entries, one -pedString per string.
   */
  @Argument(doc="Pedigree string for samples", fullName="pedigreeString", shortName="pedString", required=false, exclusiveOf="", validation="")
  var pedigreeString: Seq[String] = Nil
  def pedString = this.pedigreeString
  def pedString_=(value: Seq[String]) { this.pedigreeString = value }

  /**
   * Null omits -pedValidationType.
   */
  @Argument(doc="How strict should we be in validating the pedigree information?", fullName="pedigreeValidationType", shortName="pedValidationType", required=false, exclusiveOf="", validation="")
  var pedigreeValidationType: PedigreeValidationType = _
  def pedValidationType = this.pedigreeValidationType
  def pedValidationType_=(value: PedigreeValidationType) { this.pedigreeValidationType = value }

  /**
   * No short name, so commandLine writes the two-dash long form
   * --allow_intervals_with_unindexed_bam.
   */
  @Argument(doc="Allow interval processing with an unsupported BAM.  NO INTEGRATION TESTS are available.  Use at your own risk.", fullName="allow_intervals_with_unindexed_bam", shortName="", required=false, exclusiveOf="", validation="")
  var allow_intervals_with_unindexed_bam: Boolean = _

  /**
   * True adds -generateShadowBCF. False adds nothing.
   */
  @Argument(doc="If provided, whenever we create a VCFWriter we will also write out a BCF file alongside it, for testing purposes", fullName="generateShadowBCF", shortName="generateShadowBCF", required=false, exclusiveOf="", validation="")
  var generateShadowBCF: Boolean = _

  /**
   * Passed as a free string. The level name is not checked here.
   */
  @Argument(doc="Set the minimum level of logging, i.e. setting INFO get's you INFO up to FATAL, setting ERROR gets you ERROR and FATAL level logging.", fullName="logging_level", shortName="l", required=false, exclusiveOf="", validation="")
  var logging_level: String = _
  /**
   * A one-letter alias, l, for the level string. Null omits -l.
   */
  def l = this.logging_level
  def l_=(value: String) { this.logging_level = value }

  @Gather(classOf[SimpleTextGatherFunction])
  @Output(doc="Set the logging location", fullName="log_to_file", shortName="log", required=false, exclusiveOf="", validation="")
  var log_to_file: File = _
  /**
   * Null omits -log, and the engine keeps its own logging destination.
   */
  def log = this.log_to_file
  def log_=(value: File) { this.log_to_file = value }

  /**
   * True emits -h. Nothing else in this class reacts to it.
   */
  @Argument(doc="Generate this help message", fullName="help", shortName="h", required=false, exclusiveOf="", validation="")
  var help: Boolean = _
  def h = this.help
  def h_=(value: Boolean) { this.help = value }

  /**
   * Has no short alias, unlike help.
   */
  @Argument(doc="Output version information", fullName="version", shortName="version", required=false, exclusiveOf="", validation="")
  var version: Boolean = _

  /**
   * Runs once field values are settled. It derives the hidden index dependencies and the core
   * request from the user-set fields.
   */
  override def freezeFieldValues() {
    // The base class finishes its freezing before the index and core-count derivations below are
    // added.
    super.freezeFieldValues()

    // Register the possible .bai index locations of each BAM input as dependencies
    this.input_fileIndexes ++= this.input_file
      .filter(orig => orig != null && orig.getName.endsWith(".bam"))
      .flatMap(orig => Seq(new File(orig.getPath + ".bai"), new File(orig.getPath.stripSuffix(".bam") + ".bai")))

    // Order matters here. The data-thread count is copied first, so the per-data-thread count
    // below multiplies it rather than replacing it. With nt=4 and nct=2 the request becomes 8.
    // With only nct=3 it becomes 1*3=3. With only nt=4 it stays 4. With neither set, whatever
    // nCoresRequest already held is left untouched.
    if (num_threads.isDefined)
      // When nt is set, this replaces any nCoresRequest already set on the job, including a value
      // a script assigned directly.
      nCoresRequest = num_threads
    // The product is not range-checked. With nct set to Some(0), the request becomes Some(0).
    if (num_cpu_threads_per_data_thread.isDefined)
      // getOrElse(1) treats a missing nCoresRequest as one core. The inner getOrElse cannot fall
      // through because this branch runs only when nct is defined.
      nCoresRequest = Some(nCoresRequest.getOrElse(1) * num_cpu_threads_per_data_thread.getOrElse(1))
  }
  
  /**
   * Flags appear in field order. required always emits -T. optional skips unset (None or null)
   * values, conditional emits its switch only when the Boolean is true, and repeat emits one flag
   * per element. An empty Seq therefore adds nothing.
   */
  override def commandLine = super.commandLine +
  required("-T", analysis_type, spaceSeparated=true, escape=true, format="%s") +
  repeat("-I", input_file, spaceSeparated=true, escape=true, format="%s", formatPrefix=TaggedFile.formatCommandLineParameter) +
  optional("-rbs", read_buffer_size, spaceSeparated=true, escape=true, format="%s") +
  optional("-et", phone_home, spaceSeparated=true, escape=true, format="%s") +
  optional("-K", gatk_key, spaceSeparated=true, escape=true, format="%s") +
  optional("-tag", tag, spaceSeparated=true, escape=true, format="%s") +
  repeat("-rf", read_filter, spaceSeparated=true, escape=true, format="%s") +
  repeat("-L", intervals, spaceSeparated=true, escape=true, format="%s") +
  repeat("-L", intervalsString, spaceSeparated=true, escape=true, format="%s") +
  repeat("-XL", excludeIntervals, spaceSeparated=true, escape=true, format="%s") +
  repeat("-XL", excludeIntervalsString, spaceSeparated=true, escape=true, format="%s") +
  optional("-isr", interval_set_rule, spaceSeparated=true, escape=true, format="%s") +
  optional("-im", interval_merging, spaceSeparated=true, escape=true, format="%s") +
  optional("-ip", interval_padding, spaceSeparated=true, escape=true, format="%s") +
  optional("-R", reference_sequence, spaceSeparated=true, escape=true, format="%s") +
  conditional(nonDeterministicRandomSeed, "-ndrs", escape=true, format="%s") +
  conditional(disableDithering, "--disableDithering", escape=true, format="%s") +
  optional("-maxRuntime", maxRuntime, spaceSeparated=true, escape=true, format="%s") +
  optional("-maxRuntimeUnits", maxRuntimeUnits, spaceSeparated=true, escape=true, format="%s") +
  optional("-dt", downsampling_type, spaceSeparated=true, escape=true, format="%s") +
  optional("-dfrac", downsample_to_fraction, spaceSeparated=true, escape=true, format=downsample_to_fractionFormat) +
  optional("-dcov", downsample_to_coverage, spaceSeparated=true, escape=true, format="%s") +
  optional("-baq", baq, spaceSeparated=true, escape=true, format="%s") +
  optional("-baqGOP", baqGapOpenPenalty, spaceSeparated=true, escape=true, format=baqGapOpenPenaltyFormat) +
  conditional(fix_misencoded_quality_scores, "-fixMisencodedQuals", escape=true, format="%s") +
  conditional(allow_potentially_misencoded_quality_scores, "-allowPotentiallyMisencodedQuals", escape=true, format="%s") +
  optional("-PF", performanceLog, spaceSeparated=true, escape=true, format="%s") +
  conditional(useOriginalQualities, "-OQ", escape=true, format="%s") +
  optional("-BQSR", BQSR, spaceSeparated=true, escape=true, format="%s") +
  optional("-qq", quantize_quals, spaceSeparated=true, escape=true, format="%s") +
  conditional(disable_indel_quals, "-DIQ", escape=true, format="%s") +
  conditional(emit_original_quals, "-EOQ", escape=true, format="%s") +
  optional("-preserveQ", preserve_qscores_less_than, spaceSeparated=true, escape=true, format="%s") +
  optional("-globalQScorePrior", globalQScorePrior, spaceSeparated=true, escape=true, format=globalQScorePriorFormat) +
  conditional(allow_bqsr_on_reduced_bams_despite_repeated_warnings, "-allowBqsrOnReducedBams", escape=true, format="%s") +
  optional("-DBQ", defaultBaseQualities, spaceSeparated=true, escape=true, format="%s") +
  optional("-S", validation_strictness, spaceSeparated=true, escape=true, format="%s") +
  conditional(remove_program_records, "-rpr", escape=true, format="%s") +
  conditional(keep_program_records, "-kpr", escape=true, format="%s") +
  optional("-U", unsafe, spaceSeparated=true, escape=true, format="%s") +
  conditional(disable_auto_index_creation_and_locking_when_reading_rods, "-disable_auto_index_creation_and_locking_when_reading_rods", escape=true, format="%s") +
  optional("-nt", num_threads, spaceSeparated=true, escape=true, format="%s") +
  optional("-nct", num_cpu_threads_per_data_thread, spaceSeparated=true, escape=true, format="%s") +
  optional("-nit", num_io_threads, spaceSeparated=true, escape=true, format="%s") +
  conditional(monitorThreadEfficiency, "-mte", escape=true, format="%s") +
  optional("-bfh", num_bam_file_handles, spaceSeparated=true, escape=true, format="%s") +
  repeat("-rgbl", read_group_black_list, spaceSeparated=true, escape=true, format="%s") +
  repeat("-ped", pedigree, spaceSeparated=true, escape=true, format="%s") +
  repeat("-pedString", pedigreeString, spaceSeparated=true, escape=true, format="%s") +
  optional("-pedValidationType", pedigreeValidationType, spaceSeparated=true, escape=true, format="%s") +
  conditional(allow_intervals_with_unindexed_bam, "--allow_intervals_with_unindexed_bam", escape=true, format="%s") +
  conditional(generateShadowBCF, "-generateShadowBCF", escape=true, format="%s") +
  optional("-l", logging_level, spaceSeparated=true, escape=true, format="%s") +
  optional("-log", log_to_file, spaceSeparated=true, escape=true, format="%s") +
  conditional(help, "-h", escape=true, format="%s") +
  conditional(version, "-version", escape=true, format="%s")
}
