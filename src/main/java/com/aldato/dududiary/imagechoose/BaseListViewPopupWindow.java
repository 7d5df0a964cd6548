package com.aldato.dududiary.imagechoose;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Popup showing a list inside the given content view; the older twin of ImagePopupWindow. The
 * constructor calls beforeInitParams (only with params), initViews, initEvents and init, in that
 * order, so subclass field initializers run after those hooks.
 */
public abstract class BaseListViewPopupWindow<T> extends PopupWindow {

    protected Context context;
    protected View mContentView;
    protected List<T> mItems;

    public BaseListViewPopupWindow(View contentView, int width, int height, boolean focusable, List<T> items,
                                   Object... params) {
        super(contentView, width, height, focusable);
        mContentView = contentView;
        context = contentView.getContext();
        mItems = items;

        if (params != null && params.length > 0) {
            beforeInitParams(params);
        }

        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // dismiss the popup when touched outside of it
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initViews();
        initEvents();
        init();
    }

    /**
     * Searches the popup's content view.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    protected abstract void beforeInitParams(Object... params);

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();
}
