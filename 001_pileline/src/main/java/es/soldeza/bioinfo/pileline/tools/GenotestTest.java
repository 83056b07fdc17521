/*
 * Runs the pileline-genotest script end to end. It first creates a genotest file from a sample
 * pileup and a gold pileup against a reference, then analyses that file with "-t 5" and checks the
 * printed statistics. The private helper covers four cases: plain or bgz pileups, and a freshly
 * built pileline index or the FASTA path as the reference. setUp picks the script extension for
 * the operating system before each test method.
 */
package es.soldeza.bioinfo.pileline.tools;

import es.soldeza.bioinfo.pileline.refgenomeindex.GenomeIndexBuilder;
import es.soldeza.bioinfo.pileline.tests.OutputLine;
import es.soldeza.bioinfo.pileline.tests.ProcessOutputReader;
import es.soldeza.bioinfo.pileline.tests.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import junit.framework.TestCase;

public class GenotestTest extends TestCase {
	
	/**
	 * bgz appends ".bgz" to both pileup paths; fai passes the FASTA file instead of building a
	 * pileline index.
	 */
	private void testGenoTest(boolean bgz, boolean fai) throws NoSuchMethodException, IOException, InterruptedException{
		
		File indexFile = null;
		if (fai) {
			indexFile = new File("tests/es/soldeza/bioinfo/pileline/refgenomeindex/agenome.fa");
		} else {
			indexFile = new File("tests/es/soldeza/bioinfo/pileline/refgenomeindex/agenome.pileline");
		}
		
		// Only the built index is scratch; the FASTA fixture must never be scheduled for deletion.
		if (!fai) indexFile.deleteOnExit();
		
		if (!fai) GenomeIndexBuilder.buildGenome(new File("tests/es/soldeza/bioinfo/pileline/refgenomeindex/agenome.fa"), indexFile, null);
		
		File temp = File.createTempFile("genotest", ".genotest");
		temp.deleteOnExit();
		
		String commandCreate = "cmd/pileline-genotest" + scriptExtension + " --create-genotest-file " + temp.getAbsolutePath() + " -p tests/es/soldeza/bioinfo/pileline/tools/genotest_sample.pileup" + (bgz?(".bgz"):("")) + " -g tests/es/soldeza/bioinfo/pileline/tools/genotest_gold.pileup" + (bgz?(".bgz"):("")) + " -r " + indexFile.getPath();
		// Creation must finish before analysis opens the temp file, so this call drains all of its
		// output first.
		Util.runCommandAndWait(commandCreate);

		String command = "cmd/pileline-genotest" + scriptExtension + " -a " + temp.getAbsolutePath() + " -t 5" + " --print-help-table";
		ProcessOutputReader reader = Util.runCommand(command);
		OutputLine line = null;
		
		// The suffix has no leading dot, so the file name ends in "txt" directly.
		File outFile = File.createTempFile("outgenotest", "txt");
		outFile.deleteOnExit();
		
		PrintStream out = new PrintStream(new FileOutputStream(outFile));
		
		// Each line is echoed to the console and written to the file; the file is closed before
		// fileContains reads it.
		while ((line=reader.readLine())!=null) {
			System.out.println(line.getLine());
			out.println(line.getLine());
		}
		
		out.close();
		
		// Each check is a substring match on one line of the saved output, with a tab between
		// label and value.
		assertTrue(Util.fileContains("Sequencing accuracy:\t0.25", outFile));
		assertTrue(Util.fileContains("Variant accuracy:\t0.22", outFile));
		
		// The expected figures agree with each other: F1 = 2·0.75·(2/3)/(0.75+2/3) ≈ 0.70588, and
		// Youden's J = 2/3 + 1/3 − 1 = 0.
		assertTrue(Util.fileContains("Sensitivity (recall):\t0.6666666666666666", outFile));
		assertTrue(Util.fileContains("Precision (PPV):\t0.75", outFile));
		assertTrue(Util.fileContains("Specificity:\t0.3333333333333333", outFile));
		assertTrue(Util.fileContains("F1-score:\t0.7058823529411765", outFile));
		assertTrue(Util.fileContains("kappa:\t-0.12499999999999996", outFile));
		assertTrue(Util.fileContains("Youden's J:\t0.0", outFile));

		// These also follow from the values above: fpr = 1 − 1/3, fdr = 1 − 0.75, fnr = 1 − 2/3.
		assertTrue(Util.fileContains("fpr:\t0.6666666666666666", outFile));
		assertTrue(Util.fileContains("fdr:\t0.25", outFile));
		assertTrue(Util.fileContains("fnr:\t0.3333333333333333", outFile));
		assertTrue(Util.fileContains("Variant discrepancy rate:\t0.6666666666666666", outFile));
		
		assertTrue(Util.fileContains("* Errors:\t1", outFile));
		assertTrue(Util.fileContains("** Errors:\t0", outFile));
		
		// Deleted right away because the helper runs four times in one JVM, while deleteOnExit
		// only acts at exit.
		temp.delete();
		
	}

	/**
	 * Runs all four combinations of plain or bgz pileups with a built index or the FASTA
	 * reference.
	 */
	public void testGenoTest() throws NoSuchMethodException, IOException, InterruptedException {
		testGenoTest(false,false);
		testGenoTest(false,true);
		testGenoTest(true,false);
		testGenoTest(true,true);
	} 
	
	/**
	 * The default for other systems; setUp replaces it on Windows before each test.
	 */
	String scriptExtension = ".sh";
	
	@Override
	protected void setUp() throws Exception {
		// Any os.name containing "WINDOWS" in any case selects the .bat launcher.
		if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")) {
			scriptExtension = ".bat";
		}
	}
}
