package es.soldeza.bioinfo.pileline.core;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Gives the lines from a line start on while they belong to the sequence and their position is at
 * most to. Columns are 0-based. The file is shared, so each read seeks to this iterator's own
 * position first.
 */
public class SeqIteratorFromPos implements Iterator<String> {
	private RandomAccessFile file;
	private String sequence;
	private long nextPos;
	private int to;
	private int seqCol;
	private int posCol;
	private String next;

	public SeqIteratorFromPos(RandomAccessFile file, String sequence, long startLinePos, int to, int seqCol, int posCol) throws IOException {
		this.file = file;
		this.sequence = sequence;
		this.nextPos = startLinePos;
		this.to = to;
		this.seqCol = seqCol;
		this.posCol = posCol;
		advance();
	}

	private void advance() throws IOException {
		file.seek(nextPos);
		next = file.readLine();
		nextPos = file.getFilePointer();
		if (next != null) {
			String[] parts = next.split("\t", Math.max(seqCol, posCol) + 2);
			if (!parts[seqCol].equals(sequence) || Integer.parseInt(parts[posCol]) > to) {
				next = null;
			}
		}
	}

	@Override
	public boolean hasNext() {
		return next != null;
	}

	@Override
	public String next() {
		if (next == null) throw new NoSuchElementException();
		String line = next;
		try {
			advance();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return line;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
