package es.soldeza.bioinfo.pileline.core;

import java.util.Comparator;
import java.util.Objects;

/**
 * A 1-based interval of a sequence, both ends included, with the label its line gives. Intervals
 * sort by start, then stop, then label.
 */
public class Interval implements Comparable<Interval> {
	protected long start;
	protected long stop;
	private String sequence;
	private String label;

	public Interval(long start, long stop, String sequence, String label) {
		this.start = start;
		this.stop = stop;
		this.sequence = sequence;
		this.label = label;
	}

	public long getStart() {
		return start;
	}

	public long getStop() {
		return stop;
	}

	public String getSequence() {
		return sequence;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public int compareTo(Interval other) {
		if (start != other.start) return Long.compare(start, other.start);
		if (stop != other.stop) return Long.compare(stop, other.stop);
		return Objects.compare(label, other.label, Comparator.nullsFirst(Comparator.<String>naturalOrder()));
	}
}
