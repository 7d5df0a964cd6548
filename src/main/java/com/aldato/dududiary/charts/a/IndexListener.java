package com.aldato.dududiary.charts.a;

/**
 * A listener notified with a new index.
 */
public interface IndexListener {

    /**
     * Notifies the set listener object that the index has changed.
     *
     * @param index the new index.
     */
    void onIndexChanged(int index);

}
