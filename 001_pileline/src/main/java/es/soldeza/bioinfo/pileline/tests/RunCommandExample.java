package es.soldeza.bioinfo.pileline.tests;

import java.io.File;

/**
 * Runs the command given after two file names, prints each output line tagged with its stream, and
 * copies stdout to the first file and stderr to the second.
 */
public class RunCommandExample {

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("Usage: RunCommandExample <stdout file> <stderr file> <command...>");
			System.exit(1);
		}
		String command = String.join(" ", java.util.Arrays.copyOfRange(args, 2, args.length));
		ProcessOutputReader reader = new ToFileProcessOutputReader(Util.runCommand(command), new File(args[0]), new File(args[1]));
		OutputLine line;
		while ((line = reader.readLine()) != null) {
			System.out.println((line.isStdErr() ? "[stderr] " : "[stdout] ") + line.getLine());
		}
	}

}
