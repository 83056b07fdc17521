/*
 * Defines a queue job that runs the ScoreSeq analysis through CommandLineGATK. Its annotated
 * fields hold the inputs, options and outputs, and commandLine turns them into flags. The
 * ScatterGatherableFunction mixin lets the run be split by locus, and the two text outputs are
 * joined back afterwards. Callers set the fields, either directly or through the short-name
 * aliases, before the job runs. freezeFieldValues then registers the ".idx" files of the two
 * indexed inputs as extra dependencies.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}
import org.tornenex.sting.commandline.{Gather, Output, Argument, Input}
import java.io.File

class ScoreSeq extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "ScoreSeq"
  analysis_type = "ScoreSeq"

  @Input(fullName="variants", shortName = "V", doc="A VCF containing the SNPs you want to test", required=true)
  var variants: File = _

  @Input(fullName="weightTable", shortName = "weightTable", doc="A tabular ROD (table or bedTable) listing, for each variant, the weight(s) associated with the variant", required=true)
  var weightTable: File = _

  /**
   * None makes the optional delta flag drop out, which leaves the tool to pick its own default.
   */
  @Argument(fullName="delta", shortName = "delta", doc="Delta value by which to modify weights. Defaults to 32/sqrt(nSamples)", required=false)
  var delta: Option[Double] = None

  /**
   * Applies only to delta's value: with "%s" a delta of 0.125 prints as "0.125", while "%.2f"
   * would print "0.13".
   */
  @Argument(fullName="deltaFormat", shortName = "", doc="Format string for delta", required=false)
  var deltaFormat: String = "%s"

  /**
   * An uninitialised Boolean is false, so conditional adds "-softCall" only once this is set to
   * true; the same holds for the other Boolean flags.
   */
  @Argument(fullName="softCall", shortName = "softCall", doc="Use soft-calls for dosages?", required=false)
  var softCall: Boolean = _

  @Argument(fullName="noRoughFix", shortName = "noroughfix", doc="Re-weigh the dosage vector at no-calls, rather than rough-fixing the dosage", required=false)
  var noRoughFix: Boolean = _

  @Input(fullName="covariatesFile", shortName = "covFile", doc="An input file of sample covariates, tab-delimited. Random effects currently not supported, so please \n" + "encode cohorts or groups as dummy {0,1} variables", required=true)
  var covariatesFile: File = _

  /**
   * Handed whole to repeat under the "-cov" flag, so the entries should be the covariate file's
   * column names, e.g. Seq("age", "sex").
   */
  @Argument(fullName="covariates", shortName = "cov", doc="The covariates to use in the model (column names of covariate file)", required=true)
  var covariates: Seq[String] = Nil

  @Argument(fullName="response", shortName = "resp", doc="The name/header of the response variable to use in the model", required=true)
  var response: String = _

  @Argument(fullName="binaryResponse", shortName = "b", doc="Is the response vector binary (alters the link function)", required=false)
  var binaryResponse: Boolean = _

  @Argument(fullName="sampleIDKey", shortName = "", doc="The Sample ID (header of the ID column), defaults to \"IID\"", required=false)
  var sampleIDKey: String = _

  @Argument(fullName="weightKey", shortName = "wk", doc="The header of the ID column for the variant weights, defaults to \"weight\"", required=false)
  var weightKey: String = _

  /**
   * On a scattered run each piece writes its own phenoOut, and SimpleTextGatherFunction joins
   * those text files into this one.
   */
  @Output(fullName="phenoOut", shortName = "PO", doc="The name of the covariate-and-dosage file to write", required=true)
  @Gather(classOf[SimpleTextGatherFunction])
  var phenoOut: File = _

  @Output(fullName="out", shortName = "o", doc="An output file created by the walker.  Will overwrite contents if file exists", required=true)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /**
   * Each alias pair reads and writes the matching field above and keeps no state of its own, so
   * setting V and setting variants are the same action.
   */
  def V = this.variants
  def V_=(value: File) { this.variants = value }
  def noroughfix = this.noRoughFix
  def noroughfix_=(value: Boolean) { this.noRoughFix = value }
  def covFile = this.covariatesFile
  def covFile_=(value: File) { this.covariatesFile = value }
  def cov = this.covariates
  def cov_=(value: Seq[String]) { this.covariates = value }
  def resp = this.response
  def resp_=(value: String) { this.response = value }
  def b = this.binaryResponse
  def b_=(value: Boolean) { this.binaryResponse = value }
  def wk = this.weightKey
  def wk_=(value: String) { this.weightKey = value }
  def PO = this.phenoOut
  def PO_=(value: File) { this.phenoOut = value }
  def o = this.out
  def o_=(value: File) { this.out = value }
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals =  value }

  @Input(fullName="variantsIndex", shortName="", doc="Dependencies on the index of variants", required=false)
  private var variantsIndex: Seq[File] = Nil
  @Input(fullName="weightTableIndex", shortName="", doc="Dependencies on the index of weightTable", required=false)
  private var weightTableIndex: Seq[File] = Nil

  /**
   * The base class freezes its own values first, and only then are the index dependencies derived
   * from the now-final input files.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()

    // Register the ".idx" index files as input dependencies
    if (variants != null)
      // The index path is the input path plus ".idx", e.g. "calls.vcf" becomes "calls.vcf.idx".
      variantsIndex :+= new File(variants.getPath + ".idx")

    if (weightTable != null)
      weightTableIndex :+= new File(weightTable.getPath + ".idx")
  }

  /**
   * Flags appear in this order after the base command line. -V and -weightTable go through
   * TaggedFile.formatCommandLineParameter, which formats them together with their file.
   * sampleIDKey has no short name, so it is passed as "--sampleIDKey".
   */
  override def commandLine = super.commandLine +
    required(TaggedFile.formatCommandLineParameter("-V", variants), variants, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("-weightTable", weightTable), weightTable, spaceSeparated=true, escape=true, format="%s") +
    optional("-delta", delta, spaceSeparated=true, escape=true, format=deltaFormat) +
    conditional(softCall, "-softCall", escape=true, format="%s") +
    conditional(noRoughFix, "-noroughfix", escape=true, format="%s") +
    required("-covFile", covariatesFile, spaceSeparated=true, escape=true, format="%s") +
    repeat("-cov", covariates, spaceSeparated=true, escape=true, format="%s") +
    required("-resp", response, spaceSeparated=true, escape=true, format="%s") +
    conditional(binaryResponse, "-b", escape=true, format="%s") +
    optional("--sampleIDKey", sampleIDKey, spaceSeparated=true, escape=true, format="%s") +
    optional("-wk", weightKey, spaceSeparated=true, escape=true, format="%s") +
    required("-PO", phenoOut, spaceSeparated=true, escape=true, format="%s") +
    required("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")

  // Scatter splits the job over genomic loci, so each piece scores the variants of its own
  // interval.
  scatterClass = classOf[LocusScatterFunction]
}
