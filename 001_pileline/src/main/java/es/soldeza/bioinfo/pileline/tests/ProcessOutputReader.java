/*
 * A pull source of process output lines; each readLine call blocks until a line or the end is
 * available.
 */
package es.soldeza.bioinfo.pileline.tests;

public interface ProcessOutputReader {
	
	public OutputLine readLine() throws InterruptedException;

}
