package org.tornenex.sting.gatk.walkers.recalibration;

/**
 * Stand-in for the engine type of the same name, which is not part of this code: only what the
 * queue extensions in 004_gatk use.
 */
public class RecalDataManager {
	public enum SOLID_RECAL_MODE { DO_NOTHING, SET_Q_ZERO, SET_Q_ZERO_BASE_N, REMOVE_REF_BIAS }
	public enum SOLID_NOCALL_STRATEGY { THROW_EXCEPTION, LEAVE_READ_UNRECALIBRATED, PURGE_READ }
}
