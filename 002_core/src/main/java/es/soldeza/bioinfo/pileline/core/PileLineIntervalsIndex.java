package es.soldeza.bioinfo.pileline.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps each sequence's intervals sorted, plus runs of overlapping intervals merged into blocks
 * that speed up position and range queries.
 */
public class PileLineIntervalsIndex implements IntervalsIndex {
	/**
	 * The array of intervals.
	 */
	private HashMap<String,Interval[]> sequencePairsArrays = new HashMap<String, Interval[]>();
	/**
	 * The same of {@link sequencePairsArrays} but the intervals are merged using overlapping checks.
	 */
	private HashMap<String,MergedInterval[]> nonOverlappingIntervals = new HashMap<String, MergedInterval[]>();
	private String name;

	/**
	 * Constructor of the class. {@link coordinatesFile} must be sorted by seqId and start.
	 * @param coordinatesFile Input file
	 * @param seqCol Column with the sequence ID. First column is 1 (like in a text editor)
	 * @param startCol Column with the start position. First column is 1 (like in a text editor)
	 * @param endCol Column with the end position. First column is 1 (like in a text editor)
	 * @param baseoffset Start position. Standard genomics postition == 1.
	 * @param lastIncluded is last position included in interval? True if last position included.
	 * @throws NumberFormatException
	 * @throws IOException
	 */
	public PileLineIntervalsIndex(String name, File coordinatesFile, int seqCol, int startCol, int endCol, int baseoffset, boolean lastIncluded) throws NumberFormatException, IOException {
		this(name, new BufferedReader(GPFileReaderFactory.createReader(coordinatesFile)), seqCol, startCol, endCol, baseoffset, lastIncluded);
	}

	public PileLineIntervalsIndex(String name, BufferedReader coordinatesReader, int seqCol, int startCol, int endCol, int baseoffset, boolean lastIncluded) throws NumberFormatException, IOException {
		HashMap<String, List<Interval>> sequencePairsList = new HashMap<String, List<Interval>>();
		this.name = name;
		HashMap<String,Interval[]> tocompact = new HashMap<String, Interval[]>();
		String line;
		String[] parts;
		String seqId;
		long start; 
		long stop;
		List<Interval> sequenceList;
		// Col numbers are given from a textediter point of view (first col == 1).
		seqCol--;
		startCol--;
		endCol--;

		// Consuming the coordinates file and classifying the pairs.
		try {
			while((line=coordinatesReader.readLine())!=null) {
				if(line.trim().length()!=0 && !line.startsWith("#")) {
					// The limit keeps every used column separate. The last token, which becomes the
					// interval label, is the rest of the line after the highest used column, or that
					// column itself when nothing follows.
					parts = line.split("\t", Math.max(Math.max(startCol, endCol),seqCol)+2);
					seqId = parts[seqCol];
					start = Long.parseLong(parts[startCol])+baseoffset;
					// Stored stops are inclusive, so with lastIncluded false one is subtracted. E.g.
					// start 10, end 20, baseoffset 1 and lastIncluded false give 11..20.
					stop = Long.parseLong(parts[endCol])+baseoffset-(lastIncluded?0:1);
					Interval interval = new Interval(start, stop, seqId,parts[parts.length-1]);
					sequenceList = sequencePairsList.get(interval.getSequence());
					if(sequenceList==null) {
						sequenceList = new LinkedList<Interval>();
						sequencePairsList.put(interval.getSequence(), sequenceList);
					}
					sequenceList.add(interval);
				}
			}
		} finally {
			coordinatesReader.close();
		}

		Interval[] array;
		// Change the classified pairs lists to arrays.
		for(String seq : sequencePairsList.keySet()) {
			array = new Interval[sequencePairsList.get(seq).size()];
			sequencePairsList.get(seq).toArray(array);
			tocompact.put(seq,array);
		}
		// Compact the intervals (removing the redundant, overlapping, information)
		for(String seq : tocompact.keySet()) {
			// The merge below only compares each interval with the current block, so the intervals
			// must be sorted first.
			Arrays.sort(tocompact.get(seq));
			sequencePairsArrays.put(seq, tocompact.get(seq));
			ArrayList<MergedInterval> nonoverlapping = new ArrayList<MergedInterval>(); 
			MergedInterval current = null;
			for(Interval interval : tocompact.get(seq)) {
				if(current == null) {
					current = new MergedInterval(interval);
					nonoverlapping.add(current);
				} else if(current.overlaps(interval)) {
					current.mergeWith(interval);
				} else {
					current = new MergedInterval(interval);
					nonoverlapping.add(current);
				}
			}
			MergedInterval[] nonoverlappingArray = nonoverlapping.toArray(new MergedInterval[0]);
			Arrays.sort(nonoverlappingArray);
			nonOverlappingIntervals.put(seq, nonoverlappingArray);
		}
		// Clean some memory
		sequencePairsList = null;
		tocompact = null;
		System.gc();
	}

	@Override
	public Iterator<Interval> getIntervals(String sequence, int position, int window, boolean giveOnlyFirst) {
		List<Interval> toret = new LinkedList<Interval>(); 
		MergedInterval[] array = nonOverlappingIntervals.get(sequence);

		if(array==null) return toret.iterator();

		// Probe at position+window. A negative result becomes the insertion point, clamped to the
		// last block, and blocks are then scanned backwards.
		int pos = Arrays.binarySearch(array, new Interval(position+window, 0, null, null));
		Collection<Interval> possibleIntervals;
		if(pos < 0) {
			pos = (-1 * pos) - 1; 
			if(pos >= array.length) {
				pos = array.length-1;
			}
		}

		MergedInterval current = null;

		for(int i=pos;i>=0;i--) {
			current = array[i];
			// Matches anything within window of position, inclusive: for interval 100..200 and
			// window 5, positions 95 to 205 match.
			if(current.getStart() <= position+window && current.getStop() + window >= position) {
				possibleIntervals = current.getIntervals();
				for(Interval unmerged : possibleIntervals) {
					if(unmerged.getStart() <= position+window && unmerged.getStop() + window >= position) {
						toret.add(unmerged);
						if(giveOnlyFirst) break;
					}
				}
				if(giveOnlyFirst && !toret.isEmpty()) break;
			}
			// Earlier blocks are expected to end earlier, so once a block ends too far left the
			// scan stops.
			if(current.getStop() + window < position) break;
		}

		return toret.iterator();
	}

	@Override
	public Iterator<Interval> getOverlappingIntervals(String sequence, int start, int stop) {
		// The TreeSet orders the results and drops intervals that compare equal.
		TreeSet<Interval> toret = new TreeSet<Interval>();
		MergedInterval[] array = nonOverlappingIntervals.get(sequence);

		if(array==null) return toret.iterator();

		int pos = Arrays.binarySearch(array, new Interval(stop, 0, null, null));
		Collection<Interval> possibleIntervals;
		if(pos < 0) {
			pos = (-1 * pos) - 1; 
			if(pos >= array.length) {
				pos = array.length-1;
			}
		}

		MergedInterval current = null;

		for(int i=pos;i>=0;i--) {
			current = array[i];
			// Scanning leftwards, a block that ends before start ends the search.
			if(current.getStop() < start) break;
			// After the check above the block's stop is at least start, so a block starting at or
			// before start already overlaps.
			if((current.getStop() <= stop && current.getStop() >= start) ||
					(current.getStart() <= stop && current.getStart() >= start) ||
					(current.getStart() <= start)) {
				possibleIntervals = current.getIntervals();
				for(Interval unmerged : possibleIntervals) {
					// Inclusive overlap: the interval ends inside the range, starts inside it, or
					// spans its start.
					if((unmerged.getStop() <= stop && unmerged.getStop() >= start ) 
							|| (unmerged.getStart() <= stop && unmerged.getStart() >= start) 
							|| (unmerged.getStart() <= start && unmerged.getStop() >= start)) {
						toret.add(unmerged);
					}
				}
			}
		}

		return toret.iterator();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Set<String> getSequences() {
		return sequencePairsArrays.keySet();
	}
}
