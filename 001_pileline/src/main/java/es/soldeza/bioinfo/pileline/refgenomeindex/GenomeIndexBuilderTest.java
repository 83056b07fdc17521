/*
 * Builds a genome index from a small FASTA fixture with GenomeIndexBuilder, reopens it as a
 * PileLineGenomeIndex and checks each sequence's length, the sequence count and every base. A
 * second test reads an existing .fai index through FaiGenomeIndex and checks the text that seek
 * returns for two ranges. The readAll helper turns a seek Reader into a String.
 */
package es.soldeza.bioinfo.pileline.refgenomeindex;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import junit.framework.TestCase;

public class GenomeIndexBuilderTest extends TestCase {
	
	public void testCreateIndex() throws IOException {
		File indexFile = new File("tests/es/soldeza/bioinfo/pileline/refgenomeindex/agenome.pileline");
		// The built index is a scratch file, so it is removed when the JVM exits.
		indexFile.deleteOnExit();
		GenomeIndexBuilder.buildGenome(new File("tests/es/soldeza/bioinfo/pileline/refgenomeindex/agenome.fa"), indexFile, null);
		PileLineGenomeIndex index = new PileLineGenomeIndex(indexFile);
		
		assertEquals(10, index.getSequenceLength("chr10"));
		assertEquals(10, index.getSequenceLength("chr11"));
		assertEquals(2, index.getSequences().size());
		char[] chr10 = new char[]{'G','T','C','A','C','T','G','A','C','T'};
		// Positions are 1-based, so base i is checked against array slot i-1.
		for (int i = 1; i<=index.getSequenceLength("chr10"); i++) {
			assertEquals(chr10[i-1], index.getSingleNucleotide("chr10",i));
		}
		char[] chr11 = new char[]{'A','C','T','G','C','C','C','T','G','G'};
		for (int i = 1; i<=index.getSequenceLength("chr11"); i++) {
			assertEquals(chr11[i-1], index.getSingleNucleotide("chr11",i));
		}
		
	}
	
	public void testFaiIndex() throws IOException {
		FaiGenomeIndex index = new FaiGenomeIndex(new File("tests/es/soldeza/bioinfo/pileline/refgenomeindex/agenome2.fa.fai"));
		assertEquals(2, index.getSequences().size());
		// The range 6652600..6652610 yields 11 characters, so both ends are inclusive;
		// upper-casing makes the check ignore the case of the stored bases.
		assertEquals("ATAGTCTTTAG", readAll(index.seek("chr1", 6652600, 6652610)).toUpperCase());
		// Positions 1..71 produce exactly 71 characters, which again shows both ends are included.
		assertEquals("AGCTTTTCATTCTGACTGCAACGGGCAATATGTCTCTGTGTGGATTAAAAAAAGAGTGTCTGATAGCAGCT", readAll(index.seek("Ecoli", 1, 71)).toUpperCase());
	}
	
	/**
	 * Reads one char at a time until read returns -1; the reader is left open.
	 */
	private String readAll(Reader reader) throws IOException {
		StringBuilder buffer = new StringBuilder();
		int i = -1;
		while ((i=reader.read()) != -1) {
			buffer.append((char)i);
		}
		return buffer.toString();
	}

}
