package es.soldeza.bioinfo.pileline.core;

import java.io.File;
import java.util.Iterator;

/**
 * Prints the lines of a position file (sequence and position in columns 1 and 2) between two
 * positions of a sequence, and the intervals of a BED coordinates file that overlap them. Names
 * ending in bgz are read through their tabix index.
 */
public class CoreExample {

	public static void main(String[] args) throws Exception {
		if (args.length != 5) {
			System.err.println("Usage: CoreExample <position file> <BED file> <sequence> <from> <to>");
			System.exit(1);
		}
		int from = Integer.parseInt(args[3]);
		int to = Integer.parseInt(args[4]);
		FastSeeker seeker = FastSeekerFactory.createFastSeeker(new File(args[0]));
		System.out.println("Lines of " + args[2] + " from " + from + " to " + to + ":");
		for (Iterator<String> lines = seeker.seek(args[2], from, to); lines.hasNext();) {
			System.out.println("  " + lines.next());
		}
		IntervalsIndex index = IntervalsIndexFactory.createIntervalsIndex(args[1], new File(args[1]), 1, 2, 3, 1, false);
		System.out.println("Intervals overlapping them:");
		for (Iterator<Interval> intervals = index.getOverlappingIntervals(args[2], from, to); intervals.hasNext();) {
			Interval i = intervals.next();
			System.out.println("  " + i.getSequence() + ":" + i.getStart() + "-" + i.getStop() + "\t" + i.getLabel());
		}
	}

}
