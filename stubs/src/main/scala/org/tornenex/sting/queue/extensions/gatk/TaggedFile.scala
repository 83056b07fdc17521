package org.tornenex.sting.queue.extensions.gatk

import java.io.File

/**
 * Stand-in for what the queue framework provides beside the extensions, which is not part of this
 * code: a file with a tag, written as -flag:tag on the command line, and the scatter and gather
 * classes that the extensions name for the host.
 */
class TaggedFile(path: String, val tag: String) extends File(path)

object TaggedFile {
  /** The flag with the file's tag where the value is a tagged file, else the flag. */
  def formatCommandLineParameter(cmdLineParam: String, value: Any): String = value match {
    case file: TaggedFile if file.tag != null && file.tag.nonEmpty => cmdLineParam + ":" + file.tag
    case _ => cmdLineParam
  }
}

class LocusScatterFunction
class ReadScatterFunction
class ContigScatterFunction
class IntervalScatterFunction
class BamGatherFunction
class VcfGatherFunction
class CatVariantsGatherer
