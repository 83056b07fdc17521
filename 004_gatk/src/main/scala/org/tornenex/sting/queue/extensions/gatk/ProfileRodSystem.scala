/*
 * Describes one run of the GATK ProfileRodSystem analysis as a Queue job. Each annotated field is
 * a job input, output or argument, and commandLine turns them into flags added after those of
 * CommandLineGATK. The VCF index never appears on the command line: freezeFieldValues derives it
 * from vcf and records it as an extra input of the job. Scattering splits the work by locus, and
 * the gather function named on out joins the per-shard text outputs.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Argument, Gather, Input, Output}
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction

class ProfileRodSystem extends CommandLineGATK with ScatterGatherableFunction {
  /**
   * When the job is scattered, each shard writes its own out file, and SimpleTextGatherFunction
   * joins them into this one.
   */
  @Output(doc="File to which results should be written",fullName="out",shortName="o",required=false)
  @Gather(classOf[org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction])
  var out: File = _

  /** Short name for out */
  def o = this.out

  /** Short name for out */
  def o_=(value: File) { this.out = value }

  @Input(doc="vcf",fullName="vcf",shortName="vcf",required=true)
  var vcf: File = _

  /**
   * Private and absent from commandLine; it only records the derived index file as an input of the
   * job.
   */
  @Input(doc="Dependencies on the index of vcf",fullName="vcfIndex",shortName="",required=false)
  private var vcfIndex: Seq[File] = Nil

  @Input(doc="vcf",fullName="indexTest",shortName="indexTest",required=false)
  var indexTest: Seq[File] = Nil

  @Argument(doc="Number of raw reading iterations to perform",fullName="nIterations",shortName="N",required=false)
  var nIterations: Option[Int] = None

  /** Short name for nIterations */
  def N = this.nIterations

  /** Short name for nIterations */
  def N_=(value: Option[Int]) { this.nIterations = value }

  @Argument(doc="Number of raw reading iterations to perform",fullName="verbose",shortName="verbose",required=false)
  var verbose: Boolean = _

  @Argument(doc="Number of raw reading iterations to perform",fullName="performanceTest",shortName="performanceTest",required=false)
  var performanceTest: Boolean = _

  @Argument(doc="Max. number of records to process",fullName="maxRecords",shortName="M",required=false)
  var maxRecords: Option[Int] = None

  /** Short name for maxRecords */
  def M = this.maxRecords

  /** Short name for maxRecords */
  def M_=(value: Option[Int]) { this.maxRecords = value }

  @Argument(doc="What kind of profile should we do?",fullName="mode",shortName="mode",required=false)
  var mode: org.tornenex.sting.gatk.walkers.performance.ProfileRodSystem.ProfileType = _

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.",fullName="filter_mismatching_base_and_quals",shortName="filterMBQ",required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name for filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name for filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * Calls super first, so the parent's field handling is done before the index is added. A vcf at
   * /data/calls.vcf adds /data/calls.vcf.idx; a null vcf adds nothing.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()
    if (vcf != null)
        vcfIndex :+= new File(vcf.getPath + ".idx")
  }

  /**
   * Flags follow the order of this concatenation. The vcf flag is built by
   * TaggedFile.formatCommandLineParameter rather than given as a plain string, and indexTest goes
   * through repeat with one flag per file.
   */
  override def commandLine = super.commandLine +
    optional("-o",out,spaceSeparated=true,escape=true,format="%s") +
    required(TaggedFile.formatCommandLineParameter("-vcf", vcf),vcf,spaceSeparated=true,escape=true,format="%s") +
    repeat("-indexTest",indexTest,spaceSeparated=true,escape=true,format="%s") +
    optional("-N",nIterations,spaceSeparated=true,escape=true,format="%s") +
    conditional(verbose,"-verbose",escape=true,format="%s") +
    conditional(performanceTest,"-performanceTest",escape=true,format="%s") +
    optional("-M",maxRecords,spaceSeparated=true,escape=true,format="%s") +
    optional("-mode",mode,spaceSeparated=true,escape=true,format="%s") +
    conditional(filter_mismatching_base_and_quals,"-filterMBQ",escape=true,format="%s")

  // These assignments run in the constructor, so every instance names the ProfileRodSystem walker
  // and splits its scatter by locus.
  this.analysisName = "ProfileRodSystem"
  this.analysis_type = "ProfileRodSystem"
  this.scatterClass = classOf[LocusScatterFunction]
}
