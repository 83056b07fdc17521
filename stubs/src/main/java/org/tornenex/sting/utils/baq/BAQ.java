package org.tornenex.sting.utils.baq;

/**
 * Stand-in for the engine type of the same name, which is not part of this code: only what the
 * queue extensions in 004_gatk use.
 */
public class BAQ {
	public enum CalculationMode {  }
}
