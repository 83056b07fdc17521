/*
 * Describes one SomaticIndelDetector run as a GATK Queue job that can be split by reads and later
 * merged. The annotated fields hold the walker's options. freezeFieldValues runs before the
 * command line is built and derives the index file from out. commandLine then turns each set field
 * into its flag. The short-named accessors at the end read and write the same fields as their
 * long-named twins, so a script can use either spelling.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File

import org.tornenex.sting.commandline._
import org.tornenex.sting.gatk.io.stubs.VCFWriterArgumentTypeDescriptor
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.utils.io.IOUtils

class SomaticIndelDetector extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "SomaticIndelDetector"
  analysis_type = "SomaticIndelDetector"
  // The job is split with ReadScatterFunction, and each piece's output is merged by the gatherer
  // declared on out.
  scatterClass = classOf[ReadScatterFunction]

  /**
   * Left null when unset, so no -o flag is emitted. When several scattered outputs exist, they are
   * merged with CatVariantsGatherer.
   */
  @Output(fullName="out", doc="File to write variants (indels) in VCF format", shortName="o", required=false)
  @Gather(classOf[CatVariantsGatherer])
  var out: File = _

  /**
   * Never set by callers; only freezeFieldValues assigns it. Gather is disabled so the per-piece
   * index files are not merged.
   */
  @Output(fullName="outIndex", doc="Automatically generated index for out", shortName="", required=false)
  @Gather(enabled=false)
  private var outIndex: File = _

  @Argument(fullName="no_cmdline_in_header", doc="Don't output the usual VCF header tag with the command line. FOR DEBUGGING PURPOSES ONLY. This option is required in order to pass integration tests.", shortName="no_cmdline_in_header", required=false)
  var no_cmdline_in_header: Boolean = _

  @Argument(fullName="sites_only", doc="Just output sites without genotypes (i.e. only the first 8 columns of the VCF)", shortName="sites_only", required=false)
  var sites_only: Boolean = _

  @Argument(fullName="bcf", doc="force BCF output, regardless of the file's extension", shortName="bcf", required=false)
  var bcf: Boolean = _

  @Argument(fullName="metrics_file", doc="File to print callability metrics output", shortName="metrics", required=false)
  var metrics_file: File = _

  @Input(fullName="genotype_intervals", doc="Calls will be made at each position within the specified interval(s), whether there is an indel or not", shortName="genotype", required=false)
  var genotype_intervals: File = _

  @Argument(fullName="unpaired", doc="Perform unpaired calls (no somatic status detection)", shortName="unpaired", required=false)
  var unpaired: Boolean = _

  @Argument(fullName="verboseOutput", doc="Verbose output file in text format", shortName="verbose", required=false)
  var verboseOutput: File = _

  @Argument(fullName="bedOutput", doc="Lightweight bed output file (only positions and events, no stats/annotations)", shortName="bed", required=false)
  var bedOutput: File = _

  @Argument(fullName="refseq", doc="Name of RefSeq transcript annotation file. If specified, indels will be annotated with GENOMIC/UTR/INTRON/CODING and with the gene name", shortName="refseq", required=false)
  var refseq: String = _

  /**
   * With the default of Nil no -filter flag is written. Each expression becomes its own -filter
   * argument, in sequence order.
   */
  @Argument(fullName="filter_expressions", doc="One or more logical expressions. If any of the expressions is TRUE, putative indel will be discarded and nothing will be printed into the output (unless genotyping at the specific position is explicitly requested, see -genotype). " +
      "Default: T_COV<6||N_COV<4||T_INDEL_F<0.3||T_INDEL_CF<0.7", shortName="filter", required=false)
  var filter_expressions: Seq[String] = Nil

  @Argument(fullName="indel_debug", doc="Detailed printout for debugging, do not turn this on", shortName="idebug", required=false)
  var indel_debug: Boolean = _

  @Argument(fullName="window_size", doc="Size (bp) of the sliding window used for accumulating the coverage. May need to be increased to accomodate longer reads or longer deletions. " +
      "A read can be fit into the window if its length on the reference (i.e. read length + length of deletion gap(s) if any) is smaller than the window size. Reads that do not fit will be ignored, so long deletions can not be called if window is too small", shortName="ws", required=false)
  /**
   * None leaves -ws off the command line, so the walker keeps its own window size; Some(n) passes
   * n.
   */
  var window_size: Option[Int] = None

  /**
   * Like window_size, None omits -mnr and Some(n) passes n.
   */
  @Argument(fullName="maxNumberOfReads", doc="Maximum number of reads to cache in the window; if number of reads exceeds this number, the window will be skipped and no calls will be made from it", shortName="mnr", required=false)
  var maxNumberOfReads: Option[Int] = None

  @Argument(fullName="filter_mismatching_base_and_quals", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName="filterMBQ", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /**
   * The parent's values are frozen first, then the index path is derived. The derived path lets
   * Queue track the index as an output of this job.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()

    // No index is predicted when out is unset, when IOUtils treats out as a special file, or when
    // the path is judged compressed. For example, out = calls.vcf gives outIndex = calls.vcf.idx.
    if (out != null && !IOUtils.isSpecialFile(out) && !VCFWriterArgumentTypeDescriptor.isCompressed(out.getPath))
      outIndex = new File(out.getPath + ".idx")

  }
  /**
   * The parent command line is extended in a fixed order. optional adds a flag and its value only
   * when the field holds one, conditional adds a bare flag only when its Boolean is true, and
   * repeat adds one flag per element. For example, out = a.vcf, unpaired = true and filter =
   * Seq("T_COV<6", "N_COV<4") add -o a.vcf, -unpaired, -filter T_COV<6 and -filter N_COV<4, each
   * escaped.
   */
  override def commandLine = super.commandLine + optional("-o", out, spaceSeparated=true, escape=true, format="%s") + conditional(no_cmdline_in_header, "-no_cmdline_in_header", escape=true, format="%s") + conditional(sites_only, "-sites_only", escape=true, format="%s") + conditional(bcf, "-bcf", escape=true, format="%s") + optional("-metrics", metrics_file, spaceSeparated=true, escape=true, format="%s") + optional("-genotype", genotype_intervals, spaceSeparated=true, escape=true, format="%s") + conditional(unpaired, "-unpaired", escape=true, format="%s") + optional("-verbose", verboseOutput, spaceSeparated=true, escape=true, format="%s") + optional("-bed", bedOutput, spaceSeparated=true, escape=true, format="%s") + optional("-refseq", refseq, spaceSeparated=true, escape=true, format="%s") + repeat("-filter", filter_expressions, spaceSeparated=true, escape=true, format="%s") + conditional(indel_debug, "-idebug", escape=true, format="%s") + optional("-ws", window_size, spaceSeparated=true, escape=true, format="%s") + optional("-mnr", maxNumberOfReads, spaceSeparated=true, escape=true, format="%s") + conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
  /**
   * Each pair below reads and writes the same field as the long name, matching the flag spelling,
   * so the two names always agree.
   */
  def o = this.out
  def o_=(value: File) = this.out = value
  def metrics = this.metrics_file
  def metrics_=(value: File) = this.metrics_file = value
  def genotype = this.genotype_intervals
  def genotype_=(value: File) = this.genotype_intervals = value
  def verbose = this.verboseOutput
  def verbose_=(value: File) = this.verboseOutput = value
  def bed = this.bedOutput
  def bed_=(value: File) = this.bedOutput = value
  def filter = this.filter_expressions
  def filter_=(value: Seq[String]) = this.filter_expressions = value
  def idebug = this.indel_debug
  def idebug_=(value: Boolean) = this.indel_debug = value
  /**
   * Takes and returns an Option, so ws = Some(200) sets the window and None clears it.
   */
  def ws = this.window_size
  def ws_=(value: Option[Int]) = this.window_size = value
  def mnr = this.maxNumberOfReads
  def mnr_=(value: Option[Int]) = this.maxNumberOfReads = value
  /**
   * Setting filterMBQ to true adds -filterMBQ to the command line.
   */
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) = this.filter_mismatching_base_and_quals = value
}
