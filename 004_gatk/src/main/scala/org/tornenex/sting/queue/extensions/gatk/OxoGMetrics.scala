/*
 * Sets up a Queue job that runs the GATK walker OxoGMetrics, scattered by locus. Its optional
 * output file is joined back as plain text. commandLine adds only -o and the -filterMBQ switch to
 * the base GATK command.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction

class OxoGMetrics extends CommandLineGATK with ScatterGatherableFunction {
  this.analysisName = "OxoGMetrics"
  this.analysis_type = "OxoGMetrics"
  // Because of the locus scatter, each part writes counts for its own loci, and the
  // SimpleTextGatherFunction on out joins those text files.
  this.scatterClass = classOf[LocusScatterFunction]
  @Output(fullName="out", shortName="o", doc="Write count to this file instead of STDOUT",required=false)
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _
  def o = this.out
  def o_=(value: File) { this.out = value }
  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.",fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false)
  var filter_mismatching_base_and_quals: Boolean = _
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * -filterMBQ is added only when filter_mismatching_base_and_quals is true; that field defaults
   * to false.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
