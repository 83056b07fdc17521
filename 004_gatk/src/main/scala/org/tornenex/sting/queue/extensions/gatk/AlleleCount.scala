/*
 * Builds the command line for a GATK AlleleCount job that Queue can scatter and gather. The
 * annotated fields hold the output, DbSNP, calls and dependency files plus one filter flag.
 * freezeFieldValues adds the ".idx" files beside DbSNP and calls as hidden input dependencies, so
 * those paths must be set before it runs. commandLine then appends this walker's flags to the
 * parent's arguments.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.{ScatterGatherableFunction}

class AlleleCount extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "AlleleCount"
  analysis_type = "AlleleCount"
  scatterClass = classOf[LocusScatterFunction]

 @Argument(doc="our output file name",fullName="output", shortName="fl", required=true, exclusiveOf="", validation="")
 var output: File = _
 @Input(doc="The DBSNP file",fullName="DbSNP", shortName="DbSNP", required=true, exclusiveOf="", validation="")
 var DbSNP: File = _
 @Input(doc="Dependencies on the index of DbSNP",fullName="DbSNPIndex", shortName="", required=false, exclusiveOf="", validation="")
 private var DbSNPIndex: Seq[File] = Nil
 @Input(doc="our calls file",fullName="calls", shortName="calls", required=true, exclusiveOf="", validation="")
 var calls: File = _
 @Input(doc="Dependencies on the index of calls",fullName="callsIndex", shortName="", required=false, exclusiveOf="", validation="")
 private var callsIndex: Seq[File] = Nil
 @Input(doc="a dependency hidden variable; this is used to tie this walker to upstream tools in Queue", fullName="dependency", shortName="dependency", required=false, exclusiveOf="", validation="")
 var dependency: File = _
 @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
 var filter_mismatching_base_and_quals: Boolean = _

  // Short-name accessor pair that reads and writes the same field as output, so fl and output
  // never differ.
  def fl = this.output
  def fl_=(value: File) { this.output = value }

  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }
  override def freezeFieldValues() {
    super.freezeFieldValues()

    // Register the ".idx" index files as input dependencies
    if (DbSNP != null)
      // The index path is the data path plus ".idx", so "/data/x.vcf" yields "/data/x.vcf.idx"; a
      // null DbSNP adds no index.
      DbSNPIndex :+= new File(DbSNP.getPath + ".idx")
    if (calls != null)
      callsIndex :+= new File(calls.getPath + ".idx")
  }
  // TaggedFile.formatCommandLineParameter builds the flag names for DbSNP and calls. dependency is
  // emitted only when it is non-null, and -filterMBQ only when the flag is true.
  override def commandLine = super.commandLine + required("-fl", output, spaceSeparated=true, escape=true, format="%s") + required(TaggedFile.formatCommandLineParameter("-DbSNP", DbSNP), DbSNP, spaceSeparated=true, escape=true, format="%s") + required(TaggedFile.formatCommandLineParameter("-calls", calls), calls, spaceSeparated=true, escape=true, format="%s") + optional("-dependency", dependency, spaceSeparated=true, escape=true, format="%s") + conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
