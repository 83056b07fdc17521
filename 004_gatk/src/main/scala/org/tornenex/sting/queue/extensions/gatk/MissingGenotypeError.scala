/*
 * Wraps the GATK MissingGenotypeError analysis as a Queue job. The caller sets the annotated
 * fields. freezeFieldValues then records the ".idx" file beside each given VCF-style input as an
 * extra input dependency. commandLine turns the set fields into flags appended to the base GATK
 * command, and output pieces from locus-based scattering are joined as plain text.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Gather, Input, Output, Argument}
import org.tornenex.sting.queue.function.scattergather.{ScatterGatherableFunction, SimpleTextGatherFunction}

class MissingGenotypeError extends CommandLineGATK with ScatterGatherableFunction {
  this.analysisName = "MissingGenotypeError"
  this.analysis_type = "MissingGenotypeError"
  // Scattering splits the work by genomic locus, and the @Gather on out joins each piece's text
  // output back together.
  this.scatterClass = classOf[LocusScatterFunction]

  @Output(fullName="out", shortName="o", doc="An output file created by the walker.  Will overwrite contents if file exists", required=false, exclusiveOf="",validation="")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  @Input(doc="truth", fullName="truth", shortName="truth", required=false, exclusiveOf="", validation="")
  var truth: File = _
  /**
   * Private and not put on the command line; filled only by freezeFieldValues, so the job also
   * waits on the index file.
   */
  @Input(doc="Dependencies on the index of truth", fullName="truthIndex", shortName="", required=false, exclusiveOf="", validation="")
  private var truthIndex: Seq[File] = Nil

  @Input(doc="missing", fullName="missing", shortName="missing", required=false, exclusiveOf="", validation="")
  var missing: File = _
  @Input(doc="Dependencies on the index of missing", fullName="missingIndex", shortName="", required=false, exclusiveOf="", validation="")
  private var missingIndex: Seq[File] = Nil

  @Input(doc="complete", fullName="complete", shortName="complete", required=false, exclusiveOf="", validation="")
  var complete: File = _
  @Input(doc="Dependencies on the index of complete", fullName="completeIndex", shortName="", required=false, exclusiveOf="", validation="")
  private var completeIndex: Seq[File] = Nil
  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * super runs first, then each non-null input adds one index path, e.g. truth = calls.vcf gives
   * truthIndex Seq(calls.vcf.idx).
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()

    if (truth != null)
      truthIndex :+= new File(truth.getPath + ".idx")
    if (missing != null)
      missingIndex :+= new File(missing.getPath + ".idx")
    if (complete != null)
      completeIndex :+= new File(complete.getPath + ".idx")
  }

  /**
   * optional drops a flag whose value is null, and conditional emits -filterMBQ only when true, so
   * setting only out = a.txt appends just "-o a.txt".
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional(TaggedFile.formatCommandLineParameter("-truth", truth), truth, spaceSeparated=true, escape=true, format="%s") +
    optional(TaggedFile.formatCommandLineParameter("-missing", missing), missing, spaceSeparated=true, escape=true, format="%s") +
    optional(TaggedFile.formatCommandLineParameter("-complete", complete), complete, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
