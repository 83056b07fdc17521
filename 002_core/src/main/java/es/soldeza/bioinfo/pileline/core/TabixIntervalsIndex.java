package es.soldeza.bioinfo.pileline.core;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

/**
 * IntervalsIndex over a bgzip-compressed coordinates file indexed with tabix. Its intervals are
 * 1-based with both ends included, like PileLineIntervalsIndex's, from the columns and base that
 * the index gives.
 */
public class TabixIntervalsIndex implements IntervalsIndex {
	private String name;
	private TabixFastSeeker seeker;

	public TabixIntervalsIndex(String name, File coordinatesFile) throws IOException {
		this.name = name;
		this.seeker = new TabixFastSeeker(coordinatesFile, true);
	}

	/**
	 * The intervals overlapping from..to, in file order, keeping only the first when onlyFirst is
	 * set.
	 */
	private Collection<Interval> query(String sequence, long from, long to, boolean onlyFirst, Collection<Interval> toret) {
		TabixReader reader = seeker.getTabixReader();
		int lastCol = Math.max(reader.getSeqCol(), Math.max(reader.getStartCol(), reader.getEndCol()));
		try {
			Iterator<String> lines = seeker.seek(sequence, (int) Math.max(1, from), (int) Math.min(Integer.MAX_VALUE, to));
			while (lines.hasNext()) {
				// As in PileLineIntervalsIndex, the label is the rest of the line after the highest
				// used column, or that column itself when nothing follows.
				String[] parts = lines.next().split("\t", lastCol + 1);
				long start = Long.parseLong(parts[reader.getStartCol() - 1]) + (reader.isZeroBased() ? 1 : 0);
				long stop = Long.parseLong(parts[reader.getEndCol() - 1]);
				toret.add(new Interval(start, stop, sequence, parts[parts.length - 1]));
				if (onlyFirst) break;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return toret;
	}

	@Override
	public Iterator<Interval> getIntervals(String sequence, int position, int window, boolean giveOnlyFirst) {
		return query(sequence, (long) position - window, (long) position + window, giveOnlyFirst, new LinkedList<Interval>()).iterator();
	}

	@Override
	public Iterator<Interval> getOverlappingIntervals(String sequence, int start, int stop) {
		return query(sequence, start, stop, false, new TreeSet<Interval>()).iterator();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Set<String> getSequences() {
		return seeker.getSequences();
	}
}
