/*
 * Builds a GATK command for the CoverageBySample analysis that can be split by locus and run in
 * pieces, with each piece's optional text output joined back into one file. The fields hold the
 * argument values and the short-name accessors read and write them. commandLine appends these
 * arguments after the parent's own.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class CoverageBySample extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "CoverageBySample"
  analysis_type = "CoverageBySample"
  scatterClass = classOf[LocusScatterFunction]

  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", shortName="o", required=false, fullName="out")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName="filterMBQ", fullName="filter_mismatching_base_and_quals", required=false)
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * Adds -o only when out is set and -filterMBQ only when the flag is true, so with default values
   * nothing is added to the parent's command line.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
