package com.aldato.dududiary.utilities.search;

import com.aldato.dududiary.models.DDSchool;

import java.util.List;

/**
 * Filters a school list by what the user typed in the search box.
 */
public interface SchoolSearcher {
    List<DDSchool> search(String query, List<DDSchool> schools);
}
