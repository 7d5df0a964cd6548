/*
 * Runtime field annotation carrying a column name, type and extra text, each defaulting to an
 * empty string.
 */
package com.aldato.dududiary.app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DDColumn {
    String name() default "";
    String type() default "";
    String extra() default "";
}
