package es.soldeza.bioinfo.pileline.core;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.NoSuchElementException;
import java.util.Set;

import htsjdk.tribble.index.tabix.TabixFormat;
import htsjdk.tribble.index.tabix.TabixIndex;

/**
 * Reads a bgzip-compressed file through its tabix index (the file's name plus .tbi), handing the
 * work to htsjdk, and gives each query as a java.util.Iterator.
 */
public class TabixReader {
	private htsjdk.tribble.readers.TabixReader reader;
	private TabixFormat format;

	public TabixReader(String path) throws IOException {
		reader = new htsjdk.tribble.readers.TabixReader(path);
		format = new TabixIndex(new File(path + ".tbi")).getFormatSpec();
	}

	public Set<String> getSequences() {
		return reader.getChromosomes();
	}

	/**
	 * Region as seq, seq:from or seq:from-to, 1-based and inclusive.
	 */
	public Iterator query(String region) throws IOException {
		return new Iterator(reader.query(region));
	}

	/**
	 * 1-based column numbers, as the index holds them.
	 */
	public int getSeqCol() {
		return format.sequenceColumn;
	}

	public int getStartCol() {
		return format.startPositionColumn;
	}

	public int getEndCol() {
		return format.endPositionColumn;
	}

	public boolean isZeroBased() {
		return (format.flags & TabixFormat.ZERO_BASED) != 0;
	}

	public static class Iterator implements java.util.Iterator<String> {
		private htsjdk.tribble.readers.TabixReader.Iterator lines;
		private String next;

		Iterator(htsjdk.tribble.readers.TabixReader.Iterator lines) throws IOException {
			this.lines = lines;
			next = lines.next();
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
				next = lines.next();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return line;
		}
	}
}
