package org.norladex.persistent.db.find.annotation.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A list field filled when first used: the rows of className whose column holds this object's id,
 * or the rows of the named statement select given this object's id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SSOneToMany {
	String className() default "";

	String column() default "";

	String select() default "";
}
