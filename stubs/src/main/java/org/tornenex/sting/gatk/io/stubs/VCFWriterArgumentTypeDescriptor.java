package org.tornenex.sting.gatk.io.stubs;

/**
 * Stand-in for the engine type of the same name, which is not part of this code: only what the
 * queue extensions in 004_gatk use.
 */
public class VCFWriterArgumentTypeDescriptor {
	/**
	 * A gzipped VCF, which gets no index beside it.
	 */
	public static boolean isCompressed(String path) {
		return path.endsWith(".gz");
	}
}
