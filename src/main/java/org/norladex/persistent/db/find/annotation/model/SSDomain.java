package org.norladex.persistent.db.find.annotation.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a domain class to its table. condition, when given, is added to every load and find.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SSDomain {
	String table();

	String condition() default "";
}
