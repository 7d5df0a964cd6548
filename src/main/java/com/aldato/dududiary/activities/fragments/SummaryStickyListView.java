/*
 * A ListView that adds a placeholder header when it is constructed. On every scroll event it
 * estimates how far the content has scrolled vertically and passes that value to an optional
 * StickyScrollCallback.
 */
package com.aldato.dududiary.activities.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.aldato.dududiary.R;

public class SummaryStickyListView extends ListView {

    public static final String TAG = "SummaryStickyListView";

    private StickyScrollCallback scrollCallback;

    private View headerPlaceholder;

    public SummaryStickyListView(Context context) {
        this(context, null);
    }

    public SummaryStickyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryStickyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // All three constructors end here, so the header is added before any adapter can be set.
        setup();
    }

    /**
     * A callback that notifies clients when the Y scroll has changed.
     */
    public interface StickyScrollCallback {
        void onScrolled(int y);
    }

    public void setStickyScrollCallback(StickyScrollCallback callback) {
        scrollCallback = callback;
    }

    private void setup() {
        // The header is inflated with this list as parent for its layout parameters but not
        // attached; addHeaderView then adds it as position 0.
        headerPlaceholder = LayoutInflater.from(getContext()).inflate(R.layout.summary_view_header_placeholder, this, false);
        addHeaderView(headerPlaceholder);

        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                int scrollY = getScrolledY();
                // With no callback set, the offset is computed and then discarded.
                if (scrollCallback != null) {
                    scrollCallback.onScrolled(scrollY);
                }
            }
        });
    }

    /**
     * This is an estimate that assumes every row has the height of the first visible child.
     * Example: position 3, top -20, row height 100, header 150 gives 20 + 200 + 150 = 370.
     */
    private int getScrolledY() {
        View child = getChildAt(0);
        // There is no child while the list is empty or not yet laid out, so the offset is 0.
        if (child == null) {
            return 0;
        }

        int firstVisiblePosition = getFirstVisiblePosition();
        int top = child.getTop();

        int headerHeight = 0;
        // Position 0 is the placeholder header, so its height counts only once it has scrolled out
        // of view; the row term then leaves it out through firstVisiblePosition - 1.
        if (firstVisiblePosition >= 1) {
            headerHeight = headerPlaceholder.getHeight();
        }

        return -top + Math.max(firstVisiblePosition - 1, 0) * child.getHeight() + headerHeight;
    }
}
