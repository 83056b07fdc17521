package org.tornenex.cga.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class IOTools {

	/**
	 * Starts the process and copies its output, stderr merged into stdout, to System.out as it
	 * comes, so that a full pipe cannot block it; returns the exit code once it has ended.
	 */
	public static int gobble(ProcessBuilder pb) throws IOException, InterruptedException {
		pb.redirectErrorStream(true);
		Process p = pb.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		while ((line = in.readLine()) != null) {
			System.out.println(line);
		}
		in.close();
		return p.waitFor();
	}
}
