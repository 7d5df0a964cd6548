/*
 * Implements a vertical picker on a ScrollView: setItems pads the list with offset blank entries
 * at each end and adds one centered TextView per entry to an inner vertical LinearLayout, and the
 * view sizes itself to offset * 2 + 1 rows. A background drawable draws two lines around the
 * middle row. A touch release starts a polling check that waits for scrolling to stop, snaps to
 * the nearest row and records the selection, while onScrollChanged recolors the row nearest the
 * middle. A tap selects the tapped row directly. Selections are indexes into the padded list and
 * are reported through OnWheelViewListener.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView implements GestureDetector.OnGestureListener {

    public static final String TAG = WheelView.class.getSimpleName();

    /**
     * A class with an empty method rather than an interface, so callers override onItemSelected
     * only; the id passed is the padded position, so with offset 1 the first real item arrives as
     * 1.
     */
    public static class OnWheelViewListener {
        public void onItemSelected(int id, String item) {

        }
    }

    private Context context;
    List<String> items;

    /**
     * Default for offset: one blank row above and one below the middle row.
     */
    public static final int VISIBLE_ITEM_COUNT = 1;
    private static final int SCROLL_UP = 0;
    private static final int SCROLL_DOWN = 1;

    private LinearLayout itemContainer;
    int offset = VISIBLE_ITEM_COUNT, itemCount;
    /**
     * Index into the padded items list, not into the caller's list; getSeletedIndex subtracts
     * offset back out.
     */
    int selectedPosition = offset;
    int lastScrollY;
    private GestureDetector gestureDetector;

    Runnable scrollChecker;
    int scrollCheckDelay = 50;

    private OnWheelViewListener listener;
    int[] lineYs;
    int viewWidth;
    int itemHeight = 0;
    Paint linePaint;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setVerticalScrollBarEnabled(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        addView(itemContainer);
        scrollChecker = () -> checkScrollStopped();

        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Basic
     */

    private int scrollDirection = -1;

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // e.getY() is relative to the visible window, so the division gives the tapped row;
        // subtracting offset makes it relative to the middle, and adding the current unpadded
        // index gives the target. With offset 1, itemHeight 100 and selectedPosition 2, a tap at y
        // 250 gives 2 - 1 + 2 - 1 = 2.
        setSeletion((int) e.getY() / itemHeight - offset + selectedPosition - offset);
        // This reports the new position before the smooth scroll ends; the release also starts the
        // scroll check, which can report again once scrolling stops.
        notifyListener();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Scroll Checker
     */

    final void checkScrollStopped() {
        int scrollY = getScrollY();
        // Two equal samples 50 ms apart count as stopped; otherwise the current position is stored
        // and the check is posted again.
        if (lastScrollY - scrollY == 0) {
            int remainder = lastScrollY % itemHeight;
            int itemIndex = lastScrollY / itemHeight;
            if (remainder == 0) {
                selectedPosition = offset + itemIndex;
                notifyListener();
            } else {
                // Rounding: with itemHeight 100, a stop at 260 leaves remainder 60 and snaps
                // forward to 300, while a stop at 230, or at exactly half (250), snaps back to
                // 200.
                if (remainder > itemHeight / 2) {
                    post(() -> snapToUpperItem(remainder, itemIndex));
                } else {
                    post(() -> snapToLowerItem(remainder, itemIndex));
                }
            }
        } else {
            lastScrollY = getScrollY();
            postDelayed(scrollChecker, scrollCheckDelay);
        }
    }

    /**
     * The selection is set and reported at once, before the smooth scroll reaches its target, and
     * no further check is posted after the snap.
     */
    final void snapToUpperItem(int remainder, int itemIndex) {
        smoothScrollTo(0, lastScrollY - remainder + itemHeight);
        selectedPosition = offset + itemIndex + 1;
        notifyListener();
    }

    final void snapToLowerItem(int remainder, int itemIndex) {
        smoothScrollTo(0, lastScrollY - remainder);
        selectedPosition = offset + itemIndex;
        notifyListener();
    }

    public void startScrollCheck() {
        lastScrollY = getScrollY();
        postDelayed(scrollChecker, scrollCheckDelay);
    }

    /**
     * Initialize
     */

    private List<String> getItems() {
        return items;
    }

    /**
     * Call setOffset first, because the padding here and the row count in populateItems both read
     * offset. Example with offset 1: [a, b, c] becomes [blank, a, b, c, blank].
     */
    public void setItems(List<String> list) {
        if (items == null) {
            items = new ArrayList<String>();
        }
        items.clear();
        items.addAll(list);

        for (int i = 0; i < offset; i++) { // Add top and bottom blanks
            items.add(0, "");
            items.add("");
        }

        populateItems();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private void populateItems() {
        itemCount = offset * 2 + 1; // Padding 1 item as valid area
        for (String item : items) {
            itemContainer.addView(createItemView(item));
        }

        // By now the first createItemView call has set itemHeight, which the division in
        // highlightItem needs.
        highlightItem(0);

    }

    private TextView createItemView(String s) {
        TextView item = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(layoutParams);
        item.setSingleLine(true);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        item.setText(s);
        item.setGravity(Gravity.CENTER);
        int padding = DDUtils.dpToPx(context, 15);
        item.setPadding(padding, padding, padding, padding);
        // Only the first item is measured, and every row is assumed to share its height. The cast
        // requires this view to sit in a LinearLayout, whose params get the height of the visible
        // rows.
        if (0 == itemHeight) {
            itemHeight = getViewHeight(item);
            itemContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, itemHeight * itemCount));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
            this.setLayoutParams(new LinearLayout.LayoutParams(lp.width, itemHeight
                    * itemCount));
        }
        return item;
    }

    public static int getViewHeight(View view) {
        int height = view.getMeasuredHeight();
        if (height > 0) {
            return height;
        }

        measureView(view);

        return view.getMeasuredHeight();
    }

    public static void measureView(View v) {
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED width and a large AT_MOST height let the view report its natural size;
        // the shift keeps the value within the bits a measure spec reserves for size.
        int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        v.measure(width, height);
    }

    /**
     * Select item
     */

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        highlightItem(y);
        if (y > oldy) {
            scrollDirection = SCROLL_DOWN;
        } else {
            scrollDirection = SCROLL_UP;
        }
    }

    private void highlightItem(int y) {
        // Uses the same rounding as checkScrollStopped, so the highlighted row matches the row the
        // wheel will snap to; the child index equals the padded list index.
        int selected = y / itemHeight + offset;
        int remainder = y % itemHeight;
        int itemIndex = y / itemHeight;
        if (remainder == 0) {
            selected = offset + itemIndex;
        } else {
            if (remainder > itemHeight / 2) {
                selected = offset + itemIndex + 1;
            }
        }

        int childCount = itemContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView itemView = (TextView) itemContainer.getChildAt(i);
            if (null == itemView) {
                return;
            }
            if (selected == i) {
                itemView.setTextColor(Color.parseColor("#E39A6A"));
            } else {
                itemView.setTextColor(Color.parseColor("#bbbbbb"));
            }
        }
    }

    /**
     * Seleted item paint
     */
    private int[] getLineYs() {
        // Computed once and kept; the lines sit at the top and bottom of row offset, such as 100
        // and 200 for itemHeight 100 and offset 1.
        if (null == lineYs) {
            lineYs = new int[2];
            lineYs[0] = itemHeight * offset;
            lineYs[1] = itemHeight * (offset + 1);
        }
        return lineYs;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (viewWidth == 0) {
            // Falls back to the display width before the first size change; this requires the
            // context to be an Activity.
            viewWidth = ((Activity) getContext()).getWindowManager()
                    .getDefaultDisplay().getWidth();
            Log.d(TAG, "viewWidth: " + viewWidth);
        }
        if (null == linePaint) {
            linePaint = new Paint();
            linePaint.setColor(Color.parseColor("#83cde6"));
            linePaint.setStrokeWidth(DDUtils.dpToPx(getContext(), 1));
        }
        // The argument is always replaced by this drawable, so any background passed in is
        // discarded.
        background = new Drawable() {

            @Override
            public void draw(Canvas canvas) {
                // The lines span the middle two thirds of the width: a width of 600 gives x 100 to
                // 500.
                canvas.drawLine(viewWidth * 1 / 6, getLineYs()[0],
                        viewWidth * 5 / 6, getLineYs()[0], linePaint);
                canvas.drawLine(viewWidth * 1 / 6, getLineYs()[1],
                        viewWidth * 5 / 6, getLineYs()[1], linePaint);
            }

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

        };
        super.setBackgroundDrawable(background);

    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewWidth = w;
        // Rebuilds the line background with the new width; the override ignores the null argument.
        setBackgroundDrawable(null);
    }

    private void notifyListener() {
        if (null != listener) {
            listener.onItemSelected(selectedPosition, items.get(selectedPosition));
        }
    }

    public void setSeletion(int position) {
        final int p = position + offset;
        this.selectedPosition = p;
        post(() -> scrollToItem(position));
    }

    void scrollToItem(int position) {
        smoothScrollTo(0, position * itemHeight);
    }

    public String getSeletedItem() {
        return items.get(selectedPosition);
    }

    public int getSeletedIndex() {
        return selectedPosition - offset;
    }

    @Override
    public void fling(int velocityY) {
        // Flinging is slowed to a third, so 3000 px/s becomes 1000.
        velocityY /= 3;
        super.fling(velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);

        // Only a release starts the settling check; the gesture detector sees every event so it
        // can detect taps, and its result is ignored.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollCheck();
        }
        return super.onTouchEvent(ev);
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return listener;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.listener = onWheelViewListener;
    }



}
