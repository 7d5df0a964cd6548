/*
 * Contract for an item whose boolean selection state can be read, flipped or set.
 */
package com.aldato.dududiary.list;

public interface Selectable {
    boolean selected();

    void toggle();

    void setSelected(boolean selected);
}
