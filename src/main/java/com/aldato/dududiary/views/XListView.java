/*
 * A ListView with pull-down refresh and pull-up load more. onTouchEvent divides vertical finger
 * movement by PULL_RATIO and adds it to the header's visible height at the top, or to the footer's
 * bottom margin at the end. On release it fires onRefresh or onLoadMore if the pull went far
 * enough, then starts the shared Scroller; computeScroll applies the scroller's progress to the
 * header or the footer, as chosen by scrollMode. The list registers itself as its own scroll
 * listener and forwards events to any listener the caller sets. A refresh or load stays in
 * progress until the caller calls stopRefresh or stopLoadMore.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.aldato.dududiary.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Footer bottom margin, in pixels, beyond which a release starts a load.
     */
    private static final int                PULL_LOAD_THRESHOLD = 50;
    private static final int                SCROLL_DURATION     = 400;
    /**
     * A finger move of 90 pixels changes the header or footer by 50.
     */
    private static final float              PULL_RATIO          = 1.8f;

    /**
     * -1 means no gesture is being tracked; it is reset on up or cancel.
     */
    private float                           lastY               = -1;

    private XListViewListener               listViewListener;

    private Scroller                        scroller;
    private OnScrollListener                scrollListener;

    private XListViewHeader                 header;
    private RelativeLayout                  headerContent;
    private TextView                        headerTime;
    /**
     * Stays 0 until the header's first layout, when the global-layout listener in initView reads
     * it. Pulls compare against it to decide whether a release refreshes.
     */
    private int                             headerContentHeight;
    private boolean                         pullRefreshEnabled  = true;
    private boolean                         refreshing          = false;

    private XListViewFooter                 footer;
    private boolean                         pullLoadEnabled;
    private boolean                         loadingMore;
    private boolean                         footerAdded         = false;
    /**
     * Copied from onScroll. It counts the header and footer rows too, so getLastVisiblePosition()
     * == totalItemCount - 1 means the footer row is on screen.
     */
    private int                             totalItemCount;

    // 0 scrolls the header back, 1 scrolls the footer back
    private int                             scrollMode;

    private static final int                STATE_NORMAL        = 0;
    private static final int                STATE_READY         = 1;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Calling super keeps this list as the real scroll listener, because the overridden
        // setOnScrollListener only stores the caller's listener for forwarding.
        super.setOnScrollListener(this);
        header = new XListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView(header);
        footer = new XListViewFooter(context);
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                headerContentHeight = headerContent.getHeight();
                // Removed after the first call so the height is read only once.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // footerAdded keeps repeated setAdapter calls from adding the footer twice, and the footer
        // goes in before super.setAdapter so the adapter is wrapped together with it.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
        if (!this.pullRefreshEnabled) {
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disabling collapses the footer content to zero height and drops its click handler. Enabling
     * also clears loadingMore and lets a tap on the footer start a load, as a release past the
     * threshold does.
     */
    public void setPullLoadEnable(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
        if (!this.pullLoadEnabled) {
            footer.hideContent();
            footer.setOnClickListener(null);
            setFooterDividersEnabled(false);
        } else {
            loadingMore = false;
            footer.showContent();
            footer.setState(XListViewFooter.STATE_NORMAL);
            setFooterDividersEnabled(true);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Called by the client when its refresh finishes; with refreshing cleared, resetHeaderHeight
     * scrolls the header back to 0.
     */
    public void stopRefresh() {
        if (refreshing == true) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loadingMore == true) {
            loadingMore = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    private void notifyListViewScroll() {
        if (scrollListener instanceof XListViewScrollListener) {
            ((XListViewScrollListener)scrollListener).onScrolledView(this);
        }
    }

    /**
     * delta arrives already scaled. The header state is updated only when refresh is enabled and
     * not running: 1 past headerContentHeight, 0 at or below it. setSelection(0) keeps the list
     * pinned to the top while the header grows.
     */
    private void updateHeaderHeight(float delta) {
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            if (header.getVisiableHeight() > headerContentHeight) {
                header.setState(1);
            } else {
                header.setState(0);
            }
        }
        setSelection(0);
    }

    /**
     * Nothing animates when the header is hidden, or when a refresh is running and the header is
     * no taller than its content. Otherwise the target is headerContentHeight during a refresh and
     * 0 otherwise: refreshing with 200 visible and a content height of 120 scrolls by -80 to 120.
     */
    private void resetHeaderHeight() {
        int visiableH = header.getVisiableHeight();
        if (visiableH == 0 || ((refreshing == true && visiableH <= headerContentHeight))) {
            return;
        }
        int toH = refreshing && visiableH > headerContentHeight ? headerContentHeight : 0;
        scrollMode = 0;
        scroller.startScroll(0, visiableH, 0, toH - visiableH, SCROLL_DURATION);
        invalidate();
    }

    /**
     * The footer ignores negative margins, so pulling back past zero leaves the margin where it
     * was. A margin over PULL_LOAD_THRESHOLD marks the footer ready.
     */
    private void updateFooterHeight(float delta) {
        int visiableH = footer.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loadingMore) {
            if (visiableH > PULL_LOAD_THRESHOLD) {
                footer.setState(XListViewFooter.STATE_READY);
            } else {
                footer.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        footer.setBottomMargin(visiableH);
    }

    /**
     * Only the footer's bottom margin animates, back to 0; a running load is shown by the footer
     * state, not by keeping the margin.
     */
    private void resetFooterHeight() {
        int visiableH = footer.getBottomMargin();
        if (visiableH > 0) {
            scrollMode = 1;
            scroller.startScroll(0, visiableH, 0, -visiableH, SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * Reached from a release past the threshold or from a footer tap. loadingMore stays true until
     * stopLoadMore is called.
     */
    private void startLoadMore() {
        loadingMore = true;
        footer.setState(XListViewFooter.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // If the down event did not reach this method, the first event seeds lastY, so its delta
        // is 0.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // Header drags take priority at the top: a downward move, or any move while the
                // header is partly shown, so that an upward move can shrink it again.
                if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / PULL_RATIO);
                    notifyListViewScroll();
                } else if (getLastVisiblePosition() == totalItemCount - 1 && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / PULL_RATIO);
                }
                break;
            // Any other action, such as up or cancel, ends the gesture.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && header.getVisiableHeight() > 0) {
                    // A refresh starts only when the header was pulled past its content height,
                    // and header state 2 is set before onRefresh runs. resetHeaderHeight then
                    // settles the header to its content height or to 0.
                    if (pullRefreshEnabled && header.getVisiableHeight() > headerContentHeight && !refreshing) {
                        refreshing = true;
                        header.setState(2);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (pullLoadEnabled && footer.getBottomMargin() > PULL_LOAD_THRESHOLD && !loadingMore) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }

        // The event always continues on to ListView, so normal scrolling and item clicks still
        // work alongside the pulls.
        return super.onTouchEvent(e);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs. postInvalidate asks for
        // another frame, which calls computeScroll again until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == 0) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyListViewScroll();
        }
        super.computeScroll();
    }

    /**
     * Stores the caller's listener instead of replacing this list's own, which stays registered
     * from initView.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Keeps totalItemCount current for onTouchEvent before forwarding the event.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface XListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    public void setXListViewListener(XListViewListener l) {
        this.listViewListener = l;
    }

    /**
     * A scroll listener of this type also gets onScrolledView while the header is dragged, and
     * while the header or footer scrolls back.
     */
    public interface XListViewScrollListener extends OnScrollListener{
        public void onScrolledView(View view);
    }
}
