/*
 * Runs the pileline-nsmc script on three "-a" and three "-b" pileups, in plain and bgz form, and
 * checks the tab-separated table it writes. Three scenarios are covered: a default run, a run with
 * "-e -c 3" that also checks one expanded column, and a run with a BED file that reports per
 * region. Each check skips '#' lines, splits data lines on tabs and reads the count from column
 * 11. It then compares the keyed maps with the expected ones and checks the number of non-blank
 * lines.
 */
package es.soldeza.bioinfo.pileline.tools;

import es.soldeza.bioinfo.pileline.tests.Util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import junit.framework.TestCase;

public class NSamplesMCTest extends TestCase{

	private void testNSMC(boolean bgz) throws NoSuchMethodException, IOException, InterruptedException  {

		File out = File.createTempFile("nsmctest", "pileup");
		out.deleteOnExit();

		// On Windows the output path is wrapped in double quotes; on other systems it is passed
		// bare.
		String command = "cmd/pileline-nsmc" + scriptExtension + " "  
		+ "-a tests/es/soldeza/bioinfo/pileline/tools/nsmcA1.pileup" + (bgz?(".bgz"):("")) + " " 
		+ "-a tests/es/soldeza/bioinfo/pileline/tools/nsmcA2.pileup" + (bgz?(".bgz"):("")) + " " 
		+ "-a tests/es/soldeza/bioinfo/pileline/tools/nsmcA3.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-b tests/es/soldeza/bioinfo/pileline/tools/nsmcB1.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-b tests/es/soldeza/bioinfo/pileline/tools/nsmcB2.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-b tests/es/soldeza/bioinfo/pileline/tools/nsmcB3.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-o " + (scriptExtension.equals(".bat")?("\"" + out.getAbsolutePath() + "\""):(out.getAbsolutePath()));
		
		Util.runCommandAndWait(command);
		
		assertTrue(out.exists());
		
		HashMap<String, Integer> counts = new HashMap<String, Integer>();
		
		for (String line:Util.getLines(out)) {
			
			System.out.println(line);
			
			// Lines starting with '#' are skipped here but are still counted by countLines below.
			if (line.startsWith("#")) continue;
			
			String[] parts = line.split("\t");
			
			// The key is chromosome:position from columns 1 and 2; the value is column 11. A
			// repeated key would overwrite the earlier entry.
			counts.put(parts[0] + ":" + parts[1], Integer.parseInt(parts[10]));
			
		}
		
		HashMap<String, Integer> expectedCounts = new HashMap<String, Integer>();
		
		expectedCounts.put("chr10:116402", 3);
		expectedCounts.put("chr10:116403", 6);
		expectedCounts.put("chr10:116405", 6);
		expectedCounts.put("chr16:80528905", 5);
		expectedCounts.put("chrY:12373113", 6);
		
		// Map equality means exactly these five positions appear, with exactly these counts.
		assertEquals(expectedCounts, counts);
		// countLines also counts '#' lines, so 6 is the five keyed positions plus one more
		// non-blank line.
		assertEquals(6,Util.countLines(out, true)); 
		
		// Deleted right away because the helper runs twice in one JVM.
		out.delete(); 

	}
	
	public void testNSMC() throws NoSuchMethodException, IOException, InterruptedException {
		
		testNSMC(false);
		testNSMC(true); 
		
	}
	
	/**
	 * expandCol is a 1-based column number, which is why the cell is read from parts[expandCol-1].
	 */
	private void testNSMCExpands(boolean bgz, int expandCol) throws IOException, NoSuchMethodException, InterruptedException {
		
		File out = File.createTempFile("nsmctest", "pileup");
		out.deleteOnExit();
		
		String command = "cmd/pileline-nsmc" + scriptExtension + " "
		+ "-e -c " + expandCol + " "
		+ "-a tests/es/soldeza/bioinfo/pileline/tools/nsmcA1.pileup" + (bgz?(".bgz"):("")) + " " 
		+ "-a tests/es/soldeza/bioinfo/pileline/tools/nsmcA2.pileup" + (bgz?(".bgz"):("")) + " " 
		+ "-a tests/es/soldeza/bioinfo/pileline/tools/nsmcA3.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-b tests/es/soldeza/bioinfo/pileline/tools/nsmcB1.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-b tests/es/soldeza/bioinfo/pileline/tools/nsmcB2.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-b tests/es/soldeza/bioinfo/pileline/tools/nsmcB3.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-o " + (scriptExtension.equals(".bat")?("\"" + out.getAbsolutePath() + "\""):(out.getAbsolutePath()));
		
		Util.runCommandAndWait(command);
		
		assertTrue(out.exists());
		
		HashMap<String, Integer> counts = new HashMap<String,Integer>();
		HashMap<String, String> cells = new HashMap<String,String>();
		
		for (String line:Util.getLines(out)) {
			
			if (line.startsWith("#")) continue;
			
			String[] parts = line.split("\t");
			
			counts.put(parts[0] + ":" + parts[1], Integer.parseInt(parts[10]));
			// With expandCol 3 this records the third column of each data line.
			cells.put(parts[0] + ":" + parts[1], parts[expandCol-1]);

		}
		
		HashMap<String, Integer> expectedCounts = new HashMap<String, Integer>();

		expectedCounts.put("chr10:116402", 3);
		expectedCounts.put("chr10:116403", 6);
		expectedCounts.put("chr10:116405", 6);
		expectedCounts.put("chr16:80528905", 5);
		expectedCounts.put("chrY:12373113", 6);
		
		HashMap<String, String> expectedCells = new HashMap<String,String>();
		
		expectedCells.put("chrY:12373113","A");
		expectedCells.put("chr10:116402", "G");
		expectedCells.put("chr10:116403", "G");
		expectedCells.put("chr10:116405", "G");
		// The lower-case "a" is expected as written, because String equality is case-sensitive.
		expectedCells.put("chr16:80528905", "a");
		
		assertEquals(expectedCounts, counts);
		assertEquals(expectedCells, cells);
		assertEquals(6,Util.countLines(out, true)); 
		
		out.delete(); 

	}
	
	public void testNSMCExpands() throws IOException, NoSuchMethodException, InterruptedException {
		
		// Only column 3 is exercised, first with bgz inputs and then with plain ones.
		testNSMCExpands(true,3);
		testNSMCExpands(false,3);
		
	}
	
	/**
	 * With "-B" the output has one row per BED region, keyed by the name in column 4 instead of by
	 * position.
	 */
	private void testNSMCBed(boolean bgz) throws NoSuchMethodException, IOException, InterruptedException {
		
		File out = File.createTempFile("nsmctest", "pileup");
		out.deleteOnExit();
		
		String command = "cmd/pileline-nsmc" + scriptExtension + " "
		+ "-a tests/es/soldeza/bioinfo/pileline/tools/nsmcA1.pileup" + (bgz?(".bgz"):("")) + " " 
		+ "-a tests/es/soldeza/bioinfo/pileline/tools/nsmcA2.pileup" + (bgz?(".bgz"):("")) + " " 
		+ "-a tests/es/soldeza/bioinfo/pileline/tools/nsmcA3.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-b tests/es/soldeza/bioinfo/pileline/tools/nsmcB1.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-b tests/es/soldeza/bioinfo/pileline/tools/nsmcB2.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-b tests/es/soldeza/bioinfo/pileline/tools/nsmcB3.pileup" + (bgz?(".bgz"):("")) + " "
		+ "-B tests/es/soldeza/bioinfo/pileline/tools/nsmc.bed -e "
		+ "-o " + (scriptExtension.equals(".bat")?("\"" + out.getAbsolutePath() + "\""):(out.getAbsolutePath()));
		
		Util.runCommandAndWait(command);
		
		assertTrue(out.exists());
		
		HashMap<String, Integer> counts = new HashMap<String,Integer>();
		HashMap<String, List<String>> positions = new HashMap<String, List<String>>();
		
		for (String line:Util.getLines(out)) {
			
			if (line.startsWith("#")) continue;
			
			String[] parts = line.split("\t");
			
			// Column 4 holds the region name and column 11 holds the count.
			counts.put(parts[3], Integer.parseInt(parts[10]));
			// Columns 5 to 10 hold six per-sample cells, one for each input file passed in.
			positions.put(parts[3], Arrays.asList(new String[]{parts[4],parts[5],parts[6],parts[7],parts[8],parts[9]}));
			
		}
		
		HashMap<String, Integer> expectedCounts = new HashMap<String, Integer>();

		expectedCounts.put("GENE1", 6);
		expectedCounts.put("GENE3", 6);
		expectedCounts.put("GENE2", 5);
		expectedCounts.put("UNKNOWN_GENE", 0);
		
		HashMap<String, List<String>> expectedPositions = new HashMap<String,List<String>>();
		
		expectedPositions.put("GENE1", Arrays.asList(new String[]{"2","2","2","2","2","2"}));
		expectedPositions.put("GENE3", Arrays.asList(new String[]{"3","3","3","2","2","2"}));
		// In each expected row the count equals the number of cells that are not "NO". GENE2 has
		// one "NO" among six cells, giving 5, and UNKNOWN_GENE has six, giving 0.
		expectedPositions.put("GENE2", Arrays.asList(new String[]{"1","1","1","1","NO","1"}));
		expectedPositions.put("UNKNOWN_GENE", Arrays.asList(new String[]{"NO","NO","NO","NO","NO","NO"}));
		
		assertEquals(expectedCounts, counts);
		assertEquals(expectedPositions, positions);
		// Four regions plus one more non-blank line, which countLines includes even when it starts
		// with '#'.
		assertEquals(5,Util.countLines(out, true)); 
		
		out.delete();
		
	}
	
	public void testNSMCBed() throws NoSuchMethodException, IOException, InterruptedException {
		
		testNSMCBed(false);
		testNSMCBed(true);
		
	}
	
	/**
	 * The default for other systems; setUp replaces it on Windows before each test method.
	 */
	String scriptExtension = ".sh";
	
	@Override
	protected void setUp() throws Exception {
		if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")) {
			scriptExtension = ".bat";
		}
	}
	
}
