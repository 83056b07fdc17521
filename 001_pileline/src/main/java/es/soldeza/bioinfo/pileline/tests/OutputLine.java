/*
 * One line of process output, tagged with the stream that produced it.
 */
package es.soldeza.bioinfo.pileline.tests;

public interface OutputLine {
	
	public boolean isStdErr();
	
	public String getLine();

}
