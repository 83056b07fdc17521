/*
 * Runs the pileline-2smc script to completion on two complete pileups (-a, -b) and two smaller
 * ones (-v, -w), once with the .bgz inputs and once with the plain ones. It then checks the four
 * result files the script writes under a shared prefix. setUp chooses the script extension before
 * each test. The helper builds the command, waits for it, and asserts that each result file
 * exists, holds one expected chromosome and position pair, and counts two lines. It deletes the
 * files in a finally block so the second run starts from an empty slate.
 */
package es.soldeza.bioinfo.pileline.tools;

import es.soldeza.bioinfo.pileline.tests.Util;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

public class TwoSamplesMCTest extends TestCase {

	private void test2SMC(final boolean bgz) throws NoSuchMethodException,
			IOException, InterruptedException {
		final String filePrefix = "test2smcOut";
		// Both runs use the same file names apart from the .bgz suffix and are held to the same
		// expectations, so compressed and plain input must give the same results.
		final String command = "cmd/pileline-2smc"
				+ scriptExtension + " -a tests/es/soldeza/bioinfo/pileline/tools/2smc_A_complete.pileup" + (bgz?".bgz":"")
				+ " -b tests/es/soldeza/bioinfo/pileline/tools/2smc_B_complete.pileup" + (bgz?".bgz":"")
				+ " -v tests/es/soldeza/bioinfo/pileline/tools/2smc_A.pileup" + (bgz?".bgz":"")
				+ " -w tests/es/soldeza/bioinfo/pileline/tools/2smc_B.pileup" + (bgz?".bgz":"")
				+ " -t 8" + " -d 10" + " -o " + filePrefix;

		// Each result file is named prefix + "." + a suffix constant from TwoSamplesMC.Output, for
		// example test2smcOut.<A_HOMO_B_FILE_SUFFIX>.
		final File onlyA = new File(filePrefix + "."
				+ TwoSamplesMC.Output.A_HOMO_B_FILE_SUFFIX);
		final File onlyB = new File(filePrefix + "."
				+ TwoSamplesMC.Output.B_HOMO_A_FILE_SUFFIX);
		final File AdiscrepantB = new File(filePrefix + "."
				+ TwoSamplesMC.Output.A_DISCREPANT_B_FILE_SUFFIX);
		final File AequalsB = new File(filePrefix + "."
				+ TwoSamplesMC.Output.A_EQUALS_B_FILE_SUFFIX);
		try {
			Util.runCommandAndWait(command);

			assertTrue(onlyA.exists());
			// The expected text is a tab-separated chromosome and position, matching how the rows
			// are laid out in the output.
			assertTrue(Util.fileContains("chr10	116402", onlyA));
			assertEquals(2, Util.countLines(onlyA, true));

			assertTrue(onlyB.exists());
			assertTrue(Util.fileContains("chr16	55957472", onlyB));
			assertEquals(2, Util.countLines(onlyB, true));

			assertTrue(AdiscrepantB.exists());
			assertTrue(Util.fileContains("chr16	80528905", AdiscrepantB));
			assertEquals(2, Util.countLines(AdiscrepantB, true));

			assertTrue(AequalsB.exists());
			assertTrue(Util.fileContains("chrY	12373113", AequalsB));
			assertEquals(2, Util.countLines(AequalsB, true));
		} finally {
			// The files are deleted even when an assertion fails, so files left by the .bgz run
			// can't satisfy the checks of the plain run that follows.
			onlyA.delete();
			onlyB.delete();
			AdiscrepantB.delete();
			AequalsB.delete();
		}
	}

	public void test2SMC() throws NoSuchMethodException, IOException,
	InterruptedException {
		// Runs the compressed inputs first and then the plain ones.
		test2SMC(true);
		test2SMC(false);
	}

	String scriptExtension = ".sh";

	@Override
	protected void setUp() throws Exception {
		// The os.name check is case-insensitive because of toUpperCase, so any name containing
		// "windows" selects the .bat launcher.
		if (System.getProperty("os.name").toUpperCase().contains("WINDOWS"))
			scriptExtension = ".bat";
	}
}
