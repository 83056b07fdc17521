/*
 * Runs external commands and exposes their stdout and stderr as one blocking stream of tagged
 * lines, plus small line-based file helpers for tests. runCommand starts the process and connect
 * starts one thread per stream. Each thread hands lines to a ProcessOutputReaderImpl, a
 * single-slot mailbox guarded by its monitor. The caller pulls lines with readLine, which returns
 * null only after both pump threads have marked their stream ended. runCommandAndWait drains that
 * stream to its end.
 */
package es.soldeza.bioinfo.pileline.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

public class Util {
	
	/**
	 * Single-slot handoff: a pusher waits while toRead holds an unread line, fills the slot and
	 * notifies. readLine waits until the slot is full or both streams have ended.
	 */
	static class ProcessOutputReaderImpl implements ProcessOutputReader {
		
		private boolean endStdOut = false;
		private boolean endStdErr = false;
		private String nextLine;
		private boolean isNextLineStdErr;
		
		/**
		 * True while nextLine holds a line the consumer has not yet taken.
		 */
		boolean toRead = false;
		
		public synchronized OutputLine readLine() throws InterruptedException {
			if (endStdOut && endStdErr) return null;
			// The loop stops either because a line is ready or because both streams have now
			// ended.
			while (!toRead && (!endStdOut || !endStdErr)){
				wait();
			}
			// Checked again after waiting, because the wake-up may come from the last end flag
			// being set with no line pending.
			if (endStdOut && endStdErr) return null;
			// Copied into finals because notifyAll below lets a pusher overwrite nextLine right
			// away.
			final String line = nextLine;
			final boolean isStdErr = isNextLineStdErr;
			OutputLine out = new OutputLine(){
				@Override
				public String getLine() {
					return line;
				}
				@Override
				public boolean isStdErr() {
					return isStdErr;
				}
				
			};
			// Emptying the slot and notifying releases any pusher or end-marker blocked in its
			// wait loop.
			toRead = false;
			notifyAll();
			return out;
		}
		
		/**
		 * Blocks while the slot is still full, so a line is never overwritten before it is read.
		 */
		synchronized void pushStdErr(String line) throws InterruptedException {
			while (toRead) wait();
			this.nextLine = line;
			this.isNextLineStdErr = true;
			toRead = true;
			notifyAll();
		}
		
		synchronized void pushStdOut(String line) throws InterruptedException {
			while (toRead) wait();
			this.nextLine = line;
			this.isNextLineStdErr = false;
			toRead = true;
			notifyAll();
		}
		
		/**
		 * Waits until any pending line is taken, so an end flag can never hide an unread line.
		 */
		synchronized void setEndStdOut() throws InterruptedException {
			while (toRead) wait();
			endStdOut = true;
			notifyAll();
		}
		
		synchronized void setEndStdErr() throws InterruptedException{
			while (toRead) wait();
			endStdErr = true;
			notifyAll();
		}
		
	}
	
	/**
	 * Returns as soon as the process has started; lines arrive through the returned reader as the
	 * pump threads push them.
	 */
	public static ProcessOutputReader runCommand(String command) throws NoSuchMethodException, IOException, InterruptedException {
		
		// Every '/' in the command, arguments included, becomes the platform separator; for
		// example "cmd/pileline-nsmc.bat" becomes "cmd\pileline-nsmc.bat" on Windows.
		command = repairSeparators(command);
		
		System.out.println("Running: " + command);
		Process p = Runtime.getRuntime().exec(command);
		final ProcessOutputReaderImpl reader = new ProcessOutputReaderImpl();
		// The boolean tells the pump which stream it holds: true for the process's stdout, false
		// for stderr.
		connect (p.getInputStream(),reader,true);
		connect (p.getErrorStream(),reader,false);

		return reader;
		
	}
	
	/**
	 * Repairs the separators in the given commands.
	 * 
	 * @param command Command to repair.
	 * @return Command with the repaired separators.
	 */
	private static String repairSeparators(String command) {
		
		StringBuilder toret = new StringBuilder();
		
		for (int i=0; i<command.length(); i++) {
			if (command.charAt(i)=='/') {
				toret.append(File.separator);
			} else {
				toret.append(command.charAt(i));
			}
		}
		
		return toret.toString();
		
	}
	
	
	public static void runCommandAndWait(String command) throws NoSuchMethodException, IOException, InterruptedException {
		
		runCommandAndWait(command,null);
		
	}

	/**
	 * Reads until both streams reach end of input, echoing each line's text to out when it is not
	 * null. Draining keeps the child from blocking on a full pipe.
	 */
	public static void runCommandAndWait(String command, PrintStream out) throws NoSuchMethodException, IOException, InterruptedException {
		
		ProcessOutputReader reader = runCommand(command);
		OutputLine line = null;
		while ((line = reader.readLine())!=null) {
			if (out!=null) {
				out.println(line.getLine());
			}
		}
		
	}
	
	/**
	 * Each stream gets its own thread, so output on one pipe never waits for the other pipe to be
	 * read.
	 */
	private static void connect(final InputStream stream, final ProcessOutputReaderImpl handler, final boolean stdout) {
		
		new Thread(){
			
			public void run() {
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
				String line = null;
				try {
					while ((line=reader.readLine())!=null) {
						if (stdout) {
							handler.pushStdOut(line);
						} else {
							handler.pushStdErr(line);
						}
					}
					// The end flag is set only after the last line of this stream has been pushed.
					if (stdout) {
						handler.setEndStdOut(); 
					} else {
						handler.setEndStdErr(); 
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
		}.start();
		
	}
	
	public static void printFile(File f, PrintStream out) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(f));
		String line = null;
		while ((line=reader.readLine())!=null) {
			out.println(line);
		}
		reader.close();
	}
	
	/**
	 * Matching is by substring within one line, so a pattern cannot span a line break; the search
	 * stops at the first hit.
	 */
	public static boolean fileContains(String pattern, File f) throws IOException {
		boolean toret = false;
		BufferedReader reader = new BufferedReader(new FileReader(f));
		String line = null;
		while ((line=reader.readLine())!=null) {
			if (line.contains(pattern)) { 
				toret = true;
				break;
			}
		}
		reader.close();
		return toret;
	}
	
	/**
	 * A line of only whitespace counts only when skipBlank is false. For the lines "a", "  ", "b"
	 * the result is 3 without skipping and 2 with it.
	 */
	public static int countLines(File f, boolean skipBlank) throws IOException {
		int count = 0;
		BufferedReader reader = new BufferedReader(new FileReader(f));
		String line = null;
		while ((line=reader.readLine())!=null) {
			// Lines starting with '#' are not treated differently; only blank lines are affected
			// by skipBlank.
			if (line.trim().length()==0 && !skipBlank) {
				count++;
			} else if (line.trim().length()>0) {
				count++;
			}
		}
		reader.close();
		return count;
	}
	
	public static List<String> getLines(File f) throws IOException {
		List<String> toret = new LinkedList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(f));
		String line = null;
		while ((line=reader.readLine())!=null) {
			toret.add(line);
		}
		reader.close();
		return toret;
	}

}
