/*
 * Runs pileline-fulljoin on three fixture files, first plain and then block-gzipped, and checks
 * that stdout holds 9 lines, each with 6 tab-separated fields. setUp picks the .sh or .bat
 * launcher.
 */
package es.soldeza.bioinfo.pileline.tools.processing;

import es.soldeza.bioinfo.pileline.tests.OutputLine;
import es.soldeza.bioinfo.pileline.tests.ProcessOutputReader;
import es.soldeza.bioinfo.pileline.tests.Util;

import java.io.IOException;

import junit.framework.TestCase;

public class FullJoinTest extends TestCase {

	private void testFullJoin(final boolean bgz) throws NoSuchMethodException,
			IOException, InterruptedException {
		// --seq-cols and --pos-cols list one column per -i file, in order: file 1 uses columns 1
		// and 3, file 2 uses 1 and 2, file 3 uses 2 and 4, the same pairs the file names show
		// (s1p3, s1p2, s2p4).
		final ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fulljoin"
						+ scriptExtension
						+ " -i tests/es/soldeza/bioinfo/pileline/tools/processing/ex_fulljoin_1_s1p3.txt"
						+ (bgz ? ".bgz" : "")
						+ " -i tests/es/soldeza/bioinfo/pileline/tools/processing/ex_fulljoin_2_s1p2.txt"
						+ (bgz ? ".bgz" : "")
						+ " -i tests/es/soldeza/bioinfo/pileline/tools/processing/ex_fulljoin_3_s2p4.txt"
						+ (bgz ? ".bgz" : "") + " --seq-cols 1,1,2 --pos-cols 3,2,4");
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			if (!line.isStdErr()) {
				// The field count is checked only on stdout lines; stderr lines are neither
				// checked nor counted.
				assertEquals(line.getLine().split("\t").length, 6);
				linecount++;
			}
		}
		assertEquals(9, linecount);
	}

	public void testFullJoin() throws NoSuchMethodException, IOException,
			InterruptedException {
		testFullJoin(false);
		testFullJoin(true);
	}

	String scriptExtension = ".sh";

	@Override
	protected void setUp() throws Exception {
		if (System.getProperty("os.name").toUpperCase().contains("WINDOWS"))
			scriptExtension = ".bat";
	}
}
