/*
 * Wraps the CountReadsInActiveRegions GATK analysis as a scatter-gatherable command-line function
 * that is split by reads through ReadScatterFunction. Both output files are marked to be gathered
 * with SimpleTextGatherFunction, the active-region input may hold several files, and a boolean
 * flag controls read filtering. Each option has a short-name getter and setter over the same
 * field. commandLine appends all of the options, in a fixed order, to the inherited GATK command.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction

class CountReadsInActiveRegions extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "CountReadsInActiveRegions"
analysis_type = "CountReadsInActiveRegions"
scatterClass = classOf[ReadScatterFunction]

  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", fullName="out", shortName="o", required=false, exclusiveOf="", validation="")
@Gather(classOf[SimpleTextGatherFunction])
var out:File = _
def o = this.out
def o_=(value: File) = this.out = value

  @Output(doc="Output the active region to this interval list file", fullName="activeRegionOut", shortName="ARO", required=false, exclusiveOf="", validation="")
@Gather(classOf[SimpleTextGatherFunction])
var activeRegionOut:File = _
def ARO = this.activeRegionOut
def ARO_=(value: File) = this.activeRegionOut = value

  // Starts as an empty list, while the two output files are left at their default value.
  @Input(doc="Use this interval list file as the active regions to process", fullName="activeRegionIn", shortName="AR", required=false, exclusiveOf="", validation="")
var activeRegionIn:Seq[File] = Nil
def AR = this.activeRegionIn
def AR_=(value: Seq[File]) = this.activeRegionIn = value

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
var filter_mismatching_base_and_quals:Boolean = _
def filterMBQ = this.filter_mismatching_base_and_quals
def filterMBQ_=(value: Boolean) = this.filter_mismatching_base_and_quals = value

  // The single output files go through optional, while activeRegionIn goes through repeat because
  // it is a sequence of files.
  override def commandLine = super[CommandLineGATK].commandLine + optional("-o", out, spaceSeparated=true, escape=true, format="%s")  + optional("-ARO", activeRegionOut, spaceSeparated=true, escape=true, format="%s")  + repeat("-AR", activeRegionIn, spaceSeparated=true, escape=true, format="%s") + conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
