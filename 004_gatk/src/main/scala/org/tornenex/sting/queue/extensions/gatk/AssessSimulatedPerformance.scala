/*
 * Wraps the AssessSimulatedPerformance analysis as a Queue command-line job that compares a sim
 * file with a called file. Field annotations declare inputs, the output and arguments to the
 * pipeline. freezeFieldValues adds the ".idx" file beside each of sim and called as an extra
 * input, and commandLine appends this walker's flags after the base GATK arguments. The job
 * scatters by locus, and SimpleTextGatherFunction joins the text outputs of the parts.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.{ScatterGatherableFunction, SimpleTextGatherFunction}

class AssessSimulatedPerformance extends CommandLineGATK  with ScatterGatherableFunction {
  analysisName = "AssessSimulatedPerformance"
  analysis_type = "AssessSimulatedPerformance"

  /**
   * When the job is scattered, each part writes its own out file, and the Gather annotation joins
   * those files as plain text.
   */
  @Output(fullName="out", shortName="o", doc="File to which results should be written", required=false, exclusiveOf="", validation="")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  @Input(fullName="sim", shortName="sim", doc="sim", required=true, exclusiveOf="", validation="")
  var sim: File = _

  /**
   * Private and never set by callers; freezeFieldValues fills it so that sim's index is tracked as
   * an input dependency. calledIndex works the same way for called.
   */
  @Input(fullName="simIndex", shortName="", doc="Dependencies on the index of sim", required=false, exclusiveOf="", validation="")
  private var simIndex: Seq[File] = Nil

  @Input(fullName="called", shortName="called", doc="called", required=true, exclusiveOf="", validation="")
  var called: File = _

  @Input(fullName="calledIndex", shortName="", doc="Dependencies on the index of called", required=false, exclusiveOf="", validation="")
  private var calledIndex: Seq[File] = Nil

  @Argument(fullName="fields", shortName="F", doc="Fields to emit from the calls VCF", required=false, exclusiveOf="", validation="")
  var fields: String = _

  /** Short name of fields */
  def F = this.fields

  /** Short name of fields */
  def F_=(value: String) { this.fields = value }

  /**
   * Kept as an Option so that an unset limit stays None instead of defaulting to a number.
   */
  @Argument(fullName="maxRecords", shortName="M", doc="Maximum number of records to emit, if provided", required=false, exclusiveOf="", validation="")
  var maxRecords: Option[Int] = None

  /** Short name of maxRecords */
  def M = this.maxRecords

  /** Short name of maxRecords */
  def M_=(value: Option[Int]) { this.maxRecords = value }

  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * The parent freezes its own values first. Then an index path is appended for each input that is
   * set: for example, sim = calls/sim.vcf adds calls/sim.vcf.idx. An input left null adds nothing.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()

    if (sim != null)
      simIndex :+= new File(sim.getPath + ".idx")
    if (called != null)
      calledIndex :+= new File(called.getPath + ".idx")
  }

  /**
   * out, fields and maxRecords go through optional. sim and called go through required, with their
   * flag text built by TaggedFile. -filterMBQ is added only when the boolean is true.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("-sim", sim), sim, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("-called", called), called, spaceSeparated=true, escape=true, format="%s") +
    optional("-F", fields, spaceSeparated=true, escape=true, format="%s") +
    optional("-M", maxRecords, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
  // Scattering splits this job across locus intervals.
  scatterClass = classOf[LocusScatterFunction]
}
