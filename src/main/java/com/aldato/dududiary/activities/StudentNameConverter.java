/*
 * One shared converter turns an object into a name by casting it to DDStudent and delegating to
 * PointCategoriesActivity.getStudentName. Passing any other non-null type throws
 * ClassCastException.
 */
package com.aldato.dududiary.activities;

import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.utilities.DDUtils;

final class StudentNameConverter implements DDUtils.StringConverter {
    private static final StudentNameConverter INSTANCE = new StudentNameConverter();

    private StudentNameConverter() {}

    public static DDUtils.StringConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public String convert(Object object) {
        return PointCategoriesActivity.getStudentName((DDStudent) object);
    }
}
