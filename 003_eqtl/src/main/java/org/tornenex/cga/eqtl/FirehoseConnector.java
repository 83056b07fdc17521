/*
 * Turns per-aliquot lookups from GTExBSPData into five tab-separated import files and uploads each
 * one to a remote workspace through curl subprocesses. importIntoFirehose writes and closes all
 * the files, then runs the uploads in a fixed order: samples, the two tissue sample sets, the
 * all-samples set, then individuals. Each upload writes the credentials to a temporary curl config
 * file and deletes it when the call ends. The logger passed to importIntoFirehose replaces the
 * constructor's logger for all later messages.
 */
package org.tornenex.cga.eqtl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.tornenex.cga.tools.IOTools;

public class FirehoseConnector {
	
	/**
	 * Log target, which importIntoFirehose overwrites with its logfile argument.
	 */
	PrintWriter OUT = null; 
	/**
	 * Workspace name appended to the query string of every import request.
	 */
	String workspace = null;
	
	public FirehoseConnector(String worksp, PrintWriter logger){
		OUT = logger;
		workspace = worksp;
	}

	/**
	 * This method imports a set of files into a Firehose workspace.  It is capable of importing into the Individual and Sample tables, and as well as the Sample_Set table.
	 * @param files A hash of aliquot ids to filenames.
	 * @param userPass A concatenated username and password, separated by a colon string for authentication with firehose.
	 * @param dir A location for the import files written by this method.
	 * @param isRNASeq Passed on to the BSP data lookup.
	 * @param sampleImportHeader Header written at the top of the sample import file.
	 */
	public void importIntoFirehose(HashMap<String,String> files, String userPass, String dir, PrintWriter logfile, boolean isRNASeq, String sampleImportHeader) throws IOException, InterruptedException, ParseException{
		OUT = logfile;
		OUT.println("Connecting to BSP");
		System.out.println("Connecting to BSP");
		GTExBSPData bsp = new GTExBSPData(isRNASeq);

		String import_samples = "imports.txt";
		BufferedWriter out = new BufferedWriter(new FileWriter(dir+"/"+import_samples));
		// The header is written as given, so it must end with a newline or the first sample row
		// joins it.
		out.write(sampleImportHeader);
		
		String tiss = "imports_tissueSite.txt";
		BufferedWriter outT = new BufferedWriter(new FileWriter(dir+"/"+tiss));
		outT.write("sample_set_id\tsample_id\n");
		
		String tissDetail = "imports_tissueSiteDetail.txt";
		BufferedWriter outTD = new BufferedWriter(new FileWriter(dir+"/"+tissDetail));
		outTD.write("sample_set_id\tsample_id\n");
		
		String indiv = "imports_individual.txt";
		BufferedWriter outI = new BufferedWriter(new FileWriter(dir+"/"+indiv));
		outI.write("individual_id\tage\tethnicity\tgender\tpm_interval\n");
		
		String sampleSetAll = "imports_sampleSet_All.txt";
		BufferedWriter outAll = new BufferedWriter(new FileWriter(dir+"/"+sampleSetAll));
		outAll.write("sample_set_id\tsample_id\n");
		DateFormat bspDate = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
		
		try{
			for(String aliquot : files.keySet()){
				// Aliquots unknown to the lookup are reported and left out of every file.
				if(!bsp.contains(aliquot)){
					System.err.println(aliquot+" not found in BSP!");
					OUT.println(aliquot+" not found in BSP!");
					continue;
				}
				String individual = bsp.getIndividual(aliquot);
				String sample = bsp.getSample(aliquot);
				if(sample.equals("K-562")) sample = sample+"-"+aliquot;//make K-562 sample ids unique per aliquot
			
			
				String tissueSite = bsp.getTissueSite(aliquot);
				String tissueSiteDetail = bsp.getTissueSiteDetail(aliquot);

			
				// Sample row columns: individual, sample, tissue site, detail, file name, aliquot,
				// export date.
				out.write(individual); out.write('\t');
				out.write(sample); out.write('\t');
				out.write(tissueSite); out.write('\t'); 
				out.write(tissueSiteDetail); out.write('\t');
				out.write(files.get(aliquot)); out.write('\t');
				out.write(aliquot); out.write('\t');
				// BSP export dates are read as MM/dd/yyyy and written as yyyy-MM-dd. An unparseable
				// date throws ParseException and aborts the whole import.
				out.write(dateFormat.format(bspDate.parse(bsp.get(aliquot, "Export Date"))));
				out.write('\n');
			
				// Names become set ids, so "Brain - Cortex (BA9)" turns into "Brain_Cortex_BA9";
				// this runs after the sample row, which keeps the original text.
				tissueSite = tissueSite.replace(" - ", "_").replace(" ", "_").replace("(", "").replace(")", "");
				tissueSiteDetail = tissueSiteDetail.replace(" - ", "_").replace(" ", "_").replace("(", "").replace(")", "");
			
				// An aliquot with an empty tissue name stays in the sample and all-samples files
				// but joins no tissue set.
				if(!tissueSite.equals("")){
					outT.write(tissueSite); outT.write('\t');
					outT.write(sample); outT.write('\n');
				}
			
				if(!tissueSiteDetail.equals("")){
					outTD.write(tissueSiteDetail); outTD.write('\t');
					outTD.write(sample); outTD.write('\n');
				}
			
				outAll.write("AllSamples");outAll.write('\t');
				outAll.write(sample); outAll.write('\n');
			
				// One individual row is written per aliquot, so an individual with several
				// aliquots appears more than once.
				outI.write(individual); outI.write('\t');
				outI.write(bsp.get(aliquot,"Age")); outI.write('\t');
				outI.write(bsp.get(aliquot,"Ethnicity")); outI.write('\t');
				outI.write(bsp.get(aliquot,"Gender")); outI.write('\t');
				outI.write(bsp.get(aliquot,"Sample Post-Mortem Interval")); outI.write('\n');
			}
		}finally{
			out.close();
			outT.close();
			outTD.close();
			outAll.close();
			outI.close();
		}
		
		OUT.println("Importing samples");
		System.out.println("Importing samples");
		importSamples(dir+"/"+import_samples, userPass);
		OUT.println("Importing Tissue Site Sample Sets");
		System.out.println("Importing Tissue Site Sample Sets");
		importSampleSet(dir+"/"+tiss, userPass);
		OUT.println("Importing Tissue Site Detail Sample Sets");
		System.out.println("Importing Tissue Site Detail Sample Sets");
		importSampleSet(dir+"/"+tissDetail, userPass);
		OUT.println("Importing GLobal Sample Sets");
		System.out.println("Importing GLobal Sample Sets");
		importSampleSet(dir+"/"+sampleSetAll, userPass);
		OUT.println("Importing Individual Annotations");
		System.out.println("Importing Individual Annotations");
		importIndividuals(dir+"/"+indiv, userPass);
	}

	
	

	
	/**
	 * Uploads the file as a multipart form field, with curl reading credentials from the temporary
	 * config, -s silencing progress and -L following redirects; the config is deleted whether or
	 * not the upload throws.
	 */
	private void importSamples(String importFile, String firehoseAuthentication) throws IOException, InterruptedException{
		OUT.println("Connecting to Firehose to import "+importFile);
		File authConfig = writeAuthConfig(firehoseAuthentication);
		try{
			String[] command = new String[]{"curl","-K",authConfig.getPath(),"-F",
					"importFile=@"+importFile,"-sL","http://firehose.example:8080/gtex/ws/list/Sample?importFromFile=&workspaceName="+workspace};
			executeImport(command);
		}finally{
			authConfig.delete();
		}
		OUT.println("... import complete");
	}
	
	/**
	 * Creates a temporary curl config holding the credentials, clearing permissions for everyone
	 * before granting them to the owner alone. Backslashes and double quotes are escaped so the
	 * value stays inside the quoted user setting, so a value containing x"y is written as x\"y.
	 */
	private static File writeAuthConfig(String userPass) throws IOException{
		File config = File.createTempFile("firehose", ".curlrc");
		config.setReadable(false, false);
		config.setWritable(false, false);
		config.setReadable(true, true);
		config.setWritable(true, true);
		BufferedWriter w = new BufferedWriter(new FileWriter(config));
		try{
			w.write("user = \""+userPass.replace("\\", "\\\\").replace("\"", "\\\"")+"\"\n");
		}finally{
			w.close();
		}
		return config;
	}
	
	/**
	 * Same flow as importSamples, but posted to the individual list.
	 */
	private void importIndividuals(String importFile, String firehoseAuthentication) throws IOException, InterruptedException{
		OUT.println("Connecting to Firehose to import "+importFile);
		File authConfig = writeAuthConfig(firehoseAuthentication);
		try{
			String[] command = new String[]{"curl","-K",authConfig.getPath(),"-F",
					"importFile=@"+importFile,"-sL","http://firehose.example:8080/gtex/ws/list/Individual?importFromFile=&workspaceName="+workspace};
			executeImport(command);
		}finally{
			authConfig.delete();
		}
		OUT.println("... import complete");
	}
	
	/**
	 * Every upload passes its curl command through here, handing the unstarted builder to
	 * IOTools.gobble.
	 */
	private void executeImport(String[] command) throws IOException, InterruptedException{
		ProcessBuilder pb = new ProcessBuilder(command);
		IOTools.gobble(pb);
	}
	
	/**
	 * Same flow as importSamples, but posted to the sample set list; all three set files go
	 * through it.
	 */
	private void importSampleSet(String importFile, String firehoseAuthentication) throws IOException, InterruptedException{
		OUT.println("Connecting to Firehose to import "+importFile);
		File authConfig = writeAuthConfig(firehoseAuthentication);
		try{
			String[] command = new String[]{"curl","-K",authConfig.getPath(),"-F",
					"importFile=@"+importFile,"-sL","http://firehose.example:8080/gtex/ws/list/Sample_Set?importFromFile=&workspaceName="+workspace};
			executeImport(command);
		}finally{
			authConfig.delete();
		}
		OUT.println("... import complete");
	}
	

	
	/**
	 * Returns the index of the first exact, case-sensitive match, so "age" in {"id","age"} gives
	 * 1, and throws RuntimeException when no column has that name.
	 */
	public static int getFieldIndex(String[] header, String fieldName){
		for(int i=0; i<header.length; i++){
			if(header[i].equals(fieldName)) return i;
		}
		throw new RuntimeException("Field named '"+fieldName+"' not found");
	}
	
	
}
