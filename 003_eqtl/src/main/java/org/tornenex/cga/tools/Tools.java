package org.tornenex.cga.tools;

import java.util.Collection;

public class Tools {

	/**
	 * The elements in the collection's order, separated by commas.
	 */
	public static String collectionToString(Collection<?> collection) {
		StringBuilder toret = new StringBuilder();
		for (Object o : collection) {
			if (toret.length() > 0) toret.append(", ");
			toret.append(o);
		}
		return toret.toString();
	}
}
