/*
 * Wraps the GATK Percent20xCoverage analysis as a Queue job that can be scattered by locus, with
 * each shard's text output merged by SimpleTextGatherFunction through the @Gather annotation on
 * out. The annotated vars hold the user's settings, and commandLine turns them into flags appended
 * after the parent's arguments.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.{Argument, Gather, Output}
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class Percent20xCoverage extends CommandLineGATK with ScatterGatherableFunction {
  this.analysisName = "Percent20xCoverage"
  this.analysis_type = "Percent20xCoverage"
  this.scatterClass = classOf[LocusScatterFunction]

  @Output(doc="Write count to this file instead of STDOUT", fullName = "out", shortName = "o", required = false, exclusiveOf = "", validation = "")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _

  /** Short name of out */
  def o = this.out

  /** Short name of out */
  def o_=(value: File) { this.out = value }

  /**
   * Kept as an Option so that an unset target stays None and can be told apart from any chosen
   * value.
   */
  @Argument(doc="Set the target coverage", fullName="target_coverage", shortName="coverage", required=false, exclusiveOf="", validation="")
  var target_coverage: Option[Int] = None

  /** Short name of target_coverage */
  def coverage = this.target_coverage

  /** Short name of target_coverage */
  def coverage_=(value: Option[Int]) { this.target_coverage = value }

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  /**
   * With out = c.txt, target_coverage = Some(20) and filterMBQ true, this appends -o c.txt, then
   * -coverage 20, then the bare -filterMBQ switch, which conditional adds only while the Boolean
   * is true.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-coverage", target_coverage, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
