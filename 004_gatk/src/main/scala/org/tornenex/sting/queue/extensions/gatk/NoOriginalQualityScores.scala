/*
 * Stackable mixin that appends a NoOriginalQualityScores read filter argument to the command line.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.CommandLineFunction

trait NoOriginalQualityScores extends CommandLineFunction {
  abstract override def commandLine = super.commandLine + required("--read_filter", "NoOriginalQualityScores")
}
