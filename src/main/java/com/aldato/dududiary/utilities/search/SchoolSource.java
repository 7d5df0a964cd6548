package com.aldato.dududiary.utilities.search;

import com.aldato.dududiary.models.DDSchool;

/**
 * The text a school is searched by: its name.
 */
public class SchoolSource {

    public String textOf(DDSchool school) {
        return school.name;
    }
}
