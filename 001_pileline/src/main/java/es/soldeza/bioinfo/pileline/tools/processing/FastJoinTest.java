/*
 * Tests the pileline-fastjoin script by running it as a child process on fixture files and
 * counting the lines it prints to stdout through ProcessOutputReader. Each public test calls a
 * private helper twice, once with plain and once with .bgz inputs. setUp picks the .sh or .bat
 * launcher for the platform. The cases cover a self join, an inner join, a left outer join, a
 * right outer join, and custom sequence and position columns. Lines flagged as stderr are left out
 * of every line count.
 */
package es.soldeza.bioinfo.pileline.tools.processing;

import es.soldeza.bioinfo.pileline.tests.OutputLine;
import es.soldeza.bioinfo.pileline.tests.ProcessOutputReader;
import es.soldeza.bioinfo.pileline.tests.Util;

import java.io.IOException;

import junit.framework.TestCase;

public class FastJoinTest extends TestCase {

	/**
	 * Joins the pileup with itself; 2229 stdout lines are expected, the same total the left outer
	 * join below reports for this file as its -a input.
	 */
	private void testSelfJoin(final boolean bgz) throws NoSuchMethodException, IOException, InterruptedException {
		final ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fastjoin" + scriptExtension
						+ " -a tests/es/soldeza/bioinfo/pileline/tools/processing/ex_pileup_varfilter.pileup" + (bgz?".bgz":"")
						+ " -b tests/es/soldeza/bioinfo/pileline/tools/processing/ex_pileup_varfilter.pileup" + (bgz?".bgz":""));
		OutputLine line = null;
		int linecount = 0;
		// readLine returns null once the process output is exhausted, which ends the loop.
		while ((line = reader.readLine()) != null) {
			if (!line.isStdErr())
				linecount++;
		}
		assertEquals(2229, linecount);
	}
	
	public void testSelfJoin() throws NoSuchMethodException, IOException,
	InterruptedException {
		testSelfJoin(false);
		testSelfJoin(true);
	}
	
	/**
	 * Inner join of the pileup with ex_tojoin.txt; only 5 rows are expected to match.
	 */
	private void testNormalJoin(final boolean bgz) throws NoSuchMethodException, IOException, InterruptedException {
		final ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fastjoin" + scriptExtension
						+ " -a tests/es/soldeza/bioinfo/pileline/tools/processing/ex_pileup_varfilter.pileup" + (bgz?".bgz":"")
						+ " -b tests/es/soldeza/bioinfo/pileline/tools/processing/ex_tojoin.txt" + (bgz?".bgz":""));
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			if (!line.isStdErr())
				linecount++;
		}
		assertEquals(5, linecount);
	}
	
	public void testNormalJoin() throws NoSuchMethodException, IOException,
	InterruptedException {
		testNormalJoin(false);
		testNormalJoin(true);
	}
	
	/**
	 * The left outer join keeps every row of -a: 2229 lines in total, of which 2224 carry NULL for
	 * the missing -b side, which leaves 2229 - 2224 = 5 matched rows, the same 5 the inner join
	 * gives.
	 */
	private void testLeftOuterJoin(final boolean bgz) throws NoSuchMethodException, IOException, InterruptedException {
		final ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fastjoin" + scriptExtension
						+ " --left-outer-join -a tests/es/soldeza/bioinfo/pileline/tools/processing/ex_pileup_varfilter.pileup" + (bgz?".bgz":"")
						+ " -b tests/es/soldeza/bioinfo/pileline/tools/processing/ex_tojoin.txt" + (bgz?".bgz":""));
		OutputLine line = null;
		int linecount = 0;
		int nulls = 0;
		while ((line = reader.readLine()) != null) {
			if (!line.isStdErr())
				linecount++;
			// The NULL check runs on every line read, whether from stdout or stderr.
			if (line.getLine().indexOf("NULL") != -1)
				nulls++;
		}
		assertEquals(2229, linecount);
		assertEquals(2224, nulls);
	}
	
	public void testLeftOuterJoin() throws NoSuchMethodException,
	IOException, InterruptedException {
		testLeftOuterJoin(true);
		testLeftOuterJoin(false);
	}
	
	/**
	 * The right outer join keeps every row of -b: 7 lines, 2 with NULL, so 7 - 2 = 5 matched rows,
	 * again equal to the inner join.
	 */
	private void testRightOuterJoin(final boolean bgz) throws NoSuchMethodException, IOException,
	InterruptedException {
		final ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fastjoin" + scriptExtension
						+ " --right-outer-join -a tests/es/soldeza/bioinfo/pileline/tools/processing/ex_pileup_varfilter.pileup" + (bgz?".bgz":"")
						+ " -b tests/es/soldeza/bioinfo/pileline/tools/processing/ex_tojoin.txt" + (bgz?".bgz":""));
		OutputLine line = null;
		int linecount = 0;
		int nulls = 0;
		while ((line = reader.readLine()) != null) {
			if (!line.isStdErr())
				linecount++;
			if (line.getLine().indexOf("NULL") != -1)
				nulls++;
		}
		assertEquals(7, linecount);
		assertEquals(2, nulls);
	}
	
	public void testRightOuterJoin() throws NoSuchMethodException, IOException,
	InterruptedException {
		testRightOuterJoin(false);
		testRightOuterJoin(true);
	}
	
	/**
	 * File a keeps its sequence in column 1 and position in column 4, file b in columns 3 and 4;
	 * exactly one joined line is expected, and it must split into 6 tab-separated fields. This
	 * case runs only on plain files.
	 */
	public void testCustomGPFiles() throws NoSuchMethodException, IOException, InterruptedException {
		final ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fastjoin" + scriptExtension
						+ " -a tests/es/soldeza/bioinfo/pileline/tools/processing/custom_gpfile_1_4.gpfile"
						+ " -b tests/es/soldeza/bioinfo/pileline/tools/processing/custom_gpfile_3_4.gpfile"
						+ " --seq-col-a 1 --pos-col-a 4 --seq-col-b 3 --pos-col-b 4");
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			if (!line.isStdErr()) {
				linecount++;
				assertEquals(6,line.getLine().split("\t").length);
			}
		}
		assertEquals(1, linecount);
	}

	String scriptExtension = ".sh";

	@Override
	protected void setUp() throws Exception {
		if (System.getProperty("os.name").toUpperCase().contains("WINDOWS"))
			scriptExtension = ".bat";
	}
}
