/*
 * A vertical wheel picker built on ScrollView. setItems pads the caller's list with offset blank
 * rows at each end and builds one single-line TextView per entry in a vertical LinearLayout. The
 * first row's measured height sizes both that container and this view to visibleCount rows.
 * Scrolling recolours rows so the one nearest the middle band stands out. On ACTION_UP a runnable
 * polls scrollY every scrollCheckDelay ms until it stops, snaps to the nearest row boundary,
 * stores selectedPosition as an index into the padded list and notifies the OnWheelViewListener; a
 * tap picks a row from its y position instead.
 */
package com.aldato.dududiary.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.List;

public class DDOrangeWheelView extends ScrollView implements
        GestureDetector.OnGestureListener {

    /**
     * Default number of blank padding rows at each end, which is also the number of rows shown
     * above and below the selected row.
     */
    public static final int DEFAULT_OFFSET = 1;

    public static final String LOG_TAG = DDOrangeWheelView.class.getSimpleName();

    private static final int DIRECTION_UP = 0;

    private static final int DIRECTION_DOWN = 1;

    private int highlightColor = Color.parseColor("#EEC986");

    private LinearLayout itemContainer;

    /**
     * Padded list: it holds the offset blanks at both ends, so its indices match the child views
     * of itemContainer one to one.
     */
    List<String> items;

    private Context context;

    private GestureDetector gestureDetector;

    private OnWheelViewListener wheelListener;

    /**
     * Read by setItems and refreshItems, so it must be set before setItems for the padding and row
     * count to agree.
     */
    int offset = DEFAULT_OFFSET;

    /**
     * Index into the padded items list; the caller-facing index is selectedPosition - offset, so
     * the default points at the first real item.
     */
    int selectedPosition = DEFAULT_OFFSET;

    /**
     * Rows shown at once, 2 * offset + 1; with offset 1 that is 3.
     */
    int visibleCount;

    int scrollCheckDelay = 50;

    /**
     * Stays 0 until the first row is created; every division by it in this class relies on at
     * least one row existing.
     */
    int itemHeight = 0;

    /**
     * scrollY seen at the previous poll; an unchanged value at the next poll means scrolling has
     * stopped.
     */
    int lastScrollY;

    Runnable scrollCheckRunnable;

    /**
     * Top and bottom y of the middle row, used for the highlight band.
     */
    int[] highlightBounds;

    Paint highlightPaint;

    int viewWidth;

    private int scrollDirection = -1;

    public DDOrangeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DDOrangeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DDOrangeWheelView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The return values of this listener are ignored by onTouchEvent, which always passes the
        // event on to ScrollView, so scrolling and flinging stay ScrollView's own.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // y / itemHeight is the tapped row within the visible window; adding selectedPosition - 2
        // * offset turns it into the unpadded index setSeletion expects. With offset 1, itemHeight
        // 100 and selectedPosition 3, a tap at y 250 gives 2 - 1 + 3 - 1 = 3, so padded row 4 (the
        // row below the middle) becomes selected.
        setSeletion(((int) e.getY() / itemHeight - offset + selectedPosition - offset));
        notifySelection();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    private List<String> getItems() {
        return items;
    }

    /**
     * The caller's entries are copied into a reused list, and the blanks let the first and last
     * real items reach the middle row. With offset 1, ["a", "b"] becomes ["", "a", "b", ""].
     */
    public void setItems(List<String> list) {
        if (null == items) {
            items = new ArrayList<String>();
        }

        items.clear();
        items.addAll(list);

        // 前面和后面补全
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }

        refreshItems();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        // Only stores the value; it takes effect at the next setItems, and highlight bounds
        // already cached keep the old offset.
        this.offset = offset;
    }

    private void initView(Context context) {
        this.context = context;
        setVerticalScrollBarEnabled(false);

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        addView(itemContainer);

        // Posted by startScrollCheck; it keeps reposting itself until two polls one delay apart
        // see the same scrollY.
        scrollCheckRunnable = new Runnable() {

            @Override
            public void run() {
                int scrollY = getScrollY();

                if (lastScrollY - scrollY == 0) {
                    // 停止了
                    final int remainder = lastScrollY % itemHeight;
                    final int index = lastScrollY / itemHeight;

                    if (remainder == 0) {
                        selectedPosition = index + offset;
                        notifySelection();
                    } else {
                        // Past the halfway point the snap goes to the next row boundary; otherwise
                        // it goes back to the current one.
                        if (remainder > itemHeight / 2) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder
                                            + itemHeight);
                                    // selectedPosition is set and reported right away, before the
                                    // smooth scroll has finished.
                                    selectedPosition = index + offset + 1;
                                    notifySelection();
                                }
                            });
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder);
                                    selectedPosition = index + offset;
                                    notifySelection();
                                }
                            });
                        }
                    }

                } else {
                    // Still moving: record the position and poll again after the delay.
                    lastScrollY = getScrollY();
                    DDOrangeWheelView.this.postDelayed(scrollCheckRunnable,
                            scrollCheckDelay);
                }
            }
        };

        // onTouchEvent feeds events to this detector so that taps reach onSingleTapUp.
        gestureDetector = new GestureDetector(context, this);
    }

    public void startScrollCheck() {
        // Also runs on every ACTION_UP, so the snap happens after drags and flings alike.
        lastScrollY = getScrollY();
        DDOrangeWheelView.this.postDelayed(scrollCheckRunnable, scrollCheckDelay);
    }

    private void refreshItems() {
        // Computed before any row is created because createItemView uses it to size the container
        // when it measures the first row.
        visibleCount = offset * 2 + 1;

        itemContainer.removeAllViews();

        for (String item : items) {
            itemContainer.addView(createItemView(item));
        }
        // Colours rows as if scrollY were 0, which highlights the row at index offset.
        updateItemColors(0);
    }

    private TextView createItemView(String item) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setText(item);
        textView.setGravity(Gravity.CENTER);
        int padding = DDUtils.dpToPx(context, 10);
        textView.setPadding(padding, padding, padding, padding);

        // Only the first row is measured; all later rows are assumed to share its height. With
        // offset 1 and a row height of 100, both the container and this view become 300 tall. The
        // cast requires this view to already carry LinearLayout layout params, so it must sit
        // inside a LinearLayout.
        if (0 == itemHeight) {
            itemHeight = measureItemHeight(textView);
            itemContainer.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, itemHeight * visibleCount));
            LinearLayout.LayoutParams lps = (android.widget.LinearLayout.LayoutParams) getLayoutParams();
            setLayoutParams(new LinearLayout.LayoutParams(lps.width, itemHeight
                    * visibleCount));
        }
        return textView;
    }

    /**
     * Reuses an existing positive measurement; otherwise it measures the view unconstrained and
     * reads the result.
     */
    public static int measureItemHeight(View itemView) {
        int itemHeight = itemView.getMeasuredHeight();
        if (itemHeight <= 0) {
            measureView(itemView);
            itemHeight = itemView.getMeasuredHeight();
        }
        return itemHeight;
    }

    /**
     * Builds a row styled like createItemView (same text size and padding), so a caller can learn
     * the row height before any items exist.
     */
    public static int measureSampleHeight(Context context) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setText("测试");
        textView.setGravity(Gravity.CENTER);
        int padding = DDUtils.dpToPx(context, 10);
        textView.setPadding(padding, padding, padding, padding);
        return measureItemHeight(textView);
    }

    public static void measureView(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Width is unconstrained; the height bound is shifted right by 2 so it fits in a
        // MeasureSpec's size bits, which share the int with the two mode bits.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        view.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Recolours on every scroll step using the new top t.
        updateItemColors(t);

        if (t > oldt) {
            scrollDirection = DIRECTION_DOWN;
        } else {
            scrollDirection = DIRECTION_UP;
        }
    }

    private void updateItemColors(int itemY) {
        // Picks the row closest to the middle band. With itemHeight 100 and offset 1, itemY 140
        // gives 140 / 100 + 1 = 2 (remainder 40 is not past half), while itemY 160 gives 3.
        int highlightIndex = itemY / itemHeight + offset;
        final int remainder = itemY % itemHeight;
        final int index = itemY / itemHeight;
        if (remainder == 0) {
            highlightIndex = offset + index;
        } else {
            if (remainder > itemHeight / 2) {
                highlightIndex = offset + index + 1;
            }
        }

        int childCount = itemContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView itemView = (TextView)itemContainer.getChildAt(i);
            if (null == itemView) {
                return;
            }

            if (highlightIndex == i) {
                itemView.setTextColor(Color.parseColor("#5A5A5A"));
            } else {
                itemView.setTextColor(Color.parseColor("#9A9A9A"));
            }
        }
    }

    private int[] getHighlightBounds() {
        // Cached on first call, so later changes to itemHeight or offset are not reflected. With
        // offset 1 and itemHeight 100 the band spans y 100 to 200.
        if (null == highlightBounds) {
            highlightBounds = new int[2];
            highlightBounds[0] = itemHeight * offset;
            highlightBounds[1] = itemHeight * (offset + 1);
        }
        return highlightBounds;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {

        // The fallback width casts the context to Activity, so the context must be an Activity if
        // this runs before onSizeChanged.
        if (viewWidth == 0) {
            viewWidth =((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
            Log.d(LOG_TAG, "viewWidth: " + viewWidth);
        }

        if (null == highlightPaint) {
            highlightPaint = new Paint();
            highlightPaint.setColor(highlightColor);
            highlightPaint.setStrokeWidth(DDUtils.dpToPx(getContext(), 1));
        }

        // The argument is always replaced: the background becomes a band across the middle row,
        // spanning from 1/6 to 5/6 of the width; a width of 600 gives x 100 to 500.
        background = new Drawable() {

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter cf) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }

            @Override
            public void draw(Canvas canvas) {
                canvas.drawRect(viewWidth * 1 / 6, getHighlightBounds()[0], viewWidth * 5 / 6,
                        getHighlightBounds()[1], highlightPaint);
            }
        };
        super.setBackgroundDrawable(background);
    }

    /**
     * Only stored; highlightPaint takes its colour once, on the first setBackgroundDrawable, so
     * this must be called before that for it to show.
     */
    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Rebuilds the band drawable with the new width.
        setBackgroundDrawable(null);
    }

    private void notifySelection() {
        if (null != wheelListener) {
            // Reports the padded index together with its item.
            wheelListener.onSelected(selectedPosition,
                        items.get(selectedPosition));
        }
    }

    /**
     * position is unpadded; scrolling to position * itemHeight puts padded row position + offset
     * in the middle, e.g. position 2 with itemHeight 100 scrolls to 200. The scroll is posted so
     * that it runs on a later message loop pass, and no listener is notified here.
     */
    public void setSeletion(final int position) {
        selectedPosition = offset + position;
        post(new Runnable() {

            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    public String getSeletedItem() {
        return items.get(selectedPosition);
    }

    public int getSeletedIndex() {
        return selectedPosition - offset;
    }

    @Override
    public void fling(int velocityY) {
        // Passes on a third of the velocity, so flings travel less far.
        super.fling(velocityY / 3);
    }

    /**
     * 触摸事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollCheck();
        }
        return super.onTouchEvent(ev);
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return wheelListener;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        wheelListener = onWheelViewListener;
    }

    /**
     * A class rather than an interface, with an empty default, so listeners override only what
     * they need.
     */
    public static class OnWheelViewListener {

        public void onSelected(int selectedIndex, String item) {
        }

    }

}
