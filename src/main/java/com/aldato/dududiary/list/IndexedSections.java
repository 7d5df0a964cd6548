package com.aldato.dududiary.list;

import android.widget.SectionIndexer;

/**
 * Adds getSectionNames() alongside the getSections() inherited from SectionIndexer.
 */
public interface IndexedSections extends SectionIndexer {
    public Object[] getSectionNames();
}
