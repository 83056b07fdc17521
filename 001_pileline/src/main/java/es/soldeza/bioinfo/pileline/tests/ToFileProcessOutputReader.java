/*
 * Passes each line from a delegate reader through unchanged and also appends its text to a
 * per-stream file. Giving a null file for a stream means that stream is not copied. Both files are
 * closed only when the delegate returns null, so the caller must read to the end or the files stay
 * open.
 */
package es.soldeza.bioinfo.pileline.tests;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class ToFileProcessOutputReader implements ProcessOutputReader {
	
	
	
	private ProcessOutputReader delegate;
	
	private PrintStream stdout;
	private PrintStream stderr;
	
	public ToFileProcessOutputReader(ProcessOutputReader delegate, File stdOut, File stdErr) throws FileNotFoundException {
		this.delegate = delegate;
		if (stdOut!=null) {
			this.stdout=new PrintStream(new FileOutputStream(stdOut));
		}
		if (stdErr!=null) {
			this.stderr=new PrintStream(new FileOutputStream(stdErr));
		}
	}

	public OutputLine readLine() throws InterruptedException {
		OutputLine toret = delegate.readLine();
		// A null line from the delegate marks the end of all output, which is the only point where
		// the copies get closed.
		if (toret!=null) {
			if (toret.isStdErr() && stderr!=null) {
				stderr.println(toret.getLine());
			} else if (!toret.isStdErr() && stdout!=null) {
				stdout.println(toret.getLine());
			}
		} else {
			if (stderr!=null) {
				stderr.close();
			}
			if (stdout!=null) {
				stdout.close();
			}
		}
		return toret;
	}

}
