/*
 * Merges several tab-separated inputs that are each sorted by sequence (string order) and then
 * position, yielding one row per distinct key. The constructor primes each reader with its first
 * non-comment line and updateIteration finds the smallest key among the current lines. Each next
 * call returns an array with one slot per input: the matching line without its sequence and
 * position columns, or null where that input has no line at this key. Only inputs at the key
 * advance, and then updateIteration recomputes the minimum. Column indexes here are 0-based and
 * used as given.
 */
package es.soldeza.bioinfo.pileline.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This class iterates over the same-format files considering a sequence and a position columns. Then, it's = multisample GPFile.
 * 
 *
 */
public class GPFilesIterator implements Iterator<String[]> {

	private BufferedReader[] inputs;
	private String[] currents;
	private String currentMinSeq;
	/**
	 * Long.MAX_VALUE marks that no input has a line left; getNextPos reports that as -1.
	 */
	private long currentMinPos = Long.MAX_VALUE;
	/**
	 * Number of inputs already exhausted; hasNext is false once it equals the input count.
	 */
	private int nulls = 0;
	private int[] seqCols;
	private int[] posCols;
	private String commentPrefix;

	/**
	 * Per-input split limit, max(seqCol, posCol)+2, so only the columns up to the later key column
	 * are split and the rest of the line stays in one final token. With seq 0 and pos 1 the limit
	 * is 3, so "chr1\t100\tA\tG" splits into "chr1", "100" and "A\tG".
	 */
	private int[] maxSplitPos;

	public GPFilesIterator(File[] inputs, int[] seqCols, int[] posCols, String commentPrefix) throws IOException {
		this(toBuffers(inputs), seqCols, posCols, commentPrefix);
	}

	public GPFilesIterator(BufferedReader[] inputs, int[] seqCols, int[] posCols, String commentPrefix) throws IOException {
		if(inputs.length != seqCols.length || inputs.length != posCols.length) {
			throw new IllegalArgumentException("input files, seq cols and pos cols must have the same length");
		}
		this.inputs = inputs;
		currents = new String[inputs.length];
		this.seqCols = seqCols;
		this.posCols = posCols;
		this.commentPrefix = commentPrefix;
		
		maxSplitPos = new int[seqCols.length];
		for(int i=0;i<seqCols.length;i++) {
			maxSplitPos[i] = Math.max(seqCols[i], posCols[i])+2;
		}
		
		// Reads past comment-prefixed lines to the first data line of each input, closing any
		// reader that has none.
		for(int i=0;i<currents.length;i++) {
			do {
				currents[i] = this.inputs[i].readLine();
			} while( currents[i]!=null && currents[i].startsWith(this.commentPrefix));
			if(currents[i]==null) this.inputs[i].close();
		}
		updateIteration();
	}
	
	public String getNextLine(int inputIndex) {
		return currents[inputIndex];
	}
	
	public String getNextSeq() {
		return currentMinSeq;
	}
	
	public long getNextPos() {
		if(currentMinPos == Long.MAX_VALUE)
			return -1;
		else 
			return currentMinPos;
	}
	
	private static BufferedReader[] toBuffers(File[] inputs) throws IOException {
		BufferedReader[] toret = new BufferedReader[inputs.length];
		int i = 0;
		// createReader reports open failures as RuntimeException, so this catch also covers files
		// that cannot be opened.
		try {
			for(File f : inputs) {
				toret[i++] = new BufferedReader(GPFileReaderFactory.createReader(f));
			}
		} catch(RuntimeException e) {
			// The readers opened before the failing input are closed; its own slot is still null.
			for(BufferedReader opened : toret) if(opened!=null) opened.close();
			throw e;
		}
		return toret;
	}
	
	private void updateIteration() {
		currentMinPos = Long.MAX_VALUE;
		currentMinSeq = null;
		nulls = 0;
		String[] tokens;
		String seq;
		long  pos;
		for(int i=0;i<currents.length;i++) {
			if(currents[i] == null) {
				nulls++;
				continue;
			} 
			tokens = currents[i].split("\t", maxSplitPos[i]);
			seq = tokens[seqCols[i]];
			pos = Long.parseLong(tokens[posCols[i]]);
			// Uses String.compareTo, so "chr10" comes before "chr2"; inputs must be sorted the
			// same way or the merge goes out of step. A smaller sequence also resets the minimum
			// position to that line's position.
			if(currentMinSeq == null || currentMinSeq.compareTo(seq) > 0) {
				currentMinSeq = seq;
				currentMinPos = pos;
			} else if(currentMinSeq.equals(seq)) {
				if(currentMinPos > pos) {
					currentMinPos = pos;
				}
			}
		}
	}

	@Override
	public boolean hasNext() {
		if(nulls != inputs.length) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String[] next() {
		String[] tokens;
		String seq;
		long pos;
		if(hasNext()) {
			String[] toret = new String[inputs.length];
			for(int i=0;i<currents.length;i++) {
				if(currents[i]==null) continue;
				tokens = currents[i].split("\t", maxSplitPos[i]);
				seq = tokens[seqCols[i]];
				pos = Long.parseLong(tokens[posCols[i]]);
				// Only inputs whose current line holds the minimum key are consumed; the others
				// keep their line for a later call, and their slot stays null.
				if(seq.equals(currentMinSeq) && pos == currentMinPos) {
					toret[i] = removeSeqPos(tokens, i);
					try {
						do {
							currents[i] = inputs[i].readLine();
						} while(currents[i]!=null && currents[i].startsWith(commentPrefix));
						if(currents[i]==null) inputs[i].close();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			}
			updateIteration();
			return toret;
		} else {
			throw new NoSuchElementException();
		}
	}
	
	/**
	 * Joins the remaining tokens with tabs. Because the last token still holds any columns beyond
	 * the split limit, every other column is kept.
	 */
	private String removeSeqPos(String[] line, int index) {
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for(int i=0;i<line.length;i++) {
			if(i != seqCols[index] && i != posCols[index]) {
				if(!first) {
					builder.append("\t");
				} else {
					first = false;
				}
				
				builder.append(line[i]);
			}
		}
		return builder.toString();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
