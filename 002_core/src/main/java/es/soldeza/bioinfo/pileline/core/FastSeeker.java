/*
 * Fetches lines by sequence name and position: the line at one position, lines from a position on
 * or within a range, and the known sequence names.
 */
package es.soldeza.bioinfo.pileline.core;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

public interface FastSeeker {
	public String find(String sequence, int pos) throws IOException;
	public Iterator<String> seek(String sequence, int from) throws IOException;
	public Iterator<String> seek(String sequence, int from, int to) throws IOException;
	public Set<String> getSequences();
}
