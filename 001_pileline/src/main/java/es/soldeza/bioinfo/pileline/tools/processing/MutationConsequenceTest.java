/*
 * Runs three pileup converters, pileup2sift, pileup2polyphen and pileup2firestar, on the same
 * mutation fixture, plain and .bgz. Each run wraps the process reader from Util.runCommand in a
 * ToFileProcessOutputReader aimed at a temporary file. The reader is drained while stdout lines
 * are counted. Afterwards the test checks the count and looks in the file for the chromosome,
 * position and allele text each format should contain, plus one NULL entry. setUp picks the
 * launcher extension.
 */
package es.soldeza.bioinfo.pileline.tools.processing;

import es.soldeza.bioinfo.pileline.tests.OutputLine;
import es.soldeza.bioinfo.pileline.tests.ProcessOutputReader;
import es.soldeza.bioinfo.pileline.tests.ToFileProcessOutputReader;
import es.soldeza.bioinfo.pileline.tests.Util;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

public class MutationConsequenceTest extends TestCase {

	private void testSIFT(final boolean bgz) throws NoSuchMethodException, IOException, InterruptedException {
		// The suffix "txt" has no leading dot, so createTempFile adds it directly after its
		// generated digits; deleteOnExit removes the file only when the JVM exits, not after each
		// run.
		final File out = File.createTempFile("sift", "txt");
		out.deleteOnExit();
		// The file checks below run only after the loop has read to the end, and they search the
		// file rather than the lines counted here.
		final ProcessOutputReader reader = new ToFileProcessOutputReader(Util
				.runCommand("cmd/pileline-pileup2sift" + scriptExtension
						+ " -i tests/es/soldeza/bioinfo/pileline/tools/processing/ex_mutationconsequence.pileup" + (bgz?".bgz":"")), out,
				null);
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			if (!line.isStdErr())
				linecount++;
		}
		// SIFT gives each allele its own line: the expected texts are 10,1,1,T/C; NULL;
		// 10,3,1,A/G; 10,4,1,A/C; and 10,4,1,A/T, which is 5 lines, two of them for position 4.
		assertEquals(5, linecount);
		assertTrue(Util.fileContains("10,1,1,T/C", out));
		assertTrue(Util.fileContains("NULL", out));
		assertTrue(Util.fileContains("10,3,1,A/G", out));
		assertTrue(Util.fileContains("10,4,1,A/C", out));
		assertTrue(Util.fileContains("10,4,1,A/T", out));
	}
	
	public void testSIFT() throws NoSuchMethodException, IOException,
	InterruptedException {
		testSIFT(false);
		testSIFT(true);
	}
	
	private void testPolyphen(final boolean bgz) throws NoSuchMethodException, IOException, InterruptedException {
		final File out = File.createTempFile("polyphen", "txt");
		out.deleteOnExit();
		final ProcessOutputReader reader = new ToFileProcessOutputReader(Util
				.runCommand("cmd/pileline-pileup2polyphen" + scriptExtension
						+ " -i tests/es/soldeza/bioinfo/pileline/tools/processing/ex_mutationconsequence.pileup" + (bgz?".bgz":"")), out,
				null);
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			if (!line.isStdErr())
				linecount++;
		}
		// PolyPhen puts both alleles at position 4 on one line ("10:4 A/C A/T"), so the count is
		// 4, one fewer than SIFT's.
		assertEquals(4, linecount);
		assertTrue(Util.fileContains("10:1 T/C", out));
		assertTrue(Util.fileContains("NULL", out));
		assertTrue(Util.fileContains("10:3 A/G", out));
		assertTrue(Util.fileContains("10:4 A/C A/T", out));
	}
	
	public void testPolyphen() throws NoSuchMethodException, IOException,
	InterruptedException {
		testPolyphen(false);
		testPolyphen(true);
	}
	
	private void testFirestar(final boolean bgz) throws NoSuchMethodException, IOException, InterruptedException {
		final File out = File.createTempFile("firestar", "txt");
		out.deleteOnExit();
		final ProcessOutputReader reader = new ToFileProcessOutputReader(Util
				.runCommand("cmd/pileline-pileup2firestar" + scriptExtension
						+ " -i tests/es/soldeza/bioinfo/pileline/tools/processing/ex_mutationconsequence.pileup" + (bgz?".bgz":"")), out,
				null);
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			if (!line.isStdErr())
				linecount++;
		}
		assertEquals(4, linecount);
		// The Firestar checks look only for seq:pos with no alleles; the 4 lines again include the
		// NULL entry.
		assertTrue(Util.fileContains("10:1", out));
		assertTrue(Util.fileContains("NULL", out));
		assertTrue(Util.fileContains("10:3", out));
		assertTrue(Util.fileContains("10:4", out));
	}
	
	public void testFirestar() throws NoSuchMethodException, IOException,
	InterruptedException {
		testFirestar(false);
		testFirestar(true);
	}

	String scriptExtension = ".sh";

	@Override
	protected void setUp() throws Exception {
		if (System.getProperty("os.name").toUpperCase().contains("WINDOWS"))
			scriptExtension = ".bat";
	}
}
