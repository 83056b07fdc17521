/*
 * Configures a scatter-gatherable GATK run of the BaitDepthWalker analysis, holding its options in
 * annotated input, output and argument fields, each with a short-name accessor pair.
 * freezeFieldValues records the bed file's index as an extra input dependency. commandLine then
 * appends every option after the base GATK command line. Work is scattered by reads, and the
 * per-piece output files are gathered back as plain text.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import org.tornenex.sting.queue.function.scattergather.{SimpleTextGatherFunction, ScatterGatherableFunction}
import org.tornenex.sting.commandline.{Argument, Gather, Input, Output}

class BaitDepthWalker extends CommandLineGATK with ScatterGatherableFunction {
    this.analysisName = "BaitDepthWalker"
    this.analysis_type = "BaitDepthWalker"
    // Splitting is by reads; each scattered piece writes its own out file, and the @Gather on out
    // joins those pieces into one.
    this.scatterClass = classOf[ReadScatterFunction]

    @Output(fullName="out", shortName="o", doc="File to which baits and coverage information for lanes should be written", required=true, exclusiveOf="", validation="")
    @Gather(classOf[SimpleTextGatherFunction])
    var out: File =  _

    /**
     * These accessors read and write the same backing field as out, so setting o or out has the
     * same effect; the other short-name pairs work the same way.
     */
    def o = this.out
    def o_=(value: File) { this.out = value }

    @Argument(fullName="perSample", shortName="ps", doc="Should we run per sample or per read group? default is per read group", required=false, exclusiveOf="", validation="")
    var perSample: Boolean = _

    def ps = this.perSample
    def ps_=(value: Boolean) { this.perSample = value }

    @Argument(fullName="maxTargetInMem", shortName="mt", doc="the maximum number of targets we store in memory, default to 10", required=false, exclusiveOf="", validation="")
    var maxTargetInMem: Option[Int] = None

    def mt = this.maxTargetInMem
    def mt_=(value: Option[Int]) { this.maxTargetInMem = value }

    @Input(fullName="bed", shortName="V", doc="bed track, naming each interval", required=true, exclusiveOf="", validation="")
    var bed: File = _

    def V = this.bed
    def V_=(value: File) { this.bed = value }

    // Filled in freezeFieldValues with the index file that sits next to bed
    @Input(fullName="bedIndex", shortName="", doc="Dependencies on the index of bed", required=false, exclusiveOf="", validation="")
    private var bedIndex: Seq[File] = Nil

    @Argument(fullName="filter_mismatching_base_and_quals", shortName="filterMBQ", doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", required=false, exclusiveOf="", validation="")
    var filter_mismatching_base_and_quals: Boolean = _

    def filterMBQ = this.filter_mismatching_base_and_quals
    def filterMBQ_=(value: Boolean) { this.filter_mismatching_base_and_quals = value }

    @Argument(fullName="filter_bases_not_stored", shortName="filterNoBases", doc="if a read has no stored bases (i.e. a '*'), filter out the read instead of blowing up.", required=false, exclusiveOf="", validation="")
    var filter_bases_not_stored: Boolean = _

    def filterNoBases = this.filter_bases_not_stored
    def filterNoBases_=(value: Boolean) { this.filter_bases_not_stored = value }

    override def freezeFieldValues() {
        // The base freeze runs first so bed is settled before it is read.
        super.freezeFieldValues()
        if (bed != null)
            // For bed set to /data/t.bed, /data/t.bed.idx is added as a dependency; when no bed is
            // given this step is skipped.
            bedIndex :+= new File(bed.getPath + ".idx")
    }

    /**
     * Boolean options go through conditional as bare flags with no value, and the -V flag text is
     * built from bed by TaggedFile.formatCommandLineParameter.
     */
    override def commandLine = super.commandLine +
            required("-o", out, spaceSeparated=true, escape=true, format="%s") +
            conditional(perSample, "-ps", escape=true, format="%s") +
            optional("-mt", maxTargetInMem, spaceSeparated=true, escape=true, format="%s") +
            required(TaggedFile.formatCommandLineParameter("-V", bed), bed, spaceSeparated=true, escape=true, format="%s") +
            conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s") +
            conditional(filter_bases_not_stored, "-filterNoBases", escape=true, format="%s")
}
