/*
 * Wraps a GATK walker as a Queue command-line job that can be split by locus and run in parallel.
 * The annotated fields hold the walker's input files, output FASTQ files and tuning arguments, and
 * most have short-name getter and setter pairs. Before the job runs, freezeFieldValues records the
 * refSeq index file as an extra input dependency. commandLine then turns every field into flags
 * appended to the base GATK command. The three FASTQ outputs carry a Gather annotation naming
 * SimpleTextGatherFunction, which combines the per-part files after a scattered run.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.commandline.{Gather, Input, Output, Argument}
import org.tornenex.sting.queue.function.scattergather.ScatterGatherableFunction

class IntronLossSequenceSimulator extends CommandLineGATK with ScatterGatherableFunction {
  // Scattering uses LocusScatterFunction, so each part of a scattered run covers its own subset of
  // loci.
  this.scatterClass = classOf[LocusScatterFunction]
  this.analysisName = "IntronLossSequenceSimulator"
  this.analysis_type = "IntronLossSequenceSimulator"

  @Input(doc="RefGene file", fullName = "refSeq" ,shortName="rs", required = true)
  var refSeq: java.io.File = _

  /** Short name of refSeq */
  def rs = this.refSeq

  /** Short name of refSeq */
  def rs_=(value: java.io.File) {this.refSeq = value}

  /**
   * Private, with an empty short name, and never passed to commandLine. It exists only so Queue
   * sees the index as an input, and freezeFieldValues fills it.
   */
  @Input(doc="Dependencies on the index of refSeq", fullName = "refSeqIndex" ,shortName="", required = false)
  private var refSeqIndex: Seq[java.io.File] = Nil

  /**
   * Because of the Gather annotation, each scatter part writes its own mate-1 file, and
   * SimpleTextGatherFunction merges them into this one.
   */
  @Output(doc="the output FASTQ file for mate 1", fullName = "m1OutputFASTQ" ,shortName="m1", required = true)
  @Gather(classOf[org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction])
  var m1OutputFASTQ: java.io.File = _

  /** Short name of m1OutputFASTQ */
  def m1 = this.m1OutputFASTQ

  /** Short name of m1OutputFASTQ */
  def m1_=(value: java.io.File) {this.m1OutputFASTQ = value}

  @Output(doc="the output FASTQ file for mate 2", fullName = "m2OutputFASTQ" ,shortName="m2", required = true)
  @Gather(classOf[org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction])
  var m2OutputFASTQ: java.io.File = _

  /** Short name of m2OutputFASTQ */
  def m2 = this.m2OutputFASTQ

  /** Short name of m2OutputFASTQ */
  def m2_=(value: java.io.File) {this.m2OutputFASTQ = value}

  @Output(doc="the output FASTQ for widowed reads", fullName = "wOutputFASTQ" ,shortName="w", required = true)
  @Gather(classOf[org.tornenex.sting.queue.function.scattergather.SimpleTextGatherFunction])
  var wOutputFASTQ: java.io.File = _

  /** Short name of wOutputFASTQ */
  def w = this.wOutputFASTQ

  /** Short name of wOutputFASTQ */
  def w_=(value: java.io.File) {this.wOutputFASTQ = value}

  /**
   * None leaves the flag off the command line, so the walker's own default applies.
   */
  @Argument(doc="", fullName = "ploidy" ,shortName="" , required = false)
  var ploidy: Option[Int] = None

  @Argument(doc="", fullName = "nVar" ,shortName="" , required = false)
  var nVar: Option[Int] = None

  @Argument(doc="", fullName = "sequencePrefix" ,shortName="" , required = false)
  var sequencePrefix: String = _

  /**
   * Average target coverage, passed as -cov only when set.
   */
  @Argument(doc="Coverage that sequence should attain (average)", fullName = "sequenceCoverage" ,shortName="cov" , required = false)
  var sequenceCoverage: Option[Int] = None

  /** Short name of sequenceCoverage */
  def cov = this.sequenceCoverage

  /** Short name of sequenceCoverage */
  def cov_=(value: Option[Int]) {this.sequenceCoverage = value}

  @Input(doc="The insert size histogram per read group, either flat file or GATK report formatted", fullName = "insertHistogram" ,shortName="H" , required = false)
  var insertHistogram: java.io.File = _

  /** Short name of insertHistogram */
  def H = this.insertHistogram

  /** Short name of insertHistogram */
  def H_=(value: java.io.File) {this.insertHistogram = value}

  @Input(doc="File holding the raw quality score histogram", fullName = "raw_qual_histogram" ,shortName="Q" , required = false)
  var raw_qual_histogram: java.io.File = _

  /** Short name of raw_qual_histogram */
  def Q = this.raw_qual_histogram

  /** Short name of raw_qual_histogram */
  def Q_=(value: java.io.File) {this.raw_qual_histogram = value}

  /**
   * Defaults to false, and conditional in commandLine emits -filterMBQ only when this is true.
   */
  @Argument(doc="if a read has mismatching number of bases and base qualities, filter out the read instead of blowing up.", fullName = "filter_mismatching_base_and_quals" ,shortName="filterMBQ" , required = false)
  var filter_mismatching_base_and_quals: Boolean = _

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ = this.filter_mismatching_base_and_quals

  /** Short name of filter_mismatching_base_and_quals */
  def filterMBQ_=(value: Boolean) {this.filter_mismatching_base_and_quals = value}

  /**
   * Calls super first so the base class fixes its own values before the index dependency is added.
   */
  override def freezeFieldValues() {
    super.freezeFieldValues()

    // Track the refSeq index file as an input dependency
    if (refSeq != null)
      // The index path is the refSeq path plus ".idx", so genes.refGene becomes genes.refGene.idx.
      refSeqIndex :+= new java.io.File(refSeq.getPath + ".idx")

  }

  /**
   * The four required flags come first, then the optional ones, then the boolean switch. The -rs
   * flag text is built by TaggedFile.formatCommandLineParameter from refSeq, and the refSeq path
   * follows it after a space.
   */
  override def commandLine = super.commandLine +
  required(TaggedFile.formatCommandLineParameter("-rs", refSeq), refSeq, spaceSeparated=true, escape=true, format="%s") +
  required("-m1", m1OutputFASTQ, spaceSeparated=true, escape=true, format="%s") +
  required("-m2", m2OutputFASTQ, spaceSeparated=true, escape=true, format="%s") +
  required("-w", wOutputFASTQ, spaceSeparated=true, escape=true, format="%s") +
  optional("--ploidy", ploidy, spaceSeparated=true, escape=true, format="%s") +
  optional("--nVar", nVar, spaceSeparated=true, escape=true, format="%s") +
  optional("--sequencePrefix", sequencePrefix, spaceSeparated=true, escape=true, format="%s") +
  optional("-cov", sequenceCoverage, spaceSeparated=true, escape=true, format="%s") +
  optional("-H", insertHistogram, spaceSeparated=true, escape=true, format="%s") +
  optional("-Q", raw_qual_histogram, spaceSeparated=true, escape=true, format="%s") +
  conditional(filter_mismatching_base_and_quals, "-filterMBQ", escape=true, format="%s")
}
