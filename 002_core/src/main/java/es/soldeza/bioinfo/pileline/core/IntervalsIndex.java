/*
 * Looks up stored intervals by sequence, either near a position within a window or overlapping a
 * start–stop range.
 */
package es.soldeza.bioinfo.pileline.core;

import java.util.Iterator;
import java.util.Set;

public interface IntervalsIndex {
	public Iterator<Interval> getIntervals(String sequence, int position, int window, boolean giveOnlyFirst);
	public Iterator<Interval> getOverlappingIntervals(String sequence, int start, int stop);
	public String getName();
	public Set<String> getSequences();
}
