/*
 * Configures a GATK command-line job that runs the CoverageByRG analysis and can be scattered by
 * interval. Each option is an annotated var, most with a short-name alias. The commandLine method
 * turns these options into flags. The freezeFieldValues method adds an index file as an extra
 * input for the dbsnp file.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.commandline.{Gather, Output, Input, Argument}
import org.tornenex.sting.gatk.report.GATKReportGatherer

class CoverageByRG extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "CoverageByRG"
  analysis_type = "CoverageByRG"

  /**
   * GATKReportGatherer is named to merge the outputs of scattered runs into this file.
   */
  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", shortName = "o", fullName = "out", required = false, exclusiveOf = "", validation = "")
  @Gather(classOf[GATKReportGatherer])
  var out: File = _
  def o = this.out
  def o_=(value: File) { this.out = value }

  @Argument(doc="This parameter will take the Read Groups provided (separated by a space) and sum them up in a new column", shortName = "g", fullName = "groupRGs", required = false, exclusiveOf = "", validation = "")
  var groupRGs: Seq[String] = Nil
  def g = this.groupRGs
  def g_=(value: Seq[String]) { this.groupRGs = value }

  @Input(doc="dbSNP file", shortName = "D", fullName = "dbsnp", required = false, exclusiveOf = "", validation = "")
  var dbsnp: File = _
  def D = this.dbsnp
  def D_=(value: File) { this.dbsnp = value }

  /**
   * This field is private, has no alias and is filled only in freezeFieldValues.
   */
  @Input(doc="Dependencies on the index of dbsnp", fullName = "dbsnpIndex", shortName = "", required = false, exclusiveOf = "", validation = "")
  private var dbsnpIndex: Seq[File] = Nil

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName = "filterMBQ", fullName = "filter_mismatching_base_and_quals", required = false, exclusiveOf = "", validation = "")
  var filter_mismatching_base_and_quals: Boolean = _
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  // Scattering splits the work by genomic interval.
  this.scatterClass = classOf[IntervalScatterFunction]

  override def freezeFieldValues() {
    super.freezeFieldValues()

    // The index path is the dbsnp path plus ".idx", so /x/a.vcf adds /x/a.vcf.idx; with no dbsnp
    // file, nothing is added.
    if (dbsnp != null)
      dbsnpIndex :+= new File(dbsnp.getPath + ".idx")
  }

  /**
   * repeat writes "-g" once for each read group, so two groups give two -g flags. conditional ties
   * -filterMBQ to its boolean. The -D flag text comes from TaggedFile.formatCommandLineParameter.
   */
  override def commandLine = super.commandLine + 
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") + 
    repeat("-g", groupRGs, spaceSeparated=true, escape=true, format="%s") + 
    optional(TaggedFile.formatCommandLineParameter("-D", dbsnp), dbsnp, spaceSeparated=true, escape=true, format="%s") + 
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
