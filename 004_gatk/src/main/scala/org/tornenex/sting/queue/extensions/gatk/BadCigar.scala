package org.tornenex.sting.queue.extensions.gatk

import org.tornenex.sting.queue.function.CommandLineFunction

/**
 * Adds the BadCigar read filter to the command line.
 */
trait BadCigar extends CommandLineFunction {
  /**
   * Stacks on the mixed-in class's command line, appending the filter after it.
   */
  abstract override def commandLine = super.commandLine + required("--read_filter", "BadCigar")
}
