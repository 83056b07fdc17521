package es.soldeza.bioinfo.pileline.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

public class Util {

	/**
	 * Checks that the file is a tab-separated position file: its first line that is neither a
	 * comment (#) nor blank must hold at least minColumns columns. Only that line is read, since
	 * these files can be very large.
	 */
	public static void validateGPFile(File file, int minColumns) throws IOException {
		BufferedReader reader = new BufferedReader(GPFileReaderFactory.createReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#") || line.trim().length() == 0) continue;
				int columns = line.split("\t", -1).length;
				if (columns < minColumns) {
					throw new IOException(file + " is not a position file: it has " + columns + " tab-separated columns where at least " + minColumns + " are needed");
				}
				return;
			}
		} finally {
			reader.close();
		}
	}
}
