/*
 * Chooses a FastSeeker from the file name: a name ending in bgz gets the Tabix-backed seeker, and
 * any other file is validated and then searched by its 1-based sequence and position columns,
 * which default to 1 and 2.
 */
package es.soldeza.bioinfo.pileline.core;

import java.io.File;
import java.io.IOException;

public class FastSeekerFactory {
	public static FastSeeker createFastSeeker(File f, int seqCol, int posCol) throws IOException {
		if(f.getName().endsWith("bgz")) {
			return new TabixFastSeeker(f);
		} else {
			Util.validateGPFile(f, 2);
			return new PileLineFastSeeker(f, seqCol, posCol);
		}
	} 
	
	public static FastSeeker createFastSeeker(File f) throws IOException {
		return createFastSeeker(f, 1, 2);
	}
}
