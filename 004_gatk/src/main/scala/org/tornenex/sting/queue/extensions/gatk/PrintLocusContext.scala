/*
 * Describes one GATK run of the PrintLocusContext analysis as a pipeline job that is split by
 * locus. Its only arguments of its own are an optional text output and the flag for reads whose
 * base and quality counts differ. commandLine appends these to the inherited GATK command.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction

import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import java.io.File

class PrintLocusContext extends CommandLineGATK  with ScatterGatherableFunction { 

   /**
    * Each scattered part writes its own piece of this file, and SimpleTextGatherFunction rejoins
    * the pieces. The output is not required, so it may stay unset.
    */
   @Output(doc="An output file created by the walker.  Will overwrite contents if file exists", fullName="out", shortName="o", required=false, exclusiveOf="", validation="")
   @Gather(value=classOf[SimpleTextGatherFunction])
   var out: File = _ 

   /** Short name of out */
   def o = this.out

   /** Short name of out */
   def o_=(value: File) { this.out = value }

   @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
   var filter_mismatching_base_and_quals: Boolean = _ 

   /** Short name of filter_mismatching_base_and_quals */
   def filterMBQ = this.filter_mismatching_base_and_quals

   /** Short name of filter_mismatching_base_and_quals */
   def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

   // Scatter gather locus specific parameters 
  scatterClass = classOf[LocusScatterFunction]
  // Run this function from the gatk arguments.
  analysisName = "PrintLocusContext"
  analysis_type = "PrintLocusContext" 

  /**
   * -filterMBQ appears only when filter_mismatching_base_and_quals is true. A false value adds
   * nothing.
   */
  override def commandLine = super.commandLine +
            optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
        conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
 }
