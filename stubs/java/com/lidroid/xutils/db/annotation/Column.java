/* Stand-in for the xUtils 2 library (not served here): names the column that stores a field (the field name when the annotation or its column is absent). */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * The library's annotation also has a defaultValue element, absent here.
	 */
	String column() default "";
}
