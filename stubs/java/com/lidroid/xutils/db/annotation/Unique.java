/* Stand-in for the xUtils 2 library (not served here): gives a column a UNIQUE constraint, so saveOrUpdate replaces
 * the row already holding that value. */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {
}
