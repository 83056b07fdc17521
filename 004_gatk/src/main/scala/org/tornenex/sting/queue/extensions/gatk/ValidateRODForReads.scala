/*
 * Defines a Queue job that runs the GATK ValidateRODForReads analysis over one or more variant
 * files. Just before the job is frozen it records each variant file's ".idx" index as an extra
 * input, so the pipeline treats those indexes as dependencies too. The job is split by reads, and
 * its text output is joined back by SimpleTextGatherFunction.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Argument, Gather, Input, Output}
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class ValidateRODForReads extends CommandLineGATK with ScatterGatherableFunction {
  /**
   * Required input, and it may hold several files, each of which becomes its own -V flag.
   */
  @Input(fullName="variants", shortName="V", doc="The VCF files to merge together", required=true)
  var variants: Seq[File] = Nil

  /** Short name for variants */
  def V = this.variants
  def V_=(value: Seq[File]) { this.variants = value }

  /**
   * Private, and never written on the command line; it only lists the index files as inputs.
   */
  @Input(fullName="variantsIndexes", shortName="", doc="Dependencies on any indexes of variants", required=false)
  private var variantsIndexes: Seq[File] = Nil

  @Output(fullName="out", shortName="o", doc="An output file created by the walker.  Will overwrite contents if file exists", required=false)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name for out */
  def o = this.out
  def o_=(value: File) { this.out = value }

  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false)
  var filter_mismatching_base_and_quals: Boolean = false

  /** Short name for filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  analysisName = "ValidateRODForReads"
  analysis_type = "ValidateRODForReads"
  scatterClass = classOf[ReadScatterFunction]

  /**
   * Calls the parent first, then adds the index paths. For example, variants = Seq(a.vcf, null)
   * adds a.vcf.idx, because null entries are dropped before the mapping.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()
    // Each variants file depends on its ".idx" index file
    variantsIndexes ++= variants.filter(_ != null).map(orig => new File(orig.getPath + ".idx"))
  }

  /**
   * repeat writes one -V for each variant file, using TaggedFile.formatCommandLineParameter as the
   * prefix for each entry.
   */
  override def commandLine = super.commandLine +
    repeat("-V", variants, formatPrefix=TaggedFile.formatCommandLineParameter, spaceSeparated=true, escape=true, format="%s") +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
