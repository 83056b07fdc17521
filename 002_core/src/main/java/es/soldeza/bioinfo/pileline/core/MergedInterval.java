package es.soldeza.bioinfo.pileline.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A block of overlapping intervals, spanning from the lowest start to the highest stop of the
 * intervals it holds, which it keeps in the order they were merged.
 */
public class MergedInterval extends Interval {
	private List<Interval> intervals = new ArrayList<Interval>();

	public MergedInterval(Interval interval) {
		super(interval.getStart(), interval.getStop(), interval.getSequence(), interval.getLabel());
		intervals.add(interval);
	}

	public boolean overlaps(Interval interval) {
		return interval.getStart() <= stop && interval.getStop() >= start;
	}

	public void mergeWith(Interval interval) {
		start = Math.min(start, interval.getStart());
		stop = Math.max(stop, interval.getStop());
		intervals.add(interval);
	}

	public Collection<Interval> getIntervals() {
		return intervals;
	}
}
