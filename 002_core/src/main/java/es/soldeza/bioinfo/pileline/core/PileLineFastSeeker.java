/*
 * Seeks lines in an uncompressed tab-separated file whose lines are grouped by sequence and sorted
 * by ascending integer position within each group. The constructor finds each group's byte range
 * once by binary searching the file. seek then binary searches inside one group for the first line
 * at or after the start position and hands the offset to SeqIteratorFromPos, which reads on up to
 * the end position. find is seek over a one-position range. The static seek opens a seeker, copies
 * the results and closes the file.
 */
package es.soldeza.bioinfo.pileline.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Assumes that the mutation position splits all integers.
 * 
 */
public class PileLineFastSeeker implements FastSeeker {
	/**
	 * Byte offset where each sequence's first line starts, kept in file order so that the next key
	 * gives a group's end.
	 */
	private LinkedHashMap<String,Long> sequencesStart;
	/**
	 * Each group ends one byte before the next group's start; the last one ends at file length
	 * minus one.
	 */
	private LinkedHashMap<String,Long> sequencesEnd;
	private File file;
	private int seqCol;
	private int posCol;
	private RandomAccessFileReader reader;
	private int maxSeqColPosCol;

	public PileLineFastSeeker(File file) throws IOException {
		this(file,1,2);
	}

	public PileLineFastSeeker(File file, int seqCol, int posCol) throws IOException {
		this.file = file;
		this.reader = new RandomAccessFileReader(file);
		if(seqCol<1 || posCol<1 || posCol == seqCol) {
			throw new IllegalArgumentException("sequence a position columns must be >=1 and distinct. seqCol "+seqCol+" posCol "+posCol);
		} else {
			// Columns arrive 1-based and are stored 0-based.
			this.seqCol = seqCol-1;
			this.posCol = posCol-1;
		}
		maxSeqColPosCol = Math.max(this.seqCol, this.posCol);
		getSequencesLimits(file, reader, this.seqCol);
	}

	@Override
	public String find(String sequence, int pos) throws IOException {
		Iterator<String> it = seek(sequence, pos, pos);
		if(it.hasNext()) {
			return it.next();
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see es.soldeza.bioinfo.pileline.core.FastSeeker#seek(java.lang.String, int)
	 */
	@Override
	public Iterator<String> seek(String sequence, int from) throws IOException {
		return seek(sequence, from, Integer.MAX_VALUE);		
	}

	/* (non-Javadoc)
	 * @see es.soldeza.bioinfo.pileline.core.FastSeeker#seek(java.lang.String, int, int)
	 */
	@Override
	public Iterator<String> seek(String sequence, int from, int to) throws IOException {
		long start=-1;
		long end=-1;

		if(sequencesStart.containsKey(sequence)) {
			start = sequencesStart.get(sequence);
			end = sequencesEnd.get(sequence);
		}

		// No line for sequence, then return empty iterator
		if(start==-1) return new Iterator<String>() {
			@Override
			public boolean hasNext() {
				return false;
			}

			@Override
			public String next() {
				throw new RuntimeException("Iterator reached the end");
			}

			@Override
			public void remove() {
				//Do nothing
			}
		};
		
		long startLinePos = reader.getStartOfLine(start);
		long endLinePos = reader.getStartOfLine(end);

		long currentPos;
		String currentLine;
		
		while( startLinePos <= endLinePos ) {
			// Get the middle position
			currentPos = reader.getStartOfLine((startLinePos + endLinePos)/2l);
			// Read the line
			currentLine = reader.readLine(currentPos);
			String[] parts = currentLine.split("\t",maxSeqColPosCol+2);
			// Positions are parsed as int and must ascend within the group for this search to
			// hold.
			if(Integer.parseInt(parts[posCol]) < from) {
				startLinePos = reader.getCurrentPos();
				continue;
			}
			// Offset 0 has no earlier line, so -1 ends the loop.
			if(currentPos == 0) {
				endLinePos = -1;
			} else {
				endLinePos = reader.getStartOfLine(currentPos-1);
			}
		}		
		
		// startLinePos is the first line at or after from, or lies past the group when none is.
		return new SeqIteratorFromPos(reader.getRandomAccessFile(), sequence, startLinePos, to, seqCol, posCol);
	}

	public static Iterator<String> seek(File file, String sequence, int from, int to) throws IOException {
		return seek(file, sequence, 1, 2, from, to);
	}
	/**
	 * Reads the lines into a list, so the file can be closed before they are returned.
	 */
	public static Iterator<String> seek(File file, String sequence, int seqCol, int posCol, int from, int to) throws IOException {
		PileLineFastSeeker seeker = new PileLineFastSeeker(file,seqCol,posCol);
		ArrayList<String> lines = new ArrayList<String>();
		try {
			for(Iterator<String> it = seeker.seek(sequence, from, to); it.hasNext();) lines.add(it.next());
		} finally {
			// Closes the file even when seeking fails; the copied lines stay usable afterwards.
			seeker.reader.getRandomAccessFile().close();
		}
		return lines.iterator();
	}
	/**
	 * Walks the groups in file order. For each group it binary searches byte offsets between the
	 * group's first line and the last line of the file for the group's last line, and the
	 * following line becomes the next group's start. This relies on each sequence's lines being
	 * contiguous.
	 */
	private void getSequencesLimits(File file, RandomAccessFileReader reader, int seqCol) throws IOException {
		LinkedHashMap<String,Long> sequences = new LinkedHashMap<String,Long>();

		long start = 0;
		long currentStart;
		long currentEnd;
		
		boolean isLast = false;
		
		// Skip commented lines
		String line = reader.readLine();
		// Leading lines that start with # or are blank are skipped, and start moves past them.
		while(line != null && (line.startsWith("#") || line.trim().equals(""))) {
			start = reader.getCurrentPos();
			line = reader.readLine();
		}
		
		long middle;
		String startLine;
		String currentSeq;
		long lineStart;
		long startLinePos;
		String middleLine;
		String nextLine;
		ArrayList<String> allsequences;
		
		
		while(true) {
			startLinePos = reader.getStartOfLine(start);
			startLine = reader.readLine(startLinePos);
			// Reached only when no data line follows the header lines; sequencesEnd then stays
			// unset, but seek finds no key and never reads it.
			if(startLine==null) {
				sequencesStart = sequences;
				break;
			}
			currentSeq = startLine.split("\t",seqCol+2)[seqCol];
			sequences.put(currentSeq,start);
			currentStart = startLinePos;
			currentEnd = reader.getStartOfLine(file.length()-1);
			while(true) {
				middle = (currentStart + currentEnd)/2;
				lineStart = reader.getStartOfLine(middle);
				middleLine = reader.readLine(lineStart);
				// The middle line is in the current group, so the line after it shows whether the
				// group ends there.
				if(middleLine.split("\t",seqCol+2)[seqCol].equals(currentSeq)) {
					lineStart = reader.getCurrentPos();
					nextLine = reader.readLine();
					if(nextLine==null) {
						isLast = true;
					} else if(nextLine.split("\t",seqCol+2)[seqCol].equals(currentSeq)) {
						currentStart = reader.getCurrentPos();
						continue;
					} else {
						// A different sequence follows, and that line's offset starts the next
						// group.
						start = lineStart;
					}
					if(isLast) {
						sequencesStart = sequences;
						sequencesEnd = new LinkedHashMap<String, Long>();

						allsequences = new ArrayList<String>();
						for(String s : sequencesStart.keySet()) {
							allsequences.add(s);
						}

						// Ends are filled only once the last group is found, since each one needs
						// the following group's start.
						for(int i=0;i<allsequences.size();i++) {
							if(i<sequences.size()-1) {
								sequencesEnd.put(allsequences.get(i), sequencesStart.get(allsequences.get(i+1))-1);
							} else {
								sequencesEnd.put(allsequences.get(i), file.length()-1);
							}
						}
						return;
					}
					break;

				} else {
					// The middle line belongs to a later group, so the search keeps only offsets
					// before it.
					currentEnd = lineStart-1;
				}
			}		
		}
	}


	@Override
	public Set<String> getSequences() {
		return sequencesStart.keySet();
	}

	public File getFile() {
		return file;
	}
}
