/*
 * Tests that build queue jobs, set their fields and compare the command line they print, or the
 * fields that freezeFieldValues derives from them. Derived fields are private, so they are read
 * through hidden after the freeze. Each test sets fields first and freezes second, since the
 * derived values come from the fields as they are at the freeze.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File

import org.junit.Assert.{assertEquals, assertNull}
import org.junit.Test
import org.tornenex.sting.commandline.Input

class CommandLineGATKTest {
  private val gatk = "java org.tornenex.sting.gatk.CommandLineGATK"

  /**
   * Reads a private field by name, searching the job's runtime class first and then each
   * superclass. A name that no class in the chain declares runs past Object to a null class and
   * throws, which fails the test.
   */
  private def hidden(job: AnyRef, name: String): AnyRef = {
    val field = Iterator.iterate[Class[_]](job.getClass)(_.getSuperclass).map(c => c.getDeclaredFields.find(_.getName == name))
      .collectFirst { case Some(f) => f }.get
    field.setAccessible(true)
    field.get(job)
  }

  @Test
  def commandLineOfTheEngineAndOfAWalker() {
    val job = new CommandLineGATK
    job.analysis_type = "PrintReads"
    job.input_file = Seq(new TaggedFile("tumor.bam", "tumor"), new File("normal.bam"))
    job.reference_sequence = new File("ref.fasta")
    job.downsample_to_fraction = Some(0.5)
    job.downsample_to_fractionFormat = "%.2f"
    job.read_filter = Seq("BadMate")
    job.tag = "run one"
    job.nonDeterministicRandomSeed = false
    job.monitorThreadEfficiency = true
    job.rgbl = Seq("RG:lane2", "blacklist.txt")
    // Expected flag order: -T, -I, -tag, -rf, -R, -dfrac, -mte, -rgbl. The tagged file gives
    // -I:tumor. 'run one' is quoted because of its space. 0.5 under "%.2f" gives 0.50. A false
    // boolean gives nothing and a true one gives its bare flag. Each blacklist entry repeats
    // -rgbl.
    assertEquals(gatk + " -T PrintReads -I:tumor tumor.bam -I normal.bam -tag 'run one' -rf BadMate -R ref.fasta -dfrac 0.50 -mte" +
      " -rgbl RG:lane2 -rgbl blacklist.txt", job.commandLine)
    // A read-group filter is no input file for the host to wait on.
    assertNull(classOf[CommandLineGATK].getDeclaredField("read_group_black_list").getAnnotation(classOf[Input]))

    val walker = new SomaticIndelDetector
    walker.input_file = Seq(new File("t.bam"))
    walker.out = new File("indels.vcf")
    walker.unpaired = true
    // An unset Option, such as window_size here, adds no flag. Each filter is quoted because '<'
    // is outside the plain characters.
    walker.window_size = None
    walker.filter_expressions = Seq("T_COV<6", "N_COV<4")
    assertEquals(gatk + " -T SomaticIndelDetector -I t.bam -o indels.vcf -unpaired -filter 'T_COV<6' -filter 'N_COV<4'",
      walker.commandLine)
  }

  @Test
  def freezingDerivesIndexesAndCores() {
    val job = new CommandLineGATK
    job.input_file = Seq(new File("a.bam"), new File("b.sam"))
    job.freezeFieldValues()
    // a.bam yields two candidate indexes, a.bam.bai and a.bai, while b.sam yields none.
    assertEquals(Seq(new File("a.bam.bai"), new File("a.bai")), hidden(job, "input_fileIndexes"))
    assertEquals(None, job.nCoresRequest)

    def cores(nt: Option[Int], nct: Option[Int]) = {
      val j = new CommandLineGATK
      j.num_threads = nt
      j.num_cpu_threads_per_data_thread = nct
      j.freezeFieldValues()
      j.nCoresRequest
    }
    // Where both thread counts are set, cores are their product (4 × 2 = 8); otherwise the one
    // that is set, and None when neither is.
    assertEquals(Some(4), cores(Some(4), None))
    assertEquals(Some(3), cores(None, Some(3)))
    assertEquals(Some(8), cores(Some(4), Some(2)))

    val vcfInputs = new AlleleCount
    vcfInputs.DbSNP = new File("dbsnp.vcf")
    vcfInputs.freezeFieldValues()
    assertEquals(Seq(new File("dbsnp.vcf.idx")), hidden(vcfInputs, "DbSNPIndex"))
    // An unset VCF input gives an empty index list, not null.
    assertEquals(Nil, hidden(vcfInputs, "callsIndex"))

    val bam = new ExtractReads
    bam.out = new File("reads.bam")
    bam.freezeFieldValues()
    // A BAM output's index replaces the extension (reads.bai), but its MD5 is appended
    // (reads.bam.md5) and exists only with generate_md5.
    assertEquals(new File("reads.bai"), hidden(bam, "outIndex"))
    assertNull(hidden(bam, "outMD5"))
    bam.generate_md5 = true
    // A second freeze recomputes the derived fields from the changed flag.
    bam.freezeFieldValues()
    assertEquals(new File("reads.bam.md5"), hidden(bam, "outMD5"))

    val stream = new ExtractReads
    stream.out = new File("/dev/stdout")
    stream.generate_md5 = true
    stream.freezeFieldValues()
    // Writing to /dev/stdout gets neither an index nor an MD5, even with generate_md5.
    assertNull(hidden(stream, "outIndex"))
    assertNull(hidden(stream, "outMD5"))

    val vcf = new SomaticIndelDetector
    vcf.out = new File("calls.vcf")
    vcf.freezeFieldValues()
    assertEquals(new File("calls.vcf.idx"), hidden(vcf, "outIndex"))
    val gz = new SomaticIndelDetector
    gz.out = new File("calls.vcf.gz")
    gz.freezeFieldValues()
    // A compressed .vcf.gz gets no .idx, unlike a plain .vcf.
    assertNull(hidden(gz, "outIndex"))
  }

  @Test
  def readFilterTraitsFollowTheWalkerInMixinOrder() {
    // Each read-filter trait appends its --read_filter in mixin order; -aif comes after all of
    // them.
    val job = new CountLoci with BadCigar with MissingReadGroup with AddAberrantInsertTag
    job.aif = new File("pct.txt")
    job.input_file = Seq(new File("x.bam"))
    assertEquals(gatk + " -T CountLoci -I x.bam --read_filter BadCigar --read_filter MissingReadGroup" +
      " --read_filter AddAberrantInsertTag -aif pct.txt", job.commandLine)
  }

  @Test
  def javaToolRunsItsMainClassWithItsArguments() {
    // A Java tool starts its own main class instead of the engine, and its arguments have no -T.
    val job = new CatVariants
    job.reference = new File("ref.fasta")
    job.variant = Seq(new File("a.vcf"), new File("b.vcf"))
    job.outputFile = new File("all.vcf")
    job.assumeSorted = true
    assertEquals("java org.tornenex.sting.tools.CatVariants -R ref.fasta -V a.vcf -V b.vcf -out all.vcf -assumeSorted",
      job.commandLine)
  }
}
