package org.norladex.persistent.db.find.annotation.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a new row gets its id: generateType "seq" takes the next value of the sequence seq.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SSId {
	String generateType();

	String seq();
}
