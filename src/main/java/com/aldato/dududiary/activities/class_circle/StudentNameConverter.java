/*
 * One shared stateless converter that turns a DDStudent into its display text through
 * NewPostActivity.studentName; convert casts its argument, so it accepts only DDStudent.
 */
package com.aldato.dududiary.activities.class_circle;

import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.utilities.DDUtils;

final class StudentNameConverter implements DDUtils.StringConverter {
	private static final StudentNameConverter INSTANCE = new StudentNameConverter();

	private StudentNameConverter() {
	}

	public static DDUtils.StringConverter getInstance() {
		return INSTANCE;
	}

	@Override
	public String convert(Object obj) {
		return NewPostActivity.studentName((DDStudent) obj);
	}
}
