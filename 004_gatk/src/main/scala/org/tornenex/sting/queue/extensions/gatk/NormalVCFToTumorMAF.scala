/*
 * Describes one GATK run of the NormalVCFToTumorMAF analysis as a pipeline job. Its public fields
 * hold the job's arguments, and their annotations mark each one as an input, an output or a flag.
 * commandLine turns these fields into arguments appended to the inherited GATK command. The job is
 * split by locus, and the pieces of out are rejoined by SimpleTextGatherFunction.
 * freezeFieldValues records the genotype file's index as an extra input, so the index also counts
 * as a dependency of the job.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction

import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import java.io.File

class NormalVCFToTumorMAF extends CommandLineGATK  with ScatterGatherableFunction { 

   /**
    * Required by the annotation and passed as -ng, after being formatted through TaggedFile.
    */
   @Input(doc="the germline genotype information for our sample", fullName="normal_genotypes", shortName="ng", required=true, exclusiveOf="", validation="")
   var normal_genotypes: File = _ 

   /** Short name of normal_genotypes */
   def ng = this.normal_genotypes

   /** Short name of normal_genotypes */
   def ng_=(value: File) { this.normal_genotypes = value }

   @Output(doc="File to which variants should be written", fullName="out", shortName="o", required=false, exclusiveOf="", validation="")
   @Gather(value=classOf[SimpleTextGatherFunction])
   var out: File = _ 

   /** Short name of out */
   def o = this.out

   /** Short name of out */
   def o_=(value: File) { this.out = value }

   @Argument(doc="The sample to extract", fullName="sample", shortName="", required=true, exclusiveOf="", validation="")
   var sample: String = _ 

   @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", required=false, exclusiveOf="", validation="")
   var filter_mismatching_base_and_quals: Boolean = _ 

   /** Short name of filter_mismatching_base_and_quals */
   def filterMBQ = this.filter_mismatching_base_and_quals

   /** Short name of filter_mismatching_base_and_quals */
   def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

   /**
    * Starts as Nil and is filled only in freezeFieldValues. It has no short name and commandLine
    * never reads it, so it only declares an extra input file.
    */
   @Input(doc="Dependencies on the index of normal_genotypes", fullName="normal_genotypesIndex", shortName="", required=false, exclusiveOf="", validation="")
   private var normal_genotypesIndex: Seq[File] = Nil
   // Scatter gather locus specific parameters 
  scatterClass = classOf[LocusScatterFunction]
  // Run this function from the gatk arguments.
  analysisName = "NormalVCFToTumorMAF"
  // analysis_type names the walker given to GATK. Both names are set when the object is built, so
  // callers do not have to set them.
  analysis_type = "NormalVCFToTumorMAF" 
  
  
  
  override def freezeFieldValues() {
    // The parent runs first, so inherited values are in place before this class adds its own
    // derived input.
    super.freezeFieldValues()
    
  
      // With no genotype file, nothing is added. For example, genotypes at /data/n.vcf add
      // /data/n.vcf.idx to the list.
      if (normal_genotypes != null)
        normal_genotypesIndex :+= new File(normal_genotypes.getPath + ".idx")
  }

  /**
   * -ng and --sample go through required, and -o goes through optional because out may be left
   * unset. conditional adds -filterMBQ only when the flag is true.
   */
  override def commandLine = super.commandLine +
      required(TaggedFile.formatCommandLineParameter("-ng", normal_genotypes), normal_genotypes, spaceSeparated=true, escape=true, format="%s") +
        optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
         required("--sample", sample, spaceSeparated=true, escape=true, format="%s") +
        conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
 }
