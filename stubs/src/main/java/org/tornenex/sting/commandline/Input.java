package org.tornenex.sting.commandline;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the engine's @Input annotation, which is not part of this code: it marks a field of
 * a queue job as an argument of the command line it builds.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Input {
	String doc() default "";
	String fullName() default "";
	String shortName() default "";
	boolean required() default true;
	String exclusiveOf() default "";
	String validation() default "";
}
