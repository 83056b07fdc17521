/*
 * Builds an interval index from a coordinates file. A name ending in bgz is handed to the
 * Tabix-backed index. Any other file is first validated up to its highest 1-based column number
 * and then loaded into memory, applying the base offset and end-inclusion rule.
 */
package es.soldeza.bioinfo.pileline.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

public class IntervalsIndexFactory {
	public static IntervalsIndex createIntervalsIndex(String name, File coordinatesFile, int seqCol, int startCol, int endCol, int baseoffset, boolean lastIncluded) throws NumberFormatException, IOException {
		if(coordinatesFile.getName().endsWith("bgz")) {
			return new TabixIntervalsIndex(name,coordinatesFile);
		} else {
			int max = Math.max(seqCol, startCol);
			max = Math.max(max,endCol);
			Util.validateGPFile(coordinatesFile, max);
			return new PileLineIntervalsIndex(name, new BufferedReader(GPFileReaderFactory.createReader(coordinatesFile)), seqCol, startCol, endCol, baseoffset, lastIncluded);
		}
	}
}
