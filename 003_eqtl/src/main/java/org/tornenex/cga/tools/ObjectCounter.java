package org.tornenex.cga.tools;

import java.util.HashMap;
import java.util.Set;

/**
 * Counts how many times each object has been added.
 */
public class ObjectCounter<T> {
	private HashMap<T, Integer> counts = new HashMap<T, Integer>();

	public void add(T key) {
		counts.put(key, getCount(key) + 1);
	}

	public Set<T> getKeySet() {
		return counts.keySet();
	}

	public int getCount(T key) {
		Integer count = counts.get(key);
		return count == null ? 0 : count;
	}
}
