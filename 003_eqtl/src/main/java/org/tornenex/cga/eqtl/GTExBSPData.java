package org.tornenex.cga.eqtl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

/**
 * The GTEx sample data that BSP exports, read over HTTP when this is created: a tab-separated
 * table with a header line and one row an aliquot, whose columns are found by their names.
 */
public class GTExBSPData {

	static final String BSP_URL = "http://bsp.example:8080/ws/bsp/search/gtexSamples";

	private String[] header;
	private HashMap<String,String[]> rows = new HashMap<String,String[]>();

	public GTExBSPData(boolean isRNASeq) throws IOException{
		BufferedReader in = new BufferedReader(new InputStreamReader(new URL(BSP_URL+"?isRNASeq="+isRNASeq).openStream(), "UTF-8"));
		try{
			header = in.readLine().split("\t");
			int aliquotIndex = FirehoseConnector.getFieldIndex(header, "Aliquot");
			String line;
			while((line = in.readLine())!=null){
				String[] split = line.split("\t", -1);
				rows.put(split[aliquotIndex], split);
			}
		}finally{
			in.close();
		}
	}

	public boolean contains(String aliquot){
		return rows.containsKey(aliquot);
	}

	public String get(String aliquot, String columnName){
		return rows.get(aliquot)[FirehoseConnector.getFieldIndex(header, columnName)];
	}

	public String getIndividual(String aliquot){
		return get(aliquot, "Individual");
	}

	public String getSample(String aliquot){
		return get(aliquot, "Sample");
	}

	public String getTissueSite(String aliquot){
		return get(aliquot, "Tissue Site");
	}

	public String getTissueSiteDetail(String aliquot){
		return get(aliquot, "Tissue Site Detail");
	}
}
