/*
 * Wraps the GATK analysis CompareRBPAndBeagleHaplotypes as a Queue job that can be scattered and
 * gathered. Annotated fields hold the job's inputs and options. freezeFieldValues adds an .idx
 * file beside each VCF input as a further dependency. commandLine turns the fields into walker
 * arguments appended to the base GATK command.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.commandline._
import org.tornenex.sting.queue.function.scattergather.{ScatterGatherableFunction, SimpleTextGatherFunction}

class CompareRBPAndBeagleHaplotypes extends CommandLineGATK with ScatterGatherableFunction {
  analysisName = "CompareRBPAndBeagleHaplotypes"
  analysis_type = "CompareRBPAndBeagleHaplotypes"

  @Output(fullName="out", shortName="o", doc="An output file created by the walker.  Will overwrite contents if file exists", required=false, exclusiveOf="", validation="")
  @Gather(classOf[SimpleTextGatherFunction])
  var out: File = _
  def o = this.out
  def o_=(value: File) { this.out = value }

  @Argument(fullName="sample", shortName="sn", doc="Sample to compare", required=false, exclusiveOf="", validation="")
  var sample: String = _
  def sn = this.sample
  def sn_=(value: String) { this.sample = value }

  @Input(fullName="rbp", shortName="", doc="RBP VCF file", required=true, exclusiveOf="", validation="")
  var rbp: File = _

  @Input(fullName="beagle", shortName="", doc="Beagle VCF file", required=true, exclusiveOf="", validation="")
  var beagle: File = _

  @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false, exclusiveOf="", validation="")
  var filter_mismatching_base_and_quals: Boolean = _
  def filterMBQ = this.filter_mismatching_base_and_quals
  def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

  // Registers the .idx index files of the VCF inputs as dependencies
  override def freezeFieldValues() {
    // The base class freezes its fields first; the index lists are appended only after that.
    super.freezeFieldValues()

    if (rbp != null)
      // The index path is the VCF path plus ".idx". For example, calls.vcf gives calls.vcf.idx.
      this.rbpIndex :+= new File(rbp.getPath + ".idx")
    if (beagle != null)
      this.beagleIndex :+= new File(beagle.getPath + ".idx")
  }

  /**
   * optional drops -o and -sn when their field is null. required always writes --rbp and --beagle.
   * conditional emits -filterMBQ only when the Boolean is true.
   */
  override def commandLine = super.commandLine +
    optional("-o", out, spaceSeparated=true, escape=true, format="%s") +
    optional("-sn", sample, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("--rbp", rbp), rbp, spaceSeparated=true, escape=true, format="%s") +
    required(TaggedFile.formatCommandLineParameter("--beagle", beagle), beagle, spaceSeparated=true, escape=true, format="%s") +
    conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")

  // Runs in the constructor, so every instance starts with LocusScatterFunction as its scatter
  // class.
  this.scatterClass = classOf[LocusScatterFunction]

  @Input(fullName="rbpIndex", shortName="", doc="Dependencies on the index of rbp", required=false, exclusiveOf="", validation="")
  private var rbpIndex: Seq[File] = Nil

  @Input(fullName="beagleIndex", shortName="", doc="Dependencies on the index of beagle", required=false, exclusiveOf="", validation="")
  private var beagleIndex: Seq[File] = Nil
}
