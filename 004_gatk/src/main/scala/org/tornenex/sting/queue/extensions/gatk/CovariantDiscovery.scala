/*
 * Builds a GATK command for the CovariantDiscovery analysis that can be split by locus and run in
 * pieces, with each piece's optional text output joined back into one file. The fields hold the
 * argument values and the short-name accessors read and write them. freezeFieldValues adds the bed
 * file's index as an extra input, and commandLine appends these arguments after the parent's own.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class CovariantDiscovery extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "CovariantDiscovery"
  analysis_type = "CovariantDiscovery"
  scatterClass = classOf[LocusScatterFunction]

  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", shortName="o", required=false, fullName="out")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  @Input(doc="bed track, naming each interval", shortName = "V", fullName =  "bed", required=true)
  var bed: File = _

  /** Short name of bed */
  def V = this.bed

  /** Short name of bed */
  def V_=(value: File) { this.bed = value }

  /**
   * Never appears on the command line and only records the index as an input; it starts empty and
   * is filled in freezeFieldValues.
   */
  @Input(doc="Dependencies on the index of bed", fullName="bedIndex", shortName="", required=false)
  private var bedIndex: Seq[File] = Nil

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName="filterMBQ", fullName="filter_mismatching_base_and_quals", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  override def freezeFieldValues() {
    super.freezeFieldValues()

    // bed is required but can still be null here, so the check keeps getPath from throwing; for
    // example, /data/x.bed adds /data/x.bed.idx. :+= appends, so each call adds one more entry.
    if (bed != null)
      bedIndex :+= new File(bed.getPath + ".idx")

  }

  /**
   * -o is written only when out is set, -V goes through TaggedFile.formatCommandLineParameter so
   * any tags on bed stay with the flag, and -filterMBQ is written only when the Boolean is true.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("-V", bed), bed, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
