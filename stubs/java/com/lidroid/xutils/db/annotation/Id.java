// Stand-in for xUtils 2 (not served by a registry): marks the primary-key field of an entity for DbUtils (an int/long key is autoincremented).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    /** Column name; empty means the field name. */
    String column() default "";
}
