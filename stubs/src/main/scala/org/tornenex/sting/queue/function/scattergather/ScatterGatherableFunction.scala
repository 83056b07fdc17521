package org.tornenex.sting.queue.function.scattergather

import org.tornenex.sting.queue.function.CommandLineFunction

/**
 * Stand-in for the queue framework's scatter-gather job, which is not part of this code: a job
 * names the class with which the host splits its work.
 */
trait ScatterGatherableFunction extends CommandLineFunction {
  var scatterClass: Class[_] = _
}

/**
 * Stand-in for the queue framework's gatherer that joins the parts of a text output.
 */
class SimpleTextGatherFunction
