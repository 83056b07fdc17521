package org.tornenex.sting.gatk.phonehome;

/**
 * Stand-in for the engine type of the same name, which is not part of this code: only what the
 * queue extensions in 004_gatk use.
 */
public class GATKRunReport {
	public enum PhoneHomeOption { STANDARD, NO_ET }
}
