/*
 * Converts and joins tab-separated expression, genotype and gene-annotation files into aligned
 * outputs, with every input and output at a fixed path. One chain runs linkTranscriptCoordinates,
 * which writes transCoordFile and returns the transcript coordinates. Passing those to
 * linkTranscriptsToSNPs writes transSNPCoordFile, which pairs each SNP with the transcripts within
 * RADIUS. createRReadyData then filters genotype and expression rows and writes three line-aligned
 * files from that pairing. rpkmToGCT reads transCoordFile through getAccsFromTranscriptMap, so
 * linkTranscriptCoordinates must have run first, while main runs alignAffyData, which uses its own
 * separate files.
 */
package org.tornenex.cga.eqtl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.tornenex.cga.tools.ObjectCounter;
import org.tornenex.cga.tools.Tools;

public class FileConversions {

	/**
	 * Per-sample expression table whose rows start with a gene name followed by '|';
	 * linkTranscriptCoordinates reads only those gene names from it.
	 */
	static String uncFile = "/Users/analyst/Documents/eQTL/unc.edu_COAD.IlluminaGA_RNASeq.Level_3.1.0.0/TCGA-AA-A01F-01A-01R-A002-07.data.txt";
	/**
	 * Annotation table read by linkTranscriptCoordinates, which takes the name from column 12, the
	 * chromosome from column 2 and the position from column 4 (zero-based).
	 */
	static String refGeneFile = "/Users/analyst/Documents/eQTL/refGene.sorted.goodContigs.txt";
	/**
	 * SNP positions as id, chromosome and position on each tab-separated line, read by
	 * linkTranscriptsToSNPs.
	 */
	static String snpCoordFile = "/Users/analyst/Documents/eQTL/birdseed/snps_coordinates.txt";
	/**
	 * Genotype matrix whose header row simplifyGenotypeFile matches against sample ids.
	 */
	static String genotypeFile = "/Users/analyst/Documents/eQTL/birdseed/COADREAD.snp__genome_wide_snp_6__broad_mit_edu__Level_2__birdseed_genotype__birdseed.data.txt";
	
	/**
	 * Written by linkTranscriptCoordinates as id, chromosome and position, and read back by
	 * getAccsFromTranscriptMap.
	 */
	static String transCoordFile = "/Users/analyst/Documents/eQTL/transCoord.txt";

	/**
	 * One line per SNP-transcript pair within RADIUS: SNP id, transcript id, chromosome, SNP
	 * position, transcript position; createRReadyData uses the first two columns as lookup keys.
	 */
	static String transSNPCoordFile = "/Users/analyst/Documents/eQTL/transSNPCoord.txt";
	
	/**
	 * GCT output written by rpkmToGCT.
	 */
	static String expressionFile = "/Users/analyst/Documents/eQTL/expression.gct";
	
	static String simplifiedGenotypeFile = "/Users/analyst/Documents/eQTL/genotypes.txt";
	
	/**
	 * Inclusive window, in the same units as the positions, within which getGenesForPos pairs a
	 * SNP with a transcript.
	 */
	static int RADIUS = 100000;
	
	public static void main(String[] args) {
		// Any exception is printed rather than rethrown, so after a failure "Done." is skipped but
		// the process still ends normally.
		try{
			alignAffyData();
			System.out.println("Done.");
			
		}catch(Exception e){
			System.err.println("Fatal error.");
			e.printStackTrace();
		}

	}
	
	/**
	 * Reorders one table to follow the gene order of a GCT file: the first file is indexed by the
	 * text before each line's first tab, then each GCT row emits the matching stored line or the
	 * gene followed by NA.
	 */
	private static void alignAffyData() throws IOException{
		BufferedReader in = new BufferedReader(new FileReader("/Users/analyst/Documents/GTEx/Factorial/GCT/K562.txt"));
		HashMap<String,String> affVals = new HashMap<String,String>();
		String line = in.readLine();
		while(line!=null){
			// A line without a tab makes indexOf return -1 and substring throw; when a key
			// repeats, the last line wins.
			affVals.put(line.substring(0,line.indexOf('\t')), line);
			line = in.readLine();
		}
		in.close();
		
		BufferedWriter out = new BufferedWriter(new FileWriter("/Users/analyst/Documents/GTEx/Factorial/GCT/K562_aligned.txt"));
		in = new BufferedReader(new FileReader("/Users/analyst/Documents/GTEx/Factorial/GCT/DSN_exons.rpkm.gct"));
		in.readLine(); in.readLine(); in.readLine();//skip headers
		line = in.readLine();
		while(line!=null){
			// The gene is the second column (index 1) of each GCT row, and the output has exactly
			// one line per GCT row in the same order.
			String gene = line.split("\\t")[1];
			if(affVals.containsKey(gene)){
				out.write(affVals.get(gene));
				out.write('\n');
			}else{
				out.write(gene); out.write("\tNA\n");
			}

			line = in.readLine();
		}
		out.close();
		in.close();
	}
	
	/**
	 * Builds three line-aligned files from the SNP-transcript pairs, where line k of the SNP,
	 * expression and map outputs describes the same pair, so a pair is written only when both its
	 * SNP row and its gene row passed validation.
	 */
	private static void createRReadyData() throws IOException{
		// This local path shadows the static genotypeFile field.
		String genotypeFile = "/Users/analyst/Documents/eQTL/genotypes106.txt";
		System.out.println("Reading and indexing "+genotypeFile);
		HashMap<String,String> snpMap = new HashMap<String,String>();
		BufferedReader in = new BufferedReader(new FileReader(genotypeFile));
		String line = in.readLine();
		// Two readLine calls leave the second line in hand, so the loop processes it as data.
		line = in.readLine();//skip 2 header lines
		int i = 0;
		while(line!=null){
			String[] split = line.split("\\t");
			// Rows are keyed by their first column; a later row with the same id replaces an
			// earlier one.
			if(validateGenoLine(split)) snpMap.put(split[0], line);
			i++;
			// Progress prints the running count every 10,000 lines and starts a new console line
			// every 100,000.
			if(i%10000==0) System.out.print(" "+ i);
			if(i%100000==0) System.out.println();
			line = in.readLine();
		}
		
		in.close();

		String expFile = "/Users/analyst/Documents/eQTL/expression106.txt";
		System.out.println("\nReading and indexing "+expFile);
		HashMap<String,String> expMap = new HashMap<String,String>();
		in = new BufferedReader(new FileReader(expFile));
		line = in.readLine();
		line = in.readLine();//skip 2 header lines
		i = 0;
		while(line!=null){
			String[] split = line.split("\\t");
			// Rows failing validateExpLine are dropped, so their genes turn into misses in the
			// pairing loop below.
			if(validateExpLine(split)) expMap.put(split[0], line);
			i++;
			if(i%10000==0) System.out.print(" "+ i);
			if(i%100000==0) System.out.println();
			line = in.readLine();
		}
		
		in.close();

		System.out.println("\nReading and writing map");
		in = new BufferedReader(new FileReader(transSNPCoordFile));
		BufferedWriter expOut = new BufferedWriter(new FileWriter("/Users/analyst/Documents/eQTL/rReadyExp106.txt"));
		BufferedWriter snpOut = new BufferedWriter(new FileWriter("/Users/analyst/Documents/eQTL/rReadySNP106.txt"));
		BufferedWriter mapOut = new BufferedWriter(new FileWriter("/Users/analyst/Documents/eQTL/rReadyMap106.txt"));
		line = in.readLine();
		i = 0;
		int missCount = 0;
		while(line!=null){
			String[] split = line.split("\\t");
			String snpId = split[0];
			String geneId = split[1];
			
			String snpLine = snpMap.get(snpId);
			String expLine = expMap.get(geneId);
			
			if(snpLine!=null && expLine!=null){//it's valid
				snpOut.write(snpLine); snpOut.write('\n');
				expOut.write(expLine); expOut.write('\n');
				mapOut.write(line); mapOut.write('\n');
			}else{
				// A pair whose SNP or gene was filtered out or never present is only counted,
				// which keeps the three outputs aligned.
				missCount++;
			}

			i++;
			if(i%10000==0) System.out.print(" "+ i);
			if(i%100000==0) System.out.println();
			line = in.readLine();
		}
		
		in.close();
		expOut.close();
		snpOut.close();
		mapOut.close();
		System.out.println("\nTotal mapped, but missed:\t"+missCount);
		
	}
	
	/**
	 * Rejects a row if any field is "-1", or if any single value occurs more than 85 times, with
	 * the id in column 0 counted alongside the calls; one call appearing 86 times gives false, 85
	 * times gives true.
	 */
	private static boolean validateGenoLine(String[] split){
		ObjectCounter<String> c = new ObjectCounter<String>();
		for(String val : split){
			if(val.equals("-1")) return false;//not genotyped
			c.add(val);
		}
		//look for very unbalanced genotypes
		int max = 0;
		for(String key : c.getKeySet()){
			int count = c.getCount(key);
			if(count>max) max = count;
		}
		
		return (max<=85);
	}
	
	/**
	 * Sums columns 2 onward as floats and keeps the gene only if the total exceeds 1, so values
	 * 0.2, 0.3 and 0.4 (sum 0.9) are rejected; a non-numeric field throws NumberFormatException to
	 * the caller.
	 */
	private static boolean validateExpLine(String[] split){
		float sum = 0;
		for(int i=2; i<split.length; i++){
			float f = Float.parseFloat(split[i]);
			sum+=f;
		}
		return sum>1;
	}
	
	/**
	 * Matches genotype header columns to expression sample ids, taking each id from the first 16
	 * characters of a file name in the expression directory.
	 */
	private static void simplifyGenotypeFile() throws IOException{
		String baseDir = "/Users/analyst/Documents/eQTL/unc.edu_COAD.IlluminaGA_RNASeq.Level_3.1.0.0/";
		String[] files = new File(baseDir).list();
		String[] sampleIds = new String[files.length];
		for(int i=0; i<files.length; i++){
			// A file name shorter than 16 characters makes substring throw.
			sampleIds[i] = files[i].substring(0, 16);
		}
		BufferedReader in = new BufferedReader(new FileReader(genotypeFile));
		String header = in.readLine();
		String[] hSplit = header.split("\\t");
		boolean[] keep = new boolean[hSplit.length];
		keep[0]=true;//for the snp id column
		int count = 0;
		for(int i=1; i< hSplit.length; i++){
			//cycle through sample ids looking for a valid one
			boolean isSample = false;
			for(String samp : sampleIds){
				String individual = samp.substring(0, 12);
				// A column matches when it contains the first 12 characters of a sample id and has
				// '1' at index 13, and a column shorter than 14 characters makes charAt throw; the
				// first match wins and renames the column to that sample id.
				if(hSplit[i].contains(individual) && hSplit[i].charAt(13)=='1'){//found it
					System.out.print("\t"+samp);
					isSample = true;
					count++;
					hSplit[i] = samp;
					break;
				}
			}
			keep[i] = isSample;
		}
	}
	
	
	/**
	 * Assembles one matrix with a row per transcript listed in transCoordFile and a column per
	 * file in the directory, where column i comes from files[i] in the order File.list returned.
	 */
	private static void rpkmToGCT() throws IOException{
		String baseDir = "/Users/analyst/Documents/eQTL/unc.edu_COAD.IlluminaGA_RNASeq.Level_3.1.0.0/";
		String[] files = new File(baseDir).list();
		String[] sampleIds = new String[files.length];
		for(int i=0; i<files.length; i++){
			sampleIds[i] = files[i].substring(0, 16);
		}
		
		HashMap<String,String> accs = getAccsFromTranscriptMap();
		
		HashMap<String,double[]> values = new HashMap<String,double[]>();
		for(String acc : accs.keySet()){
			// Rows start at zero, so a transcript absent from a sample's file keeps 0 for that
			// sample.
			double[] row = new double[sampleIds.length];
			Arrays.fill(row, 0);
			values.put(acc, row);
		}
		
		for(int i=0; i<files.length; i++){
			String filename = baseDir+files[i];
			System.out.println("Loading data from "+filename);
			HashMap<String,Double> dataCol = getExpressionData(filename);
			for(String acc : dataCol.keySet()){
				// Genes present in a sample file but not in the transcript map are ignored.
				if(values.get(acc)==null) continue;
				values.get(acc)[i] = dataCol.get(acc);
			}
		}
		
		outputGCT(expressionFile, accs, sampleIds, values);
	
	}

	
	/**
	 * Skips the first line, then maps the gene name before the first '|' to the number in the
	 * fourth tab column (index 3); a repeated gene keeps its last value.
	 */
	private static HashMap<String,Double> getExpressionData(String filename) throws IOException{
		HashMap<String,Double> data = new HashMap<String,Double>();
		BufferedReader in = new BufferedReader(new FileReader(filename));
		String line = in.readLine();
		line = in.readLine();
		while(line!=null){
			
			String gene = line.substring(0, line.indexOf('|'));
			Double d = Double.parseDouble(line.split("\\t")[3]);
			data.put(gene, d);
			line = in.readLine();
		}
		in.close();
		return data;
	}
	
	/**
	 * Groups transcripts by chromosome first, so each SNP is compared only with transcripts on its
	 * own chromosome, then writes one line per SNP-transcript pair in range.
	 */
	private static void linkTranscriptsToSNPs(Collection<Coordinate> coordinates) throws IOException{
		
		System.out.println("Creating chromosome-based coordinate lists");
		HashMap<String,ArrayList<Coordinate>> coordByChrom = new HashMap<String,ArrayList<Coordinate>>();
		
		for(Coordinate c : coordinates){
			String chrom = c.chrom;
			// X and Y transcripts are stored under 23 and 24, so lookups find them only when the
			// SNP file uses those numbers.
			if(chrom.equals("X")) chrom = "23";
			else if(chrom.equals("Y")) chrom = "24";
			
			ArrayList<Coordinate> list = coordByChrom.get(chrom);
			if(list==null){
				list = new ArrayList<Coordinate>();
				coordByChrom.put(chrom, list);
			}
			
			list.add(c);
		}
		
		BufferedWriter out = new BufferedWriter(new FileWriter(transSNPCoordFile));
		BufferedReader in = new BufferedReader(new FileReader(snpCoordFile));
		String line = in.readLine();
		int count = 0;
		int snpCount = 0;
		int noHits = 0;
		while(line!=null){
			snpCount++;
			if(snpCount%10000==0) System.out.println("SNPs:\t"+snpCount);
			String[] split = line.split("\\t");
			String snpId = split[0];
			String chrom = split[1];
			// A non-integer position throws NumberFormatException here, outside the try below.
			int pos = Integer.parseInt(split[2]);
			ArrayList<Coordinate> genes;
			try{
				// A SNP on a chromosome with no transcripts gets no genes and counts as a no-hit; on
				// any other failure the chromosome keys are printed before the exception is rethrown.
				genes = getGenesForPos(coordByChrom.get(chrom), pos);
			}catch(RuntimeException e){
				System.out.println("Something went wrong for chromosome: "+chrom);
				System.out.println("Chrom list from transcript mapping:\t"+Tools.collectionToString(coordByChrom.keySet()));
				throw e;
			}
			

			
			// SNPs with no transcript in range are counted but write nothing.
			if(genes.size()==0){
				noHits++;
			}else{
				for(Coordinate c: genes){
					out.write(snpId); out.write('\t');
					out.write(c.id); out.write('\t');
					out.write(chrom); out.write('\t');
					out.write(""+pos); out.write('\t');
					out.write(""+c.pos); 
					out.write('\n');
					count++;
				}
			}
			

			
			line = in.readLine();
		}
		out.close();
		in.close();
		
		System.out.println("Created "+count+" snp to gene mappings for "+snpCount+" snps.");
		System.out.println("\t"+noHits+" snps had no local transcripts.");
		
	}
	
	
	/**
	 * Linear scan keeping each coordinate at most RADIUS from pos: with pos 1,050,000, a
	 * transcript at 1,150,000 (distance 100,000) is kept and one at 1,150,001 is not. A null list,
	 * meaning no transcripts on that chromosome, yields an empty list.
	 */
	private static ArrayList<Coordinate> getGenesForPos(ArrayList<Coordinate> coords, int pos){
		ArrayList<Coordinate> theseCoords = new ArrayList<Coordinate>();
		if(coords==null) return theseCoords;
		for(Coordinate c: coords){
			int dist = Math.abs(pos - c.pos);
			if(dist<=RADIUS) theseCoords.add(c);
		}
		
		return theseCoords;
	}
	
	/**
	 * Collects gene names from uncFile, looks each up in refGeneFile, writes the coordinates found
	 * to transCoordFile and returns them.
	 */
	private static Collection<Coordinate> linkTranscriptCoordinates() throws IOException{
		System.out.println("Linking transcripts to coordinates");
		BufferedReader in = new BufferedReader(new FileReader(uncFile));
		String line = in.readLine();
		line = in.readLine();
		HashSet<String> geneNames = new HashSet<String>();
		while(line!=null){
			// Names are the text before the first '|' on each line after the first.
			geneNames.add(line.substring(0,line.indexOf('|')));
			line = in.readLine();
		}
		in.close();
		
		HashMap<String,Coordinate> transcripts = new HashMap<String,Coordinate>();
		in = new BufferedReader(new FileReader(refGeneFile));
		line = in.readLine();
		int notFoundCount = 0;
		while(line!=null){
			String[] split = line.split("\\t");
			String name = split[12];
			if(geneNames.contains(name)){
				String chrom = split[2].replace("chr", "");
				int pos = Integer.parseInt(split[4]);
				// A name on several annotation lines keeps the coordinate from the last of them.
				transcripts.put(name,new Coordinate(name, chrom, pos));
			}else{
				// This counts annotation lines whose name is absent from the expression file, not
				// expression genes missing from the annotation.
				notFoundCount++;
			}
			line = in.readLine();
		}
		in.close();
		System.out.println(""+notFoundCount+" genes not found in "+refGeneFile);
		BufferedWriter out = new BufferedWriter(new FileWriter(transCoordFile));
		int count = 0;
		for(Coordinate c : transcripts.values()){
			out.write(c.id); out.write('\t');
			out.write(c.chrom); out.write('\t');
			out.write(""+c.pos); out.write('\n');
			count++;
		}
		out.close();
		System.out.println("Total coordinate-mapped genes:\t"+count);
		return transcripts.values();
	}
	
	/**
	 * Writes GCT 1.2: a version line, the row and column counts, a header of Name, Description and
	 * the sample ids, then one row per accession with its description and values; every key of
	 * accs needs an array in values, or the value loop hits a null.
	 */
	static void outputGCT(String outfile, HashMap<String,String> accs, String[] sampleIds, HashMap<String,double[]> values) throws IOException{
		BufferedWriter out = new BufferedWriter(new FileWriter(outfile));
		out.write("#1.2\n");
		out.write(""+accs.size()); out.write('\t');
		out.write(""+sampleIds.length); out.write("\nName\tDescription");
		for(String samp: sampleIds){
			out.write('\t'); out.write(samp);
		}
		out.write('\n');
		// Row order follows HashMap iteration, not the order of any input file.
		for(String acc: accs.keySet()){
			out.write(acc); out.write('\t'); out.write(accs.get(acc));
			double[] vals = values.get(acc);
			for(double v : vals){
				out.write('\t'); out.write(""+v);
			}
			out.write('\n');
		}
		out.close();

	}
	
	
	/**
	 * Maps each transcript id to "chromosome:position", so the line "ABC\t7\t12345" gives ABC ->
	 * "7:12345", which outputGCT writes as the Description column.
	 */
	public static HashMap<String,String> getAccsFromTranscriptMap() throws IOException{
		HashMap<String,String> map = new HashMap<String,String>();
		BufferedReader in = new BufferedReader(new FileReader(transCoordFile));
		String line = in.readLine();
		while(line!=null){
			String[] split = line.split("\\t");
			map.put(split[0], split[1]+":"+split[2]);
			line = in.readLine();
		}
		in.close();
		return map;
	}
	
	/**
	 * Transcript location in which id is the gene name, chrom has "chr" removed, and pos comes
	 * from column 4 of the annotation line.
	 */
	static class Coordinate{
		String id;
		String chrom;
		int pos;
		public Coordinate(String id, String chrom, int pos) {
			super();
			this.id = id;
			this.chrom = chrom;
			this.pos = pos;
		} 
	}

}
