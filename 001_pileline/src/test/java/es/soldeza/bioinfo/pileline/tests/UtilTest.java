/*
 * Checks the Util helpers and ToFileProcessOutputReader by running short sh scripts from a JUnit
 * temporary folder and comparing the lines that come back with what each script echoes. The
 * text-file helpers are checked on one small file. Inputs come from script or file, so each test
 * starts from fresh files that the rule removes afterwards.
 */
package es.soldeza.bioinfo.pileline.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The name is fixed, so a test can call this only once: TemporaryFolder.newFile throws when
	 * the file already exists.
	 */
	private File script(String body) throws IOException {
		File f = tmp.newFile("cmd.sh");
		Files.write(f.toPath(), body.getBytes());
		return f;
	}

	private File file(String text) throws IOException {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	@Test
	public void runCommandTagsEachLineWithItsStream() throws Exception {
		// Lines alternate between the two streams, but the test checks only the order within each
		// stream.
		File s = script("echo out1\necho err1 >&2\necho out2\necho err2 >&2\n");
		ProcessOutputReader reader = Util.runCommand("sh " + s.getPath());
		List<String> out = new ArrayList<String>();
		List<String> err = new ArrayList<String>();
		OutputLine line;
		while ((line = reader.readLine()) != null) {
			(line.isStdErr() ? err : out).add(line.getLine());
		}
		assertEquals(Arrays.asList("out1", "out2"), out);
		assertEquals(Arrays.asList("err1", "err2"), err);
		// Once readLine has returned null, a further call must return null again.
		assertNull(reader.readLine());
	}

	@Test
	public void runCommandAndWaitPrintsEveryLineBeforeReturning() throws Exception {
		// The sleep keeps the process alive after the first lines, so the call must wait for the
		// last one. containsAll is used because stdout and stderr lines may be printed in either
		// order.
		File s = script("echo first\necho warn >&2\nsleep 0.3\necho last\n");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Util.runCommandAndWait("sh " + s.getPath(), new PrintStream(bytes, true));
		// split drops the trailing empty string, so three printed lines give a size of 3.
		List<String> printed = Arrays.asList(bytes.toString().split("\n"));
		assertEquals(3, printed.size());
		assertTrue(printed.containsAll(Arrays.asList("first", "warn", "last")));
	}

	@Test
	public void toFileReaderCopiesEachStreamToItsFile() throws Exception {
		File s = script("echo a\necho b >&2\necho c\n");
		File out = new File(tmp.getRoot(), "out.txt");
		File err = new File(tmp.getRoot(), "err.txt");
		ProcessOutputReader reader = new ToFileProcessOutputReader(Util.runCommand("sh " + s.getPath()), out, err);
		int count = 0;
		while (reader.readLine() != null) count++;
		// readLine returns every line whatever its stream, while each file gets only the lines of
		// its own stream.
		assertEquals(3, count);
		assertEquals(Arrays.asList("a", "c"), Util.getLines(out));
		assertEquals(Arrays.asList("b"), Util.getLines(err));

		// A null file leaves that stream uncopied while the other is still written.
		File outOnly = new File(tmp.getRoot(), "outOnly.txt");
		reader = new ToFileProcessOutputReader(Util.runCommand("sh " + s.getPath()), outOnly, null);
		while (reader.readLine() != null) ;
		assertEquals(Arrays.asList("a", "c"), Util.getLines(outOnly));
	}

	@Test
	public void textFileChecks() throws Exception {
		// Line two holds only spaces and line four is empty, so countLines gives 3 instead of 5
		// when told to skip them. A text that spans a line break is not found.
		File f = file("alpha beta\n  \ngamma\n\ndelta\n");
		assertTrue(Util.fileContains("ha be", f));
		assertFalse(Util.fileContains("beta\ngamma", f));
		assertFalse(Util.fileContains("epsilon", f));
		assertEquals(5, Util.countLines(f, false));
		assertEquals(3, Util.countLines(f, true));
		assertEquals(Arrays.asList("alpha beta", "  ", "gamma", "", "delta"), Util.getLines(f));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Util.printFile(f, new PrintStream(bytes, true));
		assertEquals("alpha beta\n  \ngamma\n\ndelta\n", bytes.toString());
	}
}
