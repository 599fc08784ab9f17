package org.norladex.persistent.db.find.annotation.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field holding another domain object: column is written from the property path parameter,
 * and a loaded object gets the row that column points to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SSManyToOne {
	String column();

	String parameter();
}
