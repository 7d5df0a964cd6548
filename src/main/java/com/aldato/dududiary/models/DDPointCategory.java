package com.aldato.dududiary.models;

import com.aldato.dududiary.list.Selectable;

import java.io.Serializable;

/**
 * Point category that a list can select. The selection flag is transient, so Java serialization
 * leaves it out and a deserialized copy starts unselected.
 */
public class DDPointCategory implements Selectable, Serializable {
    public boolean isDefault;
    public String iconUrl;
    public int remoteId;
    public String subject;

    public String negIconUrl;
    public String posIconUrl;

    /**
     * UI-only state, changed by setSelected and toggle; it is false by default.
     */
    private transient boolean mUiSelected;

    @Override
    public void setSelected(boolean selected) {
        mUiSelected = selected;
    }

    @Override
    public boolean selected() {
        return mUiSelected;
    }

    @Override
    public void toggle() {
        mUiSelected = !mUiSelected;
    }
}
