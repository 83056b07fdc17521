/*
 * Opens a character reader for a file, decompressing block-gzipped data through htsjdk when the
 * name ends in .bgz and reading plain text otherwise; an IOException while opening is rethrown
 * wrapped in an unchecked RuntimeException.
 */
package es.soldeza.bioinfo.pileline.core;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import htsjdk.samtools.util.BlockCompressedInputStream;

public class GPFileReaderFactory
{
	public static Reader createReader(File inputFile) {
		try {
			if (inputFile.getName().endsWith(".bgz")) {
		        return new InputStreamReader(new BlockCompressedInputStream(inputFile));
		    } else {
		    	return new FileReader(inputFile);
		    }
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
