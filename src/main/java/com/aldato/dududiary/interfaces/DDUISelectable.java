package com.aldato.dududiary.interfaces;

import com.aldato.dududiary.list.Selectable;

/**
 * A selectable item, as list.Selectable.
 */
public interface DDUISelectable extends Selectable {
}
