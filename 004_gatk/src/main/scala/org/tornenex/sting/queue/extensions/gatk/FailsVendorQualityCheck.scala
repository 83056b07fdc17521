/*
 * Mixes into any command-line function and appends the FailsVendorQualityCheck read filter after
 * the wrapped command line.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.CommandLineFunction

trait FailsVendorQualityCheck extends CommandLineFunction {
  abstract override def commandLine = super.commandLine + required("--read_filter", "FailsVendorQualityCheck")
}
