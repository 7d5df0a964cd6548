/*
 * Shares one stateless instance across all callers. Each click hands the view to the static
 * ShowClassInfoActivity.onNoopClick and does nothing else.
 */
package com.aldato.dududiary.activities;

import android.view.View;

final class ShowClassInfoClickListener implements View.OnClickListener {
    private static final ShowClassInfoClickListener INSTANCE = new ShowClassInfoClickListener();

    private ShowClassInfoClickListener() { }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        ShowClassInfoActivity.onNoopClick(v);
    }
}
