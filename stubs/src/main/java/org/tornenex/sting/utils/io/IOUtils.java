package org.tornenex.sting.utils.io;

import java.io.File;

/**
 * Stand-in for the engine type of the same name, which is not part of this code: only what the
 * queue extensions in 004_gatk use.
 */
public class IOUtils {
	/**
	 * A device file such as /dev/stdout, which gets no index or md5 beside it.
	 */
	public static boolean isSpecialFile(File file) {
		return file != null && file.getAbsolutePath().startsWith("/dev/");
	}
}
