package org.tornenex.sting.gatk.report;

/**
 * Stand-in for the engine type of the same name, which is not part of this code: only what the
 * queue extensions in 004_gatk use: the class that the queue host names to join the reports of a scattered job.
 */
public class GATKReportGatherer {
}
