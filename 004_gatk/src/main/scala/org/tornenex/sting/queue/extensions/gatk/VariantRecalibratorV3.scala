/*
 * Describes one Queue job that runs the GATK analysis named VariantRecalibratorV3 and turns its
 * settings into a command line. A pipeline script first sets the public fields or their short-name
 * accessors. Then freezeFieldValues adds an index-file dependency for each input and resource
 * file. Last, commandLine renders each field as a flag through the base class's optional,
 * required, repeat and conditional helpers. Outputs marked with Gather are merged as plain text
 * when the job is split into parts.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Gather, Input, Output, Argument}
import org.tornenex.sting.gatk.walkers.variantrecalibrator3.variantrecalibration.VariantRecalibratorArgumentCollection
import collection.JavaConversions._
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction

/**
 * Every setting is a mutable field with no checks, so a value that breaks a rule fails only when
 * the analysis runs. The short-name def pairs read and write the same underlying field.
 */
class VariantRecalibratorV3 extends CommandLineGATK{
  // Both names hold the same string, so changing one without the other makes them disagree.
  analysisName = "VariantRecalibratorV3"
  analysis_type = "VariantRecalibratorV3"

  /**
   * Defaults to null through the underscore initializer. It is passed to optional with a fixed %s
   * format, so no format field exists for it.
   */
  @Argument(fullName="mode", shortName="mode", doc="Recalibration mode to employ: 1.) SNP for recalibrating only snps (emitting indels untouched in the output VCF); 2.) INDEL for indels; and 3.) BOTH for recalibrating both snps and indels simultaneously.", required=false)
  var mode: VariantRecalibratorArgumentCollection.Mode = _

  /**
   * Int options such as this one have no companion format field, so commandLine always renders
   * them with %s. For example, Some(4) becomes "-pmg 4" and None adds nothing.
   */
  @Argument(fullName="posMaxGaussians", shortName="pmg", doc="The maximum number of Gaussians to try during variational Bayes algorithm", required=false)
  var posMaxGaussians: Option[Int] = None

  /** Short name of posMaxGaussians */
  def pmg = this.posMaxGaussians
  /** Short name of posMaxGaussians */
  def pmg_=(value: Option[Int]) { this.posMaxGaussians = value }

  /**
   * Separate from posMaxGaussians, so the two models can be capped differently. It is emitted as
   * -nmg.
   */
  @Argument(fullName="negMaxGaussians", shortName="nmg", doc="The maximum number of Gaussians to try during variational Bayes (negative)", required=false)
  var negMaxGaussians: Option[Int] = None

  /** Short name of negMaxGaussians */
  def nmg = this.negMaxGaussians
  /** Short name of negMaxGaussians */
  def nmg_=(value: Option[Int]) { this.negMaxGaussians = value }

  /**
   * Emitted as -mI only when set; otherwise the analysis uses its own default.
   */
  @Argument(fullName="maxIterations", shortName="mI", doc="The maximum number of VBEM iterations to be performed in variational Bayes algorithm. Procedure will normally end when convergence is detected.", required=false)
  var maxIterations: Option[Int] = None

  /** Short name of maxIterations */
  def mI = this.maxIterations
  /** Short name of maxIterations */
  def mI_=(value: Option[Int]) { this.maxIterations = value }

  /**
   * Emitted as -nKM, rendered with %s like the other Int options.
   */
  @Argument(fullName="numKMeans", shortName="nKM", doc="The number of k-means iterations to perform in order to initialize the means of the Gaussians in the Gaussian mixture model.", required=false)
  var numKMeans: Option[Int] = None

  /** Short name of numKMeans */
  def nKM = this.numKMeans
  /** Short name of numKMeans */
  def nKM_=(value: Option[Int]) { this.numKMeans = value }

  /**
   * Double options come with a companion format string that commandLine passes as the format. For
   * example, Some(5.0) with the default "%s" gives "-std 5.0", while setting stdThresholdFormat to
   * "%.2f" gives "-std 5.00".
   */
  @Argument(fullName="stdThreshold", shortName="std", doc="If a variant has annotations more than -std standard deviations away from mean then don't use it for building the Gaussian mixture model.", required=false)
  var stdThreshold: Option[Double] = None

  /** Short name of stdThreshold */
  def std = this.stdThreshold
  /** Short name of stdThreshold */
  def std_=(value: Option[Double]) { this.stdThreshold = value }

  /**
   * An empty shortName means this field has no short flag. It only changes how stdThreshold is
   * rendered and is never emitted itself.
   */
  @Argument(fullName="stdThresholdFormat", shortName="", doc="Format string for stdThreshold", required=false)
  var stdThresholdFormat: String = "%s"

  /**
   * Rendered through qualThresholdFormat and emitted as -qual.
   */
  @Argument(fullName="qualThreshold", shortName="qual", doc="If a known variant has raw QUAL value less than -qual then don't use it for building the Gaussian mixture model.", required=false)
  var qualThreshold: Option[Double] = None

  /** Short name of qualThreshold */
  def qual = this.qualThreshold
  /** Short name of qualThreshold */
  def qual_=(value: Option[Double]) { this.qualThreshold = value }

  /**
   * Applies only when qualThreshold is set; with None the format is unused.
   */
  @Argument(fullName="qualThresholdFormat", shortName="", doc="Format string for qualThreshold", required=false)
  var qualThresholdFormat: String = "%s"

  /**
   * Uses the same long and short name, so -shrinkage is the only spelling on the built command.
   */
  @Argument(fullName="shrinkage", shortName="shrinkage", doc="The shrinkage parameter in the variational Bayes algorithm.", required=false)
  var shrinkage: Option[Double] = None
  /**
   * Paired with shrinkage in the same way as the other format fields.
   */
  @Argument(fullName="shrinkageFormat", shortName="", doc="Format string for shrinkage", required=false)
  var shrinkageFormat: String = "%s"

  /**
   * Emitted as -dirichlet, formatted by dirichletFormat.
   */
  @Argument(fullName="dirichlet", shortName="dirichlet", doc="The dirichlet parameter in the variational Bayes algorithm.", required=false)
  var dirichlet: Option[Double] = None
  /**
   * Formats only dirichlet.
   */
  @Argument(fullName="dirichletFormat", shortName="", doc="Format string for dirichlet", required=false)
  var dirichletFormat: String = "%s"

  /**
   * Although it is a count, the field is a Double, so it is rendered as a decimal. For example,
   * Some(20.0) gives "20.0" under the default format.
   */
  @Argument(fullName="priorCounts", shortName="priorCounts", doc="The number of prior counts to use in the variational Bayes algorithm.", required=false)
  var priorCounts: Option[Double] = None
  /**
   * Formats only priorCounts.
   */
  @Argument(fullName="priorCountsFormat", shortName="", doc="Format string for priorCounts", required=false)
  var priorCountsFormat: String = "%s"

  /**
   * Expressed as a fraction, not a percent, as the doc string shows. commandLine emits it as
   * -percentBad through percentBadVariantsFormat.
   */
  @Argument(fullName="percentBadVariants", shortName="percentBad", doc="What percentage of the worst scoring variants to use when building the Gaussian mixture model of bad variants. 0.07 means bottom 7 percent.", required=false)
  var percentBadVariants: Option[Double] = None

  /** Short name of percentBadVariants */
  def percentBad = this.percentBadVariants
  /** Short name of percentBadVariants */
  def percentBad_=(value: Option[Double]) { this.percentBadVariants = value }

  /**
   * Formats only percentBadVariants. For example, "%.3f" turns Some(0.07) into "0.070".
   */
  @Argument(fullName="percentBadVariantsFormat", shortName="", doc="Format string for percentBadVariants", required=false)
  var percentBadVariantsFormat: String = "%s"

  /**
   * This is a separate fraction from percentBadVariants and is emitted as -percentBadTree. Setting
   * one does not set the other.
   */
  @Argument(fullName="percentBadVariantsForTree", shortName="percentBadTree", doc="What percentage of the worst scoring variants to use when building the decision tree/random forest", required=false)
  var percentBadVariantsForTree: Option[Double] = None

  /** Short name of percentBadVariantsForTree */
  def percentBadTree = this.percentBadVariantsForTree
  /** Short name of percentBadVariantsForTree */
  def percentBadTree_=(value: Option[Double]) { this.percentBadVariantsForTree = value }

  /**
   * Formats only percentBadVariantsForTree.
   */
  @Argument(fullName="percentBadVariantsForTreeFormat", shortName="", doc="Format string for percentBadVariantsForTree", required=false)
  var percentBadVariantsForTreeFormat: String = "%s"

  /**
   * Emitted as -ignoreWorst and formatted by ignorePercentWorstGoodVariantsFormat.
   */
  @Argument(fullName="ignorePercentWorstGoodVariants", shortName="ignoreWorst", doc="What percentage of the worst scoring training sites to ignore when building the RF", required=false)
  var ignorePercentWorstGoodVariants: Option[Double] = None

  /** Short name of ignorePercentWorstGoodVariants */
  def ignoreWorst = this.ignorePercentWorstGoodVariants
  /** Short name of ignorePercentWorstGoodVariants */
  def ignoreWorst_=(value: Option[Double]) { this.ignorePercentWorstGoodVariants = value }

  /**
   * Formats only ignorePercentWorstGoodVariants.
   */
  @Argument(fullName="ignorePercentWorstGoodVariantsFormat", shortName="", doc="Format string for ignorePercentWorstGoodVariants", required=false)
  var ignorePercentWorstGoodVariantsFormat: String = "%s"

  /**
   * It has no short name, so commandLine emits the long form --additionalPercentGoodVariants with
   * two dashes.
   */
  @Argument(fullName="additionalPercentGoodVariants", shortName="", doc="Percentage of the best scoring sites to use as training sites for RF", required=false)
  var additionalPercentGoodVariants: Option[Double] = None
  /**
   * Formats only additionalPercentGoodVariants.
   */
  @Argument(fullName="additionalPercentGoodVariantsFormat", shortName="", doc="Format string for additionalPercentGoodVariants", required=false)
  var additionalPercentGoodVariantsFormat: String = "%s"

  /**
   * An Int count, emitted as -minNumBad with %s. Per its doc it takes priority over the
   * -percentBad fraction when needed.
   */
  @Argument(fullName="minNumBadVariants", shortName="minNumBad", doc="The minimum amount of worst scoring variants to use when building the Gaussian mixture model of bad variants. Will override -percentBad argument if necessary.", required=false)
  var minNumBadVariants: Option[Int] = None

  /** Short name of minNumBadVariants */
  def minNumBad = this.minNumBadVariants
  /** Short name of minNumBadVariants */
  def minNumBad_=(value: Option[Int]) { this.minNumBadVariants = value }

  /**
   * It is a plain String path, not a File, so Queue does not track it as an input or output. It
   * defaults to null and is emitted as --ROutputFile only when set.
   */
  @Argument(fullName="ROutputFile", shortName="", doc="File that the RScript outputs", required=false)
  var ROutputFile: String = _

  /**
   * Also a String path outside Queue's dependency tracking, emitted as --RScriptFile.
   */
  @Argument(fullName="RScriptFile", shortName="", doc="File that will contain the R Script", required=false)
  var RScriptFile: String = _

  /**
   * A String path emitted as --RInputFile. Like the other R paths, it plays no part in job
   * ordering.
   */
  @Argument(fullName="RInputFile", shortName="", doc="File that will contain raw data for the R script to read", required=false)
  var RInputFile: String = _

  /**
   * Although it holds a tree count, the type is String, so the text is passed through unchanged.
   * For example, "500" gives "--nTree 500".
   */
  @Argument(fullName="nTree", shortName="", doc="Number of trees for Random Forest", required=false)
  var nTree: String = _

  /**
   * Defaults to false. conditional adds --noNegativeModel only when the field is true.
   */
  @Argument(fullName="noNegativeModel", shortName="", doc="Disable negative modeling for GMM", required=false)
  var noNegativeModel: Boolean = _

  /**
   * This is an Argument rather than an Output, yet it is rendered with required. The -pdf flag
   * therefore always appears on the command, so the field must be set before the command is built.
   */
  @Argument(fullName="rPDF", shortName="pdf", doc="PDF file for tree ROC and importance plotting", required=true)
  var rPDF: File = _

  /** Short name of rPDF */
  def pdf = this.rPDF
  /** Short name of rPDF */
  def pdf_=(value: File) { this.rPDF = value }

  /**
   * repeat emits one -input flag per element, in list order, and builds each flag through
   * TaggedFile.formatCommandLineParameter. For example, two files give two -input entries.
   */
  @Input(fullName="input", shortName="input", doc="The raw input variants to be recalibrated", required=true)
  var input: Seq[File] = Nil
  /**
   * This list is private and filled only by freezeFieldValues. Being marked Input makes the index
   * files dependencies of the job, but they are never written on the command line.
   */
  @Input(fullName="inputIndexes", shortName="", doc="Dependencies on any indexes of input", required=false)
  private var inputIndexes: Seq[File] = Nil
  /**
   * Rendered like input, with one -resource flag per file built through
   * TaggedFile.formatCommandLineParameter.
   */
  @Input(fullName="resource", shortName="resource", doc="A list of sites for which to apply a prior probability of being correct but which aren't used by the algorithm", required=false)
  var resource: Seq[File] = Nil
  /**
   * Filled in freezeFieldValues from the resource list and used only as a dependency.
   */
  @Input(fullName="resourceIndexes", shortName="", doc="Dependencies on any indexes of resource", required=false)
  private var resourceIndexes: Seq[File] = Nil

  /**
   * When the job is split into parts, the per-part recal files are joined by
   * SimpleTextGatherFunction. Its required flag means the field must be set.
   */
  @Output(fullName="recal_file", shortName="recalFile", doc="The output recal file used by ApplyRecalibration", required=true)
  @Gather(classOf[SimpleTextGatherFunction])
  var recal_file: File = _

  /** Short name of recal_file */
  def recalFile = this.recal_file
  /** Short name of recal_file */
  def recalFile_=(value: File) { this.recal_file = value }

  /**
   * Gathered as text in the same way as recal_file and always emitted as -tranchesFile.
   */
  @Output(fullName="tranches_file", shortName="tranchesFile", doc="The output tranches file used by ApplyRecalibration", required=true)
  @Gather(classOf[SimpleTextGatherFunction])
  var tranches_file: File = _

  /** Short name of tranches_file */
  def tranchesFile = this.tranches_file
  /** Short name of tranches_file */
  def tranchesFile_=(value: File) { this.tranches_file = value }

  /**
   * Rendered through target_titvFormat. The doc string states it only affects plotting, not
   * filtering.
   */
  @Argument(fullName="target_titv", shortName="titv", doc="The expected novel Ti/Tv ratio to use when calculating FDR tranches and for display on the optimization curve output figures. (approx 2.15 for whole genome experiments). ONLY USED FOR PLOTTING PURPOSES!", required=false)
  var target_titv: Option[Double] = None

  /** Short name of target_titv */
  def titv = this.target_titv
  /** Short name of target_titv */
  def titv_=(value: Option[Double]) { this.target_titv = value }

  /**
   * Formats only target_titv.
   */
  @Argument(fullName="target_titvFormat", shortName="", doc="Format string for target_titv", required=false)
  var target_titvFormat: String = "%s"

  /**
   * Required, but it defaults to Nil. If left empty, repeat emits no -ian flags at all, so nothing
   * here checks that a value was given.
   */
  @Argument(fullName="initial_annotation", shortName="ian", doc="The names of the annotations which should used for calculations of an initial training set", required=true)
  var initial_annotation: Seq[String] = Nil

  /** Short name of initial_annotation */
  def ian = this.initial_annotation
  /** Short name of initial_annotation */
  def ian_=(value: Seq[String]) { this.initial_annotation = value }

  /**
   * Like initial_annotation, each name becomes its own -san flag in list order.
   */
  @Argument(fullName="final_annotation", shortName="san", doc="The names of the annotaitons which should be used for calculations of a final traning set", required=true)
  var final_annotation: Seq[String] = Nil

  /** Short name of final_annotation */
  def san = this.final_annotation
  /** Short name of final_annotation */
  def san_=(value: Seq[String]) { this.final_annotation = value }

  /**
   * The levels are Strings, so they are passed exactly as written. For example, Seq("1.0", "5.0")
   * gives "-tranche 1.0 -tranche 5.0".
   */
  @Argument(fullName="TStranche", shortName="tranche", doc="The levels of novel false discovery rate (FDR, implied by ti/tv) at which to slice the data. (in percent, that is 1.0 for 1 percent)", required=false)
  var TStranche: Seq[String] = Nil

  /** Short name of TStranche */
  def tranche = this.TStranche
  /** Short name of TStranche */
  def tranche_=(value: Seq[String]) { this.TStranche = value }

  /**
   * One -ignoreFilter flag is added per filter name. An empty list adds none.
   */
  @Argument(fullName="ignore_filter", shortName="ignoreFilter", doc="If specified the variant recalibrator will use variants even if the specified filter name is marked in the input VCF file", required=false)
  var ignore_filter: Seq[String] = Nil

  /** Short name of ignore_filter */
  def ignoreFilter = this.ignore_filter
  /** Short name of ignore_filter */
  def ignoreFilter_=(value: Seq[String]) { this.ignore_filter = value }

  /**
   * An optional output that is gathered as text when the job is split. It is emitted as
   * -rscriptFile only when set.
   */
  @Output(fullName="rscript_file", shortName="rscriptFile", doc="The output rscript file generated by the VQSR to aid in visualization of the input data and learned model", required=false)
  @Gather(classOf[SimpleTextGatherFunction])
  var rscript_file: File = _

  /** Short name of rscript_file */
  def rscriptFile = this.rscript_file
  /** Short name of rscript_file */
  def rscriptFile_=(value: File) { this.rscript_file = value }

  /**
   * The short name matches the long name, so the flag is -ts_filter_level. It is formatted by
   * ts_filter_levelFormat.
   */
  @Argument(fullName="ts_filter_level", shortName="ts_filter_level", doc="The truth sensitivity level at which to start filtering, used here to indicate filtered variants in the model reporting plots", required=false)
  var ts_filter_level: Option[Double] = None
  /**
   * Formats only ts_filter_level.
   */
  @Argument(fullName="ts_filter_levelFormat", shortName="", doc="Format string for ts_filter_level", required=false)
  var ts_filter_levelFormat: String = "%s"

  /**
   * Defaults to false and has no short name, so only --useRF is emitted, and only when true.
   */
  @Argument(fullName="useRF", shortName="", doc="Use RF as second engine", required=false)
  var useRF: Boolean = _
  /**
   * A boolean switch emitted as -allPoly only when true. The allPoly accessors write this same
   * field.
   */
  @Argument(fullName="trustAllPolymorphic", shortName="allPoly", doc="Trust that all the input training sets' unfiltered records contain only polymorphic sites to drastically speed up the computation.", required=false)
  var trustAllPolymorphic: Boolean = _

  /** Short name of trustAllPolymorphic */
  def allPoly = this.trustAllPolymorphic
  /** Short name of trustAllPolymorphic */
  def allPoly_=(value: Boolean) { this.trustAllPolymorphic = value }

  /**
   * Emitted as -filterMBQ only when true.
   */
  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals
  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * This runs once the field values are final and before the command is built, so the index lists
   * must be filled here for Queue to see them as dependencies.
   */
  override def freezeFieldValues() {
    // The parent's freezing runs first, before the index lists are extended.
    super.freezeFieldValues()

    // Register the .idx index files of the inputs and resources as dependencies
    inputIndexes ++= input.filter(orig => orig != null).map(orig => new File(orig.getPath + ".idx"))
    // Null entries are skipped and each path gets ".idx" appended. For example, known.vcf yields
    // known.vcf.idx. The ++= appends to whatever the list already holds.
    resourceIndexes ++= resource.filter(orig => orig != null).map(orig => new File(orig.getPath + ".idx"))
  }

  /**
   * Flags follow super.commandLine in the order listed here. A None, null or false value adds
   * nothing through optional or conditional, while required adds its flag whatever the value. Each
   * field is written with a single dash unless it has no short name, in which case its long name
   * takes two dashes, as in --nTree.
   */
  override def commandLine = super.commandLine +
    optional("-mode", mode, spaceSeparated=true, escape=true, format="%s") +
    optional("-pmg", posMaxGaussians, spaceSeparated=true, escape=true, format="%s") +
    optional("-nmg", negMaxGaussians, spaceSeparated=true, escape=true, format="%s") +
    optional("-mI", maxIterations, spaceSeparated=true, escape=true, format="%s") +
    optional("-nKM", numKMeans, spaceSeparated=true, escape=true, format="%s") +
    optional("-std", stdThreshold, spaceSeparated=true, escape=true, format=stdThresholdFormat) +
    optional("-qual", qualThreshold, spaceSeparated=true, escape=true, format=qualThresholdFormat) +
    optional("-shrinkage", shrinkage, spaceSeparated=true, escape=true, format=shrinkageFormat) +
    optional("-dirichlet", dirichlet, spaceSeparated=true, escape=true, format=dirichletFormat) +
    optional("-priorCounts", priorCounts, spaceSeparated=true, escape=true, format=priorCountsFormat) +
    optional("-percentBad", percentBadVariants, spaceSeparated=true, escape=true, format=percentBadVariantsFormat) +
    optional("-percentBadTree", percentBadVariantsForTree, spaceSeparated=true, escape=true, format=percentBadVariantsForTreeFormat) +
    optional("-ignoreWorst", ignorePercentWorstGoodVariants, spaceSeparated=true, escape=true, format=ignorePercentWorstGoodVariantsFormat) +
    optional("--additionalPercentGoodVariants", additionalPercentGoodVariants, spaceSeparated=true, escape=true, format=additionalPercentGoodVariantsFormat) +
    optional("-minNumBad", minNumBadVariants, spaceSeparated=true, escape=true, format="%s") +
    optional("--ROutputFile", ROutputFile, spaceSeparated=true, escape=true, format="%s") +
    optional("--RScriptFile", RScriptFile, spaceSeparated=true, escape=true, format="%s") +
    optional("--RInputFile", RInputFile, spaceSeparated=true, escape=true, format="%s") +
    optional("--nTree", nTree, spaceSeparated=true, escape=true, format="%s") +
    conditional(noNegativeModel, "--noNegativeModel", escape=true, format="%s") +
    required("-pdf", rPDF, spaceSeparated=true, escape=true, format="%s") +
    repeat("-input", input, formatPrefix=TaggedFile.formatCommandLineParameter, spaceSeparated=true, escape=true, format="%s") +
    repeat("-resource", resource, formatPrefix=TaggedFile.formatCommandLineParameter, spaceSeparated=true, escape=true, format="%s") +
    required("-recalFile", recal_file, spaceSeparated=true, escape=true, format="%s") +
    required("-tranchesFile", tranches_file, spaceSeparated=true, escape=true, format="%s") +
    optional("-titv", target_titv, spaceSeparated=true, escape=true, format=target_titvFormat) +
    repeat("-ian", initial_annotation, spaceSeparated=true, escape=true, format="%s") +
    repeat("-san", final_annotation, spaceSeparated=true, escape=true, format="%s") +
    repeat("-tranche", TStranche, spaceSeparated=true, escape=true, format="%s") +
    repeat("-ignoreFilter", ignore_filter, spaceSeparated=true, escape=true, format="%s") +
    optional("-rscriptFile", rscript_file, spaceSeparated=true, escape=true, format="%s") +
    optional("-ts_filter_level", ts_filter_level, spaceSeparated=true, escape=true, format=ts_filter_levelFormat) +
    conditional(useRF, "--useRF", escape=true, format="%s") +
    conditional(trustAllPolymorphic, "-allPoly", escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
