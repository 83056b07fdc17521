package org.tornenex.sting.commandline;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the engine's @Gather annotation, which is not part of this code: it names the
 * class that joins the parts of an output when the job is scattered, or turns gathering off.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Gather {
	Class<?> value() default Object.class;
	boolean enabled() default true;
}
