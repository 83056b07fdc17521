/*
 * Mixin that appends a required "--read_filter BadMate" argument to the wrapped command line.
 */
package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.CommandLineFunction

trait BadMate extends CommandLineFunction {
  abstract override def commandLine = super.commandLine + required("--read_filter", "BadMate")
}
