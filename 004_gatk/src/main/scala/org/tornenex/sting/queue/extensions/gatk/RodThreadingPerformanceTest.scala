/*
 * Wraps the RodThreadingPerformanceTest walker as a Queue job scattered by locus, with each
 * piece's out file joined by SimpleTextGatherFunction. Fields set by the caller are turned by
 * commandLine into flags appended to the inherited ones. vcf is the only field this class passes
 * through required.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Argument, Gather, Output}
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class RodThreadingPerformanceTest extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "RodThreadingPerformanceTest"
  analysis_type = "RodThreadingPerformanceTest"
  scatterClass = classOf[LocusScatterFunction]

  @Output(fullName="out", shortName="o", doc="File to which results should be written", required=false, exclusiveOf="", validation="")
  @Gather(classOf[SimpleTextGatherFunction]) var out: File = _
  def o = out
  def o_=(value: File) { out = value }

  @Argument(fullName="vcf", shortName="vcf", doc="VCF input to evalute reading", required=true, exclusiveOf="", validation="") var vcf: File = _
  @Argument(fullName="verbose", shortName="verbose", doc="Should we output per thread statistics", required=false, exclusiveOf="", validation="") var verbose: Boolean = _
  /**
   * Both limits stay None unless set, and None leaves the flag off the command line, so the
   * walker's own default applies; maxThreads = Some(8) yields -maxThreads 8.
   */
  @Argument(fullName="maxThreads", shortName="maxThreads", doc="Up to this many threads will be run in parallel", required=false, exclusiveOf="", validation="") var maxThreads: Option[Int] = None
  @Argument(fullName="maxMB", shortName="maxMB", doc="File to test", required=false, exclusiveOf="", validation="") var maxMB: Option[Int] = None

  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _
  def filterMBQ = filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { filter_mismatching_base_and_quals = value }

  /**
   * Flags follow field order: optional -o, required -vcf, -verbose and -filterMBQ only when true,
   * and the two limits only when they hold a value.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    required("-vcf", vcf, spaceSeparated=true, escape=true, format="%s") +
    conditional(verbose, "-verbose", true, "%s") +
    optional("-maxThreads", maxThreads, spaceSeparated=true, escape=true, format="%s") +
    optional("-maxMB", maxMB, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", true, "%s")
}
