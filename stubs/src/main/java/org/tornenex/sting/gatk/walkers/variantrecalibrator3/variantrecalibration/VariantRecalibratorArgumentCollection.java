package org.tornenex.sting.gatk.walkers.variantrecalibrator3.variantrecalibration;

/**
 * Stand-in for the engine type of the same name, which is not part of this code: only what the
 * queue extensions in 004_gatk use.
 */
public class VariantRecalibratorArgumentCollection {
	public enum Mode { SNP, INDEL, BOTH }
}
