package org.tornenex.sting.queue.function

/**
 * Stand-in for the queue framework's Java job, which is not part of this code: its command line
 * starts the java command for javaMainClass, and the job adds its own arguments after it.
 */
trait JavaCommandLineFunction extends CommandLineFunction {
  var javaMainClass: String = _

  override def commandLine: String = "java" + required("", javaMainClass)
}
