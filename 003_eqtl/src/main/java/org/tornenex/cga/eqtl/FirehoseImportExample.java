package org.tornenex.cga.eqtl;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * Imports RNA-Seq aliquots into a Firehose workspace: looks each up in the BSP sample data, writes
 * the import files to a folder, uploads them, and prints what the server answered. The log goes
 * to firehose_import.log in that folder.
 */
public class FirehoseImportExample {

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("Usage: FirehoseImportExample <workspace> <user:password> <folder> <aliquot>=<file>...");
			System.exit(1);
		}
		HashMap<String,String> files = new HashMap<String,String>();
		for (int i = 3; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			files.put(pair[0], pair[1]);
		}
		PrintWriter log = new PrintWriter(new FileWriter(args[2] + "/firehose_import.log"), true);
		new FirehoseConnector(args[0], log).importIntoFirehose(files, args[1], args[2], log, true,
				"individual_id\tsample_id\ttissue_site\ttissue_site_detail\tbam_file\taliquot_id\texport_date\n");
		log.close();
	}

}
