/*
 * Wraps the CountLoci analysis as a queue job. It sets the analysis name and type, splits the work
 * by locus, and exposes an optional output file and two read-filter switches, each with a long and
 * a short name. The fields must be set before commandLine is called, because commandLine reads
 * them then and appends their flags after the text from the parent class.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}

class CountLoci extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "CountLoci"
  analysis_type = "CountLoci"
  // Splitting by locus is what sets this job apart from the read-split CountMales.
  scatterClass = classOf[LocusScatterFunction]

  /**
   * Starts as null. When the job is scattered, each part writes its own file, and
   * SimpleTextGatherFunction joins those files into this one.
   */
  @Output(doc="An output file created by the walker.  Will overwrite contents if file exists",fullName="out", shortName="o", required=false, exclusiveOf="",validation="")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: java.io.File = _

  /** Short name of out */
  def o = this.out
  /**
   * Writes through to out, so setting o and setting out change the same field.
   */
  def o_=(value: java.io.File) { this.out = value }

  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.",fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="",validation="")
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  @Argument(doc="if a read has no stored bases (i.e. a '*'), filter out the read instead of blowing up.",fullName="filter_bases_not_stored", shortName="filterNoBases", required=false, exclusiveOf="",validation="")
  var filter_bases_not_stored: Boolean = _

  /** Short name of filter_bases_not_stored */
  def filterNoBases = this.filter_bases_not_stored
  def filterNoBases_=(value: Boolean) { this.filter_bases_not_stored = value }

  /**
   * With out set to a path such as x.txt, the -o flag adds "-o x.txt". Each filter flag is passed
   * through conditional with its Boolean, and both Booleans start as false.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
    conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")
}
