package org.tornenex.sting.queue.function

/**
 * Stand-in for the queue framework's command-line job, which is not part of this code: only the
 * members that the queue extensions in 004_gatk use. The host sets a job's fields, calls
 * freezeFieldValues, then runs commandLine. Each helper gives one fragment of the command line,
 * starting with a space, or nothing when there is no value.
 */
trait CommandLineFunction {
  var analysisName: String = _

  /** How many cores the job asks the host for. */
  var nCoresRequest: Option[Int] = None

  def commandLine: String = ""

  /** Called by the host once the fields are set, to derive what they imply. */
  def freezeFieldValues() {}

  /** The flag and its value; null, None and an empty Seq give nothing. */
  protected def required(prefix: String, param: Any, suffix: String = "", spaceSeparated: Boolean = true,
                         escape: Boolean = true, format: String = "%s"): String =
    optional(prefix, param, suffix, spaceSeparated, escape, format)

  protected def optional(prefix: String, param: Any, suffix: String = "", spaceSeparated: Boolean = true,
                         escape: Boolean = true, format: String = "%s"): String = param match {
    case null | None => ""
    case Some(value) => optional(prefix, value, suffix, spaceSeparated, escape, format)
    case values: Traversable[_] => repeat(prefix, values, suffix, spaceSeparated, escape, format)
    case value =>
      val formatted = formatValue(format.format(value) + suffix, escape)
      " " + (if (prefix.isEmpty) formatted else if (spaceSeparated) prefix + " " + formatted else prefix + formatted)
  }

  /** The parameter, when the condition holds. */
  protected def conditional(condition: Boolean, param: Any, escape: Boolean = true, format: String = "%s"): String =
    if (condition) " " + formatValue(format.format(param), escape) else ""

  /** The flag once for each value, the flag given by formatPrefix for that value. */
  protected def repeat(prefix: String, params: Traversable[_], suffix: String = "", spaceSeparated: Boolean = true,
                       escape: Boolean = true, format: String = "%s",
                       formatPrefix: (String, Any) => String = (prefix, value) => prefix): String =
    if (params == null) ""
    else params.map(value => optional(formatPrefix(prefix, value), value, suffix, spaceSeparated, escape, format)).mkString

  /** Quotes a value for a shell where it holds anything but plain characters. */
  private def formatValue(value: String, escape: Boolean): String =
    if (!escape || value.matches("[A-Za-z0-9_./:=,+@%-]+")) value
    else "'" + value.replace("'", "'\\''") + "'"
}
