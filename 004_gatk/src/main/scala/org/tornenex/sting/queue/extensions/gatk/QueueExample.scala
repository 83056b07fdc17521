package org.tornenex.sting.queue.extensions.gatk

import java.io.File

/**
 * Does the queue host's part for one job and no more: creates a walker with a read filter mixed
 * in, sets its fields from this program's arguments, freezes it and prints its command line.
 */
object QueueExample {
  def main(args: Array[String]) {
    if (args.length < 4) {
      System.err.println("Usage: QueueExample <reference.fasta> <out.vcf> <threads> <input.bam>...")
      sys.exit(1)
    }
    val job = new SomaticIndelDetector with BadCigar
    job.reference_sequence = new File(args(0))
    job.out = new File(args(1))
    job.num_threads = Some(args(2).toInt)
    job.input_file = args.drop(3).map(new File(_))
    job.freezeFieldValues()
    println("Cores requested: " + job.nCoresRequest.getOrElse(1))
    println(job.commandLine)
  }
}
