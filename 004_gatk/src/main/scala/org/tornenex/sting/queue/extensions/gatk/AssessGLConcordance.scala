/*
 * Sets up a GATK AssessGLConcordance run that compares a variant VCF against a truth VCF, split by
 * locus. freezeFieldValues records each input's .idx sibling as an extra input dependency, so
 * variant and truth must be set before it runs. commandLine then emits -V and -truth as required
 * arguments, plus the -filterMBQ flag when it is set.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.commandline.{Input, Argument}

class AssessGLConcordance extends CommandLineGATK with ScatterGatherableFunction {
  @Input(fullName="variant", shortName="V", doc="Input VCF file", required=true)
  var variant: File = _

  /**
   * This field is private and never reaches the command line; it only declares index files as
   * inputs for dependency tracking.
   */
  @Input(doc="Dependencies on the index of variant", fullName="variantIndex", shortName="", required=false)
  private var variantIndex: Seq[File] = Nil

  @Input(fullName="truth", shortName="truth", doc="Input VCF truth file", required=true)
  var truth: File = _

  @Input(doc="Dependencies on the index of truth", fullName="truthIndex", shortName="", required=false)
  private var truthIndex: Seq[File] = Nil

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  def V = this.variant
  def V_=(value: File) = this.variant = value

  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) = this.filter_mismatching_base_and_quals = value

  /**
   * For example, a variant of calls.vcf adds calls.vcf.idx to variantIndex. A null file is skipped
   * here instead of failing. Because the lists are appended to, each call adds the entries again.
   */
  override def freezeFieldValues() = {
    super.freezeFieldValues()

    if (variant != null)
      this.variantIndex :+= new File(variant.getPath + ".idx")

    if (truth != null)
      this.truthIndex :+= new File(truth.getPath + ".idx")
  }

  /**
   * For each file, TaggedFile.formatCommandLineParameter builds the flag text from the base flag
   * and the file before required adds the path.
   */
  override def commandLine = super.commandLine +
    required(TaggedFile.formatCommandLineParameter("-V", variant), variant, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("-truth", truth), truth, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")

  // These assignments sit at the end of the class body, so they run in the constructor after the
  // field initializers above.
  analysisName = "AssessGLConcordance"
  analysis_type = "AssessGLConcordance"
  scatterClass = classOf[LocusScatterFunction]
}
