/*
 * Builds a Queue job that runs the GATK MillsGenotypeDecoder analysis, which writes variants using
 * genotype data from gtFile. It scatters by locus and gathers the VCF output with
 * VcfGatherFunction. freezeFieldValues derives index files for the output and for the sites input
 * from their paths and records them as dependencies. commandLine then turns the public fields into
 * GATK flags.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline.Argument
import org.tornenex.sting.commandline.Gather
import org.tornenex.sting.commandline.Input
import org.tornenex.sting.commandline.Output
import org.tornenex.sting.gatk.io.stubs.VCFWriterArgumentTypeDescriptor
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction
import org.tornenex.sting.utils.io.IOUtils

class MillsGenotypeDecoder extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "MillsGenotypeDecoder"
  analysis_type = "MillsGenotypeDecoder"
  scatterClass = classOf[LocusScatterFunction]

  @Output(fullName="out", doc="File to which variants should be written", shortName="o", required=false)
  @Gather(classOf[VcfGatherFunction])
  var out: File = _

  /**
   * This index of out is private and has gathering disabled. It is declared as an output so the
   * job tracks the file, but no flag for it is written.
   */
  @Output(fullName="outIndex", doc="Automatically generated index for out", shortName="", required=false)
  @Gather(enabled=false)
  private var outIndex: File = _

  @Argument(fullName="no_cmdline_in_header", doc="Don't output the usual VCF header tag with the command line. FOR DEBUGGING PURPOSES ONLY. This option is required in order to pass integration tests.", shortName="no_cmdline_in_header", required=false)
  var no_cmdline_in_header: Boolean = _

  @Argument(fullName="sites_only", doc="Just output sites without genotypes (i.e. only the first 8 columns of the VCF)", shortName="sites_only", required=false)
  var sites_only: Boolean = _

  @Input(fullName="sites", doc="sites", shortName="sites", required=false)
  var sites: File = _

  /**
   * Index dependencies of sites. The field is private and is filled only by freezeFieldValues.
   */
  @Input(fullName="sitesIndex", doc="Dependencies on the index of sites", shortName="", required=false)
  private var sitesIndex: Seq[File] = Nil

  @Argument(fullName="gtFile", doc="File with genotype data", shortName="gtFile", required=true)
  var gtFile: File = _

  @Argument(fullName="filter_mismatching_base_and_quals", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", shortName="filterMBQ", required=false)
  var filter_mismatching_base_and_quals:Boolean = _

  def o = out
  def o_=(value: File) = out = value

  def filterMBQ = filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) = filter_mismatching_base_and_quals = value

  /**
   * Calls super first, then derives the index paths from out and sites.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()

    // An index is expected only for a real file that is not compressed. For example, out
    // "calls.vcf" gives outIndex "calls.vcf.idx".
    if (out != null && !IOUtils.isSpecialFile(out) && !VCFWriterArgumentTypeDescriptor.isCompressed(out.getPath))
      outIndex = new File(out.getPath + ".idx")

    // Appends "<sites path>.idx" so the job depends on the sites index as well as the sites file.
    if (sites != null)
      sitesIndex :+= new File(sites.getPath + ".idx")

  }

  /**
   * The -sites flag text comes from TaggedFile.formatCommandLineParameter. gtFile is the only
   * argument passed through required.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    conditional(no_cmdline_in_header, "-no_cmdline_in_header", escape=true, format="%s") +
    conditional(sites_only, "-sites_only", escape=true, format="%s") +
    optional(TaggedFile.formatCommandLineParameter("-sites", sites), sites, spaceSeparated=true, escape=true, format="%s") +
    required("-gtFile", gtFile, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
