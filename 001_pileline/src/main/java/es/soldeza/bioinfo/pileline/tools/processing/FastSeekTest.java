/*
 * Checks the pileline-fastseek script, which is given a file and a region written as
 * seq:begin:end. For each region the test asserts that nothing reaches stderr, that every printed
 * line has its position column inside the inclusive range begin..end, and that the number of
 * printed lines is exact. The cases are a wide range, ranges with no hits, a single position at
 * each end of the data, and files whose position or sequence columns are set by options. Most
 * helpers run once on the plain file and once on its .bgz copy. setUp picks the launcher extension
 * for the platform.
 */
package es.soldeza.bioinfo.pileline.tools.processing;

import es.soldeza.bioinfo.pileline.tests.OutputLine;
import es.soldeza.bioinfo.pileline.tests.ProcessOutputReader;
import es.soldeza.bioinfo.pileline.tests.Util;

import java.io.IOException;

import junit.framework.TestCase;

public class FastSeekTest extends TestCase {

	private void testRange(final boolean bgz) throws IOException,
			NoSuchMethodException, InterruptedException {
		final String seq = "chr10";
		final int begin = 1000;
		final int end = 1000000;
		// The -s argument here becomes chr10:1000:1000000.
		final ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fastseek"
						+ scriptExtension
						+ " -p tests/es/soldeza/bioinfo/pileline/tools/processing/ex_pileup_varfilter.pileup"
						+ (bgz ? ".bgz" : "") + " -s " + seq + ":" + begin
						+ ":" + end);
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			// Any stderr line fails the test at once, so an error report can't pass for an empty
			// result.
			assertFalse(line.isStdErr());
			// The limit of 3 splits off only the first two fields, because only parts[1], the
			// second column (the position in a pileup), is checked.
			final String[] parts = line.getLine().split("\t", 3);
			// Both bounds are inclusive: a line at exactly begin or end is accepted.
			assertTrue(Integer.parseInt(parts[1]) >= begin
					&& Integer.parseInt(parts[1]) <= end);
			if (!line.isStdErr())
				linecount++;
		}
		// Five pileup rows fall on chr10 between 1000 and 1000000.
		assertEquals(5, linecount);
	}

	public void testRange() throws IOException, NoSuchMethodException,
			InterruptedException {
		testRange(false);
		testRange(true);
	}

	private void testInexistent(final boolean bgz) throws IOException,
			NoSuchMethodException, InterruptedException {
		// range that does not cross any position
		String seq = "chr10";
		// A one-position range, begin == end; the tool must print nothing and also write nothing
		// to stderr.
		int begin = 122136;
		int end = 122136;
		ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fastseek"
						+ scriptExtension
						+ " -p tests/es/soldeza/bioinfo/pileline/tools/processing/ex_pileup_varfilter.pileup"
						+ (bgz ? ".bgz" : "") + " -s " + seq + ":" + begin
						+ ":" + end);
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			assertFalse(line.isStdErr());
			// The line is echoed only when the tool prints something, to help diagnose an
			// unexpected hit.
			System.out.println("line is: " + line.getLine());
			final String[] parts = line.getLine().split("\t", 3);
			assertTrue(Integer.parseInt(parts[1]) >= begin
					&& Integer.parseInt(parts[1]) <= end);
			if (!line.isStdErr())
				linecount++;
		}
		assertEquals(0, linecount);

		// range that does not cross any position
		seq = "chr10";
		// A two-position range at the low edge of the 1000..1000000 window used by testRange,
		// which still must yield no lines.
		begin = 1000;
		end = 1001;
		reader = Util.runCommand("cmd/pileline-fastseek"
				+ scriptExtension
				+ " -p tests/es/soldeza/bioinfo/pileline/tools/processing/ex_pileup_varfilter.pileup"
				+ (bgz ? ".bgz" : "") + " -s " + seq + ":" + begin + ":"
				+ end);
		// Each sub-case resets line and linecount, because the same variables carry over from the
		// query before.
		line = null;
		linecount = 0;
		while ((line = reader.readLine()) != null) {
			assertFalse(line.isStdErr());
			System.out.println("line is: " + line.getLine());
			final String[] parts = line.getLine().split("\t", 3);
			assertTrue(Integer.parseInt(parts[1]) >= begin
					&& Integer.parseInt(parts[1]) <= end);
			if (!line.isStdErr())
				linecount++;
		}
		assertEquals(0, linecount);

		// position beyond the last one of the file
		seq = "chrY";
		// This is one above 27209628, the chrY position testLast finds, so a seek past it must end
		// quietly with zero lines and no error output.
		begin = 27209629;
		end = 27209629;
		reader = Util.runCommand("cmd/pileline-fastseek"
				+ scriptExtension
				+ " -p tests/es/soldeza/bioinfo/pileline/tools/processing/ex_pileup_varfilter.pileup"
				+ (bgz ? ".bgz" : "") + " -s " + seq + ":" + begin + ":"
				+ end);
		line = null;
		linecount = 0;
		while ((line = reader.readLine()) != null) {
			assertFalse(line.isStdErr());
			System.out.println("line is: " + line.getLine());
			final String[] parts = line.getLine().split("\t", 3);
			assertTrue(Integer.parseInt(parts[1]) >= begin
					&& Integer.parseInt(parts[1]) <= end);
			if (!line.isStdErr())
				linecount++;
		}
		assertEquals(0, linecount);
	}

	public void testInexistent() throws IOException, NoSuchMethodException,
			InterruptedException {
		testInexistent(false);
		testInexistent(true);
	}

	private void testFirst(final boolean bgz) throws IOException,
			NoSuchMethodException, InterruptedException {
		final String seq = "chr10";
		// A single-position range on an existing row, so exactly one line is expected.
		final int begin = 116402;
		final int end = 116402;
		final ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fastseek"
						+ scriptExtension
						+ " -p tests/es/soldeza/bioinfo/pileline/tools/processing/ex_pileup_varfilter.pileup"
						+ (bgz ? ".bgz" : "") + " -s " + seq + ":" + begin
						+ ":" + end);
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			assertFalse(line.isStdErr());
			final String[] parts = line.getLine().split("\t", 3);
			assertTrue(Integer.parseInt(parts[1]) >= begin
					&& Integer.parseInt(parts[1]) <= end);
			if (!line.isStdErr())
				linecount++;
		}
		assertEquals(1, linecount);
	}

	public void testFirst() throws IOException, NoSuchMethodException,
			InterruptedException {
		testFirst(false);
		testFirst(true);
	}

	private void testLast(final boolean bgz) throws IOException,
			NoSuchMethodException, InterruptedException {
		final String seq = "chrY";
		// Same check as testFirst, on chrY at 27209628.
		final int begin = 27209628;
		final int end = 27209628;
		final ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fastseek"
						+ scriptExtension
						+ " -p tests/es/soldeza/bioinfo/pileline/tools/processing/ex_pileup_varfilter.pileup"
						+ (bgz ? ".bgz" : "") + " -s " + seq + ":" + begin
						+ ":" + end);
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			assertFalse(line.isStdErr());
			final String[] parts = line.getLine().split("\t", 3);
			assertTrue(Integer.parseInt(parts[1]) >= begin
					&& Integer.parseInt(parts[1]) <= end);
			if (!line.isStdErr())
				linecount++;
		}
		assertEquals(1, linecount);
	}

	public void testLast() throws IOException, NoSuchMethodException,
			InterruptedException {
		testLast(false);
		testLast(true);
	}

	private void testPosCol(final boolean bgz) throws IOException,
			NoSuchMethodException, InterruptedException {
		// The GFF keeps its position in column 4 (1-based), set through --pos-col 4; the position
		// therefore sits in parts[3], and the split limit of 5 keeps columns 1 to 4 apart. Three
		// features are expected on sequence "7" between 86096056 and 86105394.
		final String seq = "7";
		final int begin = 86096056;
		final int end = 86105394;
		final ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fastseek"
						+ scriptExtension
						+ " -p tests/es/soldeza/bioinfo/pileline/tools/processing/TestGff.gff"
						+ (bgz ? ".bgz" : "") + " --pos-col 4 -s " + seq + ":"
						+ begin + ":" + end);
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			assertFalse(line.isStdErr());
			final String[] parts = line.getLine().split("\t", 5);
			assertTrue(Integer.parseInt(parts[3]) >= begin
					&& Integer.parseInt(parts[3]) <= end);
			if (!line.isStdErr())
				linecount++;
		}
		assertEquals(3, linecount);
	}

	/**
	 * Runs the .bgz file first, then the plain one.
	 */
	public void testPosCol() throws IOException, NoSuchMethodException,
			InterruptedException {
		testPosCol(true);
		testPosCol(false);
	}

	public void testPosCol2() throws IOException, NoSuchMethodException,
			InterruptedException {
		// Both columns are custom here: --seq-col 3 and --pos-col 4. Only the position, parts[3],
		// is checked against the range, and only the plain file is used.
		final String seq = "chr1";
		final int begin = 165581;
		final int end = 165581;
		final ProcessOutputReader reader = Util
				.runCommand("cmd/pileline-fastseek"
						+ scriptExtension
						+ " -p tests/es/soldeza/bioinfo/pileline/tools/processing/ex_custom_gpfile.gpfile --pos-col 4 --seq-col 3 -s " + seq
							+ ":" + begin + ":" + end);
		OutputLine line = null;
		int linecount = 0;
		while ((line = reader.readLine()) != null) {
			assertFalse(line.isStdErr());
			final String[] parts = line.getLine().split("\t", 5);
			assertTrue(Integer.parseInt(parts[3]) >= begin
					&& Integer.parseInt(parts[3]) <= end);
			if (!line.isStdErr())
				linecount++;
		}
		assertEquals(1, linecount);
	}

	String scriptExtension = ".sh";

	@Override
	protected void setUp() throws Exception {
		// setUp runs before each test method, so scriptExtension is set before any command is
		// built.
		if (System.getProperty("os.name").toUpperCase().contains("WINDOWS"))
			scriptExtension = ".bat";
	}
}
