/*
 * Runtime-kept type annotation with a required table name and a column defaulting to "_id".
 */
package com.aldato.dududiary.app.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TableColumn {
    String ID_COLUMN = "_id";
    String column() default ID_COLUMN;
    String table();
}
