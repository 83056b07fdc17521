/*
 * Sweeps every concrete job class of the package, giving each settable annotated field a value and
 * checking that the value's flag fragment appears in commandLine. The counter makes each value
 * unique, so one field's fragment cannot be satisfied by another field's output. Values pile up on
 * the same job instance, so each check looks only for its own fragment. Failures are collected and
 * reported in one assertion.
 */
package org.tornenex.sting.queue.extensions.gatk

import java.io.File
import java.lang.reflect.{Field, Modifier, ParameterizedType}

import org.junit.Assert.assertTrue
import org.junit.Test
import org.tornenex.sting.commandline.{Argument, Input, Output}
import org.tornenex.sting.queue.function.CommandLineFunction

/**
 * Sets, in every class of the package, each annotated field that a user may set to a value of its
 * own, and checks that the value reaches the command line behind the field's flag.
 */
class EveryArgumentTest {
  /**
   * Shared across all classes and fields and never reset.
   */
  private var counter = 0

  /**
   * Takes the name from Argument, then Input, then Output. A non-empty short name gives -short,
   * otherwise --full. Null means no flag, and the field is skipped.
   */
  private def flagOf(f: Field): String =
    Option(f.getAnnotation(classOf[Argument])).map(a => (a.shortName, a.fullName))
      .orElse(Option(f.getAnnotation(classOf[Input])).map(a => (a.shortName, a.fullName)))
      .orElse(Option(f.getAnnotation(classOf[Output])).map(a => (a.shortName, a.fullName)))
      .map { case (short, full) => if (short.nonEmpty) "-" + short else "--" + full }.orNull

  /** A value for the field and the fragments that it must add to the command line; None to skip. */
  private def valueFor(f: Field, flag: String): Option[(Any, Seq[String])] = {
    counter += 1
    val n = counter
    def element(c: Class[_]): Option[(Any, String)] =
      if (c == classOf[File]) Some((new File("f" + n + ".txt"), "f" + n + ".txt"))
      else if (c == classOf[String]) Some(("s" + n, "s" + n))
      else None
    // With n = 7: Boolean gives " -x"; Double gives 7.5; Option gives Some(7); an enum gives its
    // first constant, or is skipped if it has none. A Seq or plain field is set only for File or
    // String elements (f7.txt, s7); any other type returns None.
    f.getType match {
      case t if t == classOf[Boolean] => Some((true, Seq(" " + flag)))
      case t if t == classOf[Double] => Some((n + 0.5, Seq(" " + flag + " " + (n + 0.5))))
      case t if t == classOf[Option[_]] => Some((Some(n), Seq(" " + flag + " " + n)))
      case t if t.isEnum => t.getEnumConstants.headOption.map(c => (c, Seq(" " + flag + " " + c)))
      case t if t == classOf[Seq[_]] =>
        val c = f.getGenericType.asInstanceOf[ParameterizedType].getActualTypeArguments()(0).asInstanceOf[Class[_]]
        // Both elements come from the same n, so the two fragments are identical.
        for ((a, sa) <- element(c); (b, sb) <- element(c)) yield (Seq(a, b), Seq(" " + flag + " " + sa, " " + flag + " " + sb))
      case t => element(t).map { case (v, s) => (v, Seq(" " + flag + " " + s)) }
    }
  }

  private def classesOfPackage: Seq[Class[_]] = {
    // new File(URI) needs a file: URI, so the classes must sit in a directory, not in a jar.
    val dir = new File(classOf[CommandLineGATK].getResource("CommandLineGATK.class").toURI).getParentFile
    // Names containing $ belong to nested or companion classes. Sorting gives a stable order.
    dir.list.toSeq.filter(n => n.endsWith(".class") && !n.contains("$")).sorted
      .map(n => Class.forName(classOf[CommandLineGATK].getPackage.getName + "." + n.stripSuffix(".class")))
      .filter(c => classOf[CommandLineFunction].isAssignableFrom(c) && !c.isInterface && !Modifier.isAbstract(c.getModifiers))
  }

  @Test
  def everySetArgumentReachesTheCommandLine() {
    val classes = classesOfPackage
    assertTrue("found " + classes.size + " classes", classes.size >= 68)
    val failures = scala.collection.mutable.ListBuffer[String]()
    for (c <- classes) {
      val job = c.newInstance.asInstanceOf[CommandLineFunction]
      val fields = Iterator.iterate[Class[_]](c)(_.getSuperclass).takeWhile(_ != classOf[Object]).flatMap(_.getDeclaredFields)
      for (f <- fields) {
        val flag = flagOf(f)
        val setter = c.getMethods.find(m => m.getName == f.getName + "_$eq" && m.getParameterCount == 1)
        // Fields ending in Format are skipped, as are fields with no flag or no one-argument Scala
        // setter (name_$eq).
        val valued = if (flag == null || f.getName.endsWith("Format") || setter.isEmpty) None else valueFor(f, flag)
        for (v <- valued) {
          setter.get.invoke(job, v._1.asInstanceOf[AnyRef])
          // The trailing space lets each check require a whole token: " -x f1.txt " cannot be
          // matched by f12.txt.
          val line = job.commandLine + " "
          for (fragment <- v._2 if !line.contains(fragment + " "))
            failures += c.getSimpleName + "." + f.getName + ": '" + fragment.trim + "' not in " + line
        }
      }
    }
    assertTrue(failures.mkString("\n"), failures.isEmpty)
  }
}
