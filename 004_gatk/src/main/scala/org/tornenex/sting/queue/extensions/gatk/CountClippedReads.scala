/*
 * Builds a scatter-gatherable job for the CountClippedReads analysis, adding an optional output
 * file and a mismatch-filter flag to the inherited command line.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.commandline.{Argument, Gather, Output}
import java.io.File
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class CountClippedReads extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "CountClippedReads"
  analysis_type = "CountClippedReads"

  // Work is split by ReadScatterFunction, and each piece's out file is combined by
  // SimpleTextGatherFunction.
  scatterClass = classOf[ReadScatterFunction]
  @Output(doc="Write output to here", shortName = "o", fullName = "out", required = false, exclusiveOf = "", validation = "")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  // Short-name alias for out
  def o = this.out
  def o_=(value: File) { this.out = value }

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName = "filterMBQ", fullName = "filter_mismatching_base_and_quals", required = false, exclusiveOf = "", validation = "")
  var filter_mismatching_base_and_quals: Boolean = _

  // Short-name alias for filter_mismatching_base_and_quals
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * The -o flag and its path are added only when out is set; -filterMBQ is added only when the
   * flag is true, so the default false adds nothing.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") + conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
