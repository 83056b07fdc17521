/*
 * Describes one GATK run of the ReadValidation analysis as a pipeline job. Its only argument of
 * its own is the flag for reads whose base and quality counts differ. Unlike the locus jobs, it is
 * scattered with ReadScatterFunction and declares no output to gather.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction

class ReadValidation extends CommandLineGATK  with ScatterGatherableFunction { 

   @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
   var filter_mismatching_base_and_quals: Boolean = _ 

   /** Short name of filter_mismatching_base_and_quals */
   def filterMBQ = this.filter_mismatching_base_and_quals

   /** Short name of filter_mismatching_base_and_quals */
   def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

   // Scatter gather read specific parameters 
  scatterClass = classOf[ReadScatterFunction]
  // Run this function from the gatk arguments.
  analysisName = "ReadValidation"
  analysis_type = "ReadValidation" 

  /**
   * When the flag is false, this adds nothing to the inherited command line.
   */
  override def commandLine = super.commandLine +
        conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
 }
