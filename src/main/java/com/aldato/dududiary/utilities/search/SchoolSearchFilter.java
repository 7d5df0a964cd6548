package com.aldato.dududiary.utilities.search;

import com.aldato.dududiary.models.DDSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the schools whose text holds every typed character in the typed order, not necessarily
 * side by side ("实幼" finds "实验幼儿园") - the same characters the school list highlights.
 */
public class SchoolSearchFilter implements SchoolSearcher {
    private final SchoolSource source;

    public SchoolSearchFilter(SchoolSource source) {
        this.source = source;
    }

    @Override
    public List<DDSchool> search(String query, List<DDSchool> schools) {
        ArrayList<DDSchool> result = new ArrayList<>();
        for (DDSchool school : schools) {
            if (matches(query, source.textOf(school))) {
                result.add(school);
            }
        }
        return result;
    }

    private static boolean matches(String query, String text) {
        int from = 0;
        for (int i = 0; i < query.length(); i++) {
            int index = text.indexOf(query.charAt(i), from);
            if (index == -1) {
                return false;
            }
            from = index + 1;
        }
        return true;
    }
}
