package com.aldato.dududiary.interfaces;

import com.aldato.dududiary.list.IndexedSections;

/**
 * Section index of a list adapter under the name the older adapters give it: the index bar
 * (IndexScroller) reads the titles through getSectionNames.
 */
public interface DDSectionIndexer extends IndexedSections {
    Object[] getSectionTitles();

    @Override
    default Object[] getSectionNames() {
        return getSectionTitles();
    }
}
