/*
 * Runtime type annotation giving a table name, with an id column name that defaults to the _id
 * constant declared inside it.
 */
package com.aldato.dududiary.app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DDTable {
    String id() default DDTable.DEFAULT_ID_NAME;
    String name();
    public static final String DEFAULT_ID_NAME = "_id";
}
