package es.soldeza.bioinfo.pileline.core;

/**
 * Holds literals shared by the tools that read these tab-separated position files.
 */
public class GPFileConstants {
	/**
	 * This prefix in the comments column lines tells the tools that the following words are the column labels. 
	 */
	public static final String COLNAMES_HEADER = "pileline-cols";
}
