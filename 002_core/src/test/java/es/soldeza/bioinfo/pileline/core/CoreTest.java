/*
 * Runs one set of seeker checks and one set of interval checks against a plain file and against
 * its bgzip-compressed, tabix-indexed copy. The implementations the factories choose must
 * therefore give the same lines and intervals, and the instanceof checks fix which implementation
 * each file gets. A last test merges several position files by sequence and position.
 */
package es.soldeza.bioinfo.pileline.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class CoreTest {

	/**
	 * getFile gives a usable path only when the resource is a plain file on disk, not an entry
	 * inside a jar.
	 */
	private static File res(String name) {
		return new File(CoreTest.class.getResource("/" + name).getFile());
	}

	private static <T> List<T> list(Iterator<T> it) {
		List<T> toret = new ArrayList<T>();
		while (it.hasNext()) toret.add(it.next());
		return toret;
	}

	/**
	 * Writing each interval as label:start-stop lets one string comparison check the label and
	 * both ends.
	 */
	private static List<String> names(Iterator<Interval> it) {
		List<String> toret = new ArrayList<String>();
		while (it.hasNext()) {
			Interval i = it.next();
			toret.add(i.getLabel() + ":" + i.getStart() + "-" + i.getStop());
		}
		return toret;
	}

	/**
	 * The expectations mean positions.txt holds chr1 at 5, 10, 20 and 30, chr2 at 1, 7 and 15, and
	 * chr3 at 100. find returns null for a missing position or sequence. seek with no end stops at
	 * the last line of the requested sequence, so chr1 from 11 ends at 30.
	 */
	private static void checkSeeker(FastSeeker seeker) throws IOException {
		assertEquals(new TreeSet<String>(Arrays.asList("chr1", "chr2", "chr3")), new TreeSet<String>(seeker.getSequences()));
		assertEquals("chr1\t5\tA", seeker.find("chr1", 5));
		assertEquals("chr3\t100\tT", seeker.find("chr3", 100));
		assertEquals("chr2\t7\tG", seeker.find("chr2", 7));
		assertNull(seeker.find("chr1", 6));
		assertNull(seeker.find("chrX", 1));
		assertEquals(Arrays.asList("chr1\t20\tG", "chr1\t30\tT"), list(seeker.seek("chr1", 11)));
		assertEquals(Arrays.asList("chr1\t10\tC", "chr1\t20\tG"), list(seeker.seek("chr1", 6, 20)));
		assertEquals(Arrays.asList(), list(seeker.seek("chr1", 11, 19)));
		assertEquals(Arrays.asList(), list(seeker.seek("chr2", 16)));
		assertEquals(Arrays.asList(), list(seeker.seek("chr3", 101)));
		assertEquals(Arrays.asList(), list(seeker.seek("chrX", 1)));
		assertEquals(Arrays.asList("chr2\t1\tA", "chr2\t7\tG", "chr2\t15\tC"), list(seeker.seek("chr2", 1)));
	}

	@Test
	public void fastSeekerOnPlainFile() throws IOException {
		FastSeeker seeker = FastSeekerFactory.createFastSeeker(res("positions.txt"));
		assertTrue(seeker instanceof PileLineFastSeeker);
		checkSeeker(seeker);

		// Column 3 holds the sequence and column 2 the position, counted from 1, as the returned
		// lines show.
		FastSeeker cols = FastSeekerFactory.createFastSeeker(res("positions_cols.txt"), 3, 2);
		assertEquals("G\t7\tchr2", cols.find("chr2", 7));
		assertEquals(Arrays.asList("G\t7\tchr2", "C\t15\tchr2"), list(cols.seek("chr2", 2)));
		assertEquals(Arrays.asList("A\t5\tchr1"), list(cols.seek("chr1", 1, 5)));
	}

	@Test
	public void fastSeekerOnTabixFileGivesTheSameLines() throws IOException {
		FastSeeker seeker = FastSeekerFactory.createFastSeeker(res("positions.txt.bgz"));
		assertTrue(seeker instanceof TabixFastSeeker);
		checkSeeker(seeker);
		// The query also returns a record that spans from; it starts before from, so it is left out.
		FastSeeker spanning = FastSeekerFactory.createFastSeeker(res("coords.bed.bgz"));
		assertEquals(Arrays.asList(), list(spanning.seek("chr1", 550)));
		assertEquals(Arrays.asList(), list(spanning.seek("chr1", 550, 560)));
	}

	@Test
	public void validationRefusesTooFewColumns() throws IOException {
		try {
			// Column 4 lies past the three columns of positions.txt, so creating the index must
			// fail with an IOException whose message mentions columns.
			IntervalsIndexFactory.createIntervalsIndex("x", res("positions.txt"), 1, 2, 4, 0, true);
			fail("a file with three columns is no coordinates file with four");
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("columns"));
		}
	}

	/**
	 * In 1-based inclusive terms, chr1 holds geneA 100-200, geneB 150-300 and geneC 500-600, and
	 * chr2 holds geneD 10-20. getIntervals covers position ± window, both ends included: 305 with
	 * window 5 reaches 300, geneB's stop, while window 4 reaches only 301.
	 */
	private static void checkIntervals(IntervalsIndex index) {
		assertEquals(new TreeSet<String>(Arrays.asList("chr1", "chr2")), new TreeSet<String>(index.getSequences()));
		assertEquals(Arrays.asList("geneA:100-200", "geneB:150-300"), names(index.getIntervals("chr1", 160, 0, false)));
		// With the last flag set, only geneA, the first in file order, is kept.
		assertEquals(Arrays.asList("geneA:100-200"), names(index.getIntervals("chr1", 160, 0, true)));
		assertEquals(Arrays.asList("geneB:150-300"), names(index.getIntervals("chr1", 305, 5, false)));
		assertEquals(Arrays.asList(), names(index.getIntervals("chr1", 305, 4, false)));
		assertEquals(Arrays.asList("geneC:500-600"), names(index.getIntervals("chr1", 450, 50, false)));
		assertEquals(Arrays.asList("geneD:10-20"), names(index.getIntervals("chr2", 20, 0, false)));
		assertEquals(Arrays.asList(), names(index.getIntervals("chrX", 20, 0, false)));
		assertEquals(Arrays.asList("geneA:100-200", "geneB:150-300"), names(index.getOverlappingIntervals("chr1", 190, 210)));
		assertEquals(Arrays.asList("geneB:150-300", "geneC:500-600"), names(index.getOverlappingIntervals("chr1", 250, 550)));
		// The range 301 to 499 lies wholly in the gap between geneB and geneC.
		assertEquals(Arrays.asList(), names(index.getOverlappingIntervals("chr1", 301, 499)));
		assertEquals(Arrays.asList(), names(index.getOverlappingIntervals("chrX", 1, 1000)));
	}

	@Test
	public void intervalsIndexOnPlainFile() throws IOException {
		// A BED file: 0-based starts and excluded ends.
		IntervalsIndex index = IntervalsIndexFactory.createIntervalsIndex("genes", res("coords.bed"), 1, 2, 3, 1, false);
		assertTrue(index instanceof PileLineIntervalsIndex);
		assertEquals("genes", index.getName());
		checkIntervals(index);
		// Read as 1-based starts with included ends, the same lines give other intervals.
		IntervalsIndex asIs = IntervalsIndexFactory.createIntervalsIndex("genes", res("coords.bed"), 1, 2, 3, 0, true);
		// The raw starts 99 and 149 are kept as read. The stops stay 200 and 300 in both readings,
		// because an excluded 0-based end equals an included 1-based one.
		assertEquals(Arrays.asList("geneA:99-200", "geneB:149-300"), names(asIs.getOverlappingIntervals("chr1", 99, 149)));
	}

	@Test
	public void intervalsIndexOnTabixFileGivesTheSameIntervals() throws IOException {
		IntervalsIndex index = IntervalsIndexFactory.createIntervalsIndex("genes", res("coords.bed.bgz"), 1, 2, 3, 1, false);
		assertTrue(index instanceof TabixIntervalsIndex);
		assertEquals("genes", index.getName());
		checkIntervals(index);
	}

	@Test
	public void filesIteratorMergesByPosition() throws IOException {
		// The int arrays give each file's sequence and position columns, counted from 0. Each call
		// to next returns one entry per file, null where that file has no line at that position.
		// getNextSeq and getNextPos describe the step that next is about to return, so they are
		// read before it.
		GPFilesIterator it = new GPFilesIterator(new File[] { res("a.txt"), res("b.txt"), res("positions.txt.bgz") },
				new int[] { 0, 1, 0 }, new int[] { 1, 0, 1 }, "#");
		List<String> steps = new ArrayList<String>();
		while (it.hasNext()) {
			String where = it.getNextSeq() + ":" + it.getNextPos();
			steps.add(where + " " + Arrays.toString(it.next()));
		}
		assertEquals(Arrays.asList(
				"chr1:5 [a1, null, A]",
				"chr1:10 [a2, b1, C]",
				"chr1:20 [null, null, G]",
				"chr1:30 [null, null, T]",
				"chr2:1 [a3, null, A]",
				"chr2:7 [null, b2, G]",
				"chr2:15 [null, null, C]",
				"chr3:100 [null, null, T]"), steps);
		// After every file is exhausted, getNextPos returns -1.
		assertEquals(-1, it.getNextPos());
	}
}
