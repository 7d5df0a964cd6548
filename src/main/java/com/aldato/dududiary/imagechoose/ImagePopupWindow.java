/*
 * A base popup over a list of items that dismisses itself on an outside touch. Its constructor
 * runs a fixed setup: apply any options, configure touch handling, then call initViews,
 * bindListeners and initData in that order, so subclasses build their views before attaching
 * listeners to them.
 */
package com.aldato.dududiary.imagechoose;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

public abstract class ImagePopupWindow<T> extends PopupWindow {

    protected List<T> items;
    protected Context context;
    protected View anchorView;

    public ImagePopupWindow(View anchorView, int w, int h, boolean focusable) {
        // Passes null items and, through the next constructor, an empty options array, so items
        // stay null and applyOptions is not called.
        this(anchorView, w, h, focusable, null);
    }

    public ImagePopupWindow(View anchorView, int w, int h, boolean focusable, List<T> items) {
        this(anchorView, w, h, focusable, items, new Object[] {});
    }

    /**
     * @param options Extra options for the popup window.  Since each subclass may have different options to set.
     */
    public ImagePopupWindow(View anchorView, int w, int h, boolean focusable, List<T> items, Object... options) {
        super(anchorView, w, h, focusable);
        this.anchorView = anchorView;
        context = anchorView.getContext();

        if (items != null) {
            this.items = items;
        }

        // applyOptions runs only for a non-empty array, and it runs before the subclass's own
        // constructor body and field initializers.
        if (options != null && options.length > 0) {
            applyOptions(options);
        }

        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // dismiss the popup when touched outside of it
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initViews();
        bindListeners();
        initData();
    }

    protected abstract void applyOptions(Object... options);

    public View findView(int id) {
        // Searches the anchor view's hierarchy, not the popup's own content.
        return anchorView.findViewById(id);
    }

    public abstract void initViews();

    public abstract void bindListeners();

    public abstract void initData();
}
