package com.aldato.dududiary.list;

import android.widget.SectionIndexer;

/**
 * Adds getSections2() alongside the getSections() inherited from SectionIndexer.
 */
public interface IndexedSections extends SectionIndexer {
    public Object[] getSections2();
}
