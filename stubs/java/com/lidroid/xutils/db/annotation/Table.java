// Stand-in for xUtils 2 (not served by a registry): names the SQLite table of an entity class for DbUtils.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /** Table name; empty means the class name with '.' replaced by '_'. */
    String name() default "";
}
