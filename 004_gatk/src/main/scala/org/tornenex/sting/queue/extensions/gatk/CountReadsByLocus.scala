/*
 * Wraps the CountReadsByLocus GATK analysis as a scatter-gatherable command-line function that is
 * split by locus through LocusScatterFunction. Its one boolean option decides the extra flag
 * appended to the inherited GATK command line.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.commandline._

class CountReadsByLocus extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "CountReadsByLocus"
analysis_type = "CountReadsByLocus"
scatterClass = classOf[LocusScatterFunction]

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
var filter_mismatching_base_and_quals:Boolean = _
/**
 * Both the short and the long name read and write the same field, so setting either one changes
 * the flag.
 */
def filterMBQ = this.filter_mismatching_base_and_quals
def filterMBQ_=(value: Boolean) = this.filter_mismatching_base_and_quals = value

  override def commandLine = super[CommandLineGATK].commandLine + conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
