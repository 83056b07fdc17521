/*
 * Serves FastSeeker lookups from a block-gzipped file through its tabix index. Sequence names are
 * loaded once at construction, so unknown names get an empty result without querying. Record
 * starts are read from the index's start column and shifted to 1-based when the index is
 * zero-based. Unless intervalsMode is set, the seek methods drop leading records that start before
 * the requested position. Otherwise they return the reader's query iterator unchanged.
 */
package es.soldeza.bioinfo.pileline.core;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public class TabixFastSeeker implements FastSeeker {
	
	public class EmptyIterator implements Iterator<String> {
		@Override
		public boolean hasNext() {
			return false;
		}
		@Override
		public String next() {
			throw new NoSuchElementException();
		}
		@Override
		public void remove() {
			//Do nothing
		}
	}
	
	/**
	 * When true, seek returns every record the query yields, including records that start before
	 * from.
	 */
	private boolean intervalsMode =  false;

	private TabixReader tabixReader;

	public TabixReader getTabixReader() {
		return tabixReader;
	}

	private HashSet<String> sequences = new HashSet<String>();

	public TabixFastSeeker(File f) throws IOException {
		this(f,false);
	}
	public TabixFastSeeker(File f, boolean intervalsMode) throws IOException {
		tabixReader = new TabixReader(f.getCanonicalPath());
		sequences.addAll(tabixReader.getSequences());
		this.intervalsMode = intervalsMode;
	}

	@Override
	public String find(String sequence, int pos) throws IOException {
		String ret;
		TabixReader.Iterator query;
		int start;
		if(!sequences.contains(sequence)) {
			return null;
		}
		
		query = tabixReader.query(sequence+":"+pos);
		while(query.hasNext()) {
			ret = query.next();
			// Shifts zero-based starts to 1-based before comparing: a stored start of 99 matches
			// pos 100.
			start = Integer.parseInt(ret.split("\t")[tabixReader.getStartCol()-1]);
			if(tabixReader.isZeroBased()) start++;
			if(start == pos) {
				return ret;
			}
		}

		return null;
	}

	@Override
	public Set<String> getSequences() {
		return sequences;
	}

	@Override
	public Iterator<String> seek(String sequence, final int from) throws IOException {
		if(!sequences.contains(sequence)) {
			return new EmptyIterator();
		} 

		final Iterator<String> toret = tabixReader.query(sequence+":"+from);

		if(toret == null) return new EmptyIterator();

		// The initializer skips query results whose start is below from and leaves next null when
		// all of them are.
		if(!intervalsMode) return new Iterator<String>() {
			String next;
	{
		int start;
		
		while(toret.hasNext()) {
			next = toret.next();
			start = Integer.parseInt(next.split("\t")[tabixReader.getStartCol()-1]);
			if(tabixReader.isZeroBased()) start++;
			if(start >= from) break;
			// A record that starts before from is skipped, so none is left when all of them do.
			next = null;
		}
	}

	@Override
	public boolean hasNext() {
		if(next != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String next() {
		String ret = next;
		// Records after the first kept one are passed on without a start check, which relies on
		// the file being sorted by start.
		if(toret.hasNext()) {
			next = toret.next();
		} else {
			next = null;
		}
		return ret;
	}

	@Override
	public void remove() {
		//Do nothing
	}
		};
		// Reached only in intervalsMode.
		return toret;
	}

	@Override
	public Iterator<String> seek(String sequence, final int from, final int to) throws IOException {
		if(!sequences.contains(sequence)) {
			return new EmptyIterator();
		} 

		// The range text "sequence:from-to" is passed to the reader; the wrapper below applies
		// only the from bound itself.
		final Iterator<String> toret = tabixReader.query(sequence+":"+from+"-"+to);

		if(toret == null) return new EmptyIterator();

		if(!intervalsMode) return new Iterator<String>() {
			String next;
	{
		int start;
		
		while(toret.hasNext()) {
			next = toret.next();
			start = Integer.parseInt(next.split("\t")[tabixReader.getStartCol()-1]);
			if(tabixReader.isZeroBased()) start++;
			if(start >= from) break;
			// A record that starts before from is skipped, so none is left when all of them do.
			next = null;
		}
	}

	@Override
	public boolean hasNext() {
		if(next != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String next() {
		String ret = next;
		if(toret.hasNext()) {
			next = toret.next();
		} else {
			next = null;
		}
		return ret;
	}

	@Override
	public void remove() {
		//Do nothing
	}

		};
		// Reached only in intervalsMode, where records starting before from are returned too.
		return toret;
	}

}
