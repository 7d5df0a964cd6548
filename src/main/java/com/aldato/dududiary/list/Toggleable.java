/*
 * Contract for an item whose boolean toggled state can be read, flipped or set.
 */
package com.aldato.dududiary.list;

public interface Toggleable {

    boolean toggled();

    void toggle();

    void setToggled(boolean selected);
}
