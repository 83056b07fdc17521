/*
 * Sets up a Queue job that runs the GATK walker OverlapWithBedInInterval. It splits the work by
 * locus and joins the per-part text output back together. The annotated fields become the job's
 * inputs, outputs and arguments. freezeFieldValues adds the index of intervalsROD as a further
 * input before commandLine adds -o, --intervalsROD and -filterMBQ to the base GATK command.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction

class OverlapWithBedInInterval extends CommandLineGATK with ScatterGatherableFunction {
  this.analysisName = "OverlapWithBedInInterval"
  this.analysis_type = "OverlapWithBedInInterval"
  // Scattering by locus means each part sees only some of the loci, so the text gatherer on out
  // joins those partial files into one.
  this.scatterClass = classOf[LocusScatterFunction]
  @Output(fullName="out", shortName="o", doc="An output file created by the walker.  Will overwrite contents if file exists",required=false)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _
  def o = this.out
  def o_=(value: File) { this.out = value }
  @Input(doc="Intervals to analyze",fullName="intervalsROD", shortName="", required=true)
  var intervalsROD: File = _
  @Input(doc="Dependencies on the index of intervalsROD",fullName="intervalsRODIndex", shortName="", required=false)
  private var intervalsRODIndex: Seq[File] = Nil
  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.",fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false)
  var filter_mismatching_base_and_quals: Boolean = _
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  override def freezeFieldValues() {
    super.freezeFieldValues()
    // The index file next to intervalsROD is an input dependency as well
    if (intervalsROD != null)
      // The index path is the ROD path plus ".idx", so "targets.bed" depends on "targets.bed.idx";
      // each call appends one more entry.
      intervalsRODIndex :+= new File(intervalsROD.getPath + ".idx")
  }

  /**
   * The --intervalsROD flag text comes from TaggedFile.formatCommandLineParameter given the file,
   * and the file path follows after a space.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("--intervalsROD", intervalsROD), intervalsROD, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
