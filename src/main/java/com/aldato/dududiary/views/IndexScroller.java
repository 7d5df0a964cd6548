/*
 * Draws a vertical section index along the right edge of a list and a circular preview of the
 * touched section, and turns touches on that strip into list jumps. setSize must run before
 * drawing or touch handling, since it builds the bounds both use. drawIndex computes the
 * per-section height that sectionAt later uses to map a touch to a section. A Handler moves alpha
 * through fade-in, shown and fade-out states, re-posting a single message every 10 ms. Section
 * labels come from an IndexedSections adapter, read in setAdapter and again in refreshSections.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.aldato.dududiary.list.IndexedSections;
import com.aldato.dududiary.utilities.DDUtils;

public class IndexScroller {

    private static final String TAG = "IndexScroller";
    private float density;
    private float scaledDensity;
    private float alpha = 1f;
    private RectF bounds;
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_FADING_IN = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_FADING_OUT = 3;
    private static final int STATE_IDLE_VISIBLE = 4;
    private static final int STATE_DRAGGING = 5;
    /**
     * Only states 0 to 3 pass through setState; idle-visible and dragging are assigned directly by
     * handleTouch.
     */
    private int state = STATE_IDLE_VISIBLE;
    private float indexbarWidth;
    private float indexbarMargin;
    private float previewPadding;
    private boolean pressed = false;
    private AbsListView listView = null;
    private IndexedSections adapter = null;
    private String[] sections = null;
    private String[] previewLabels = null;
    private float sectionHeight;
    /**
     * -1 means no section is touched, so no preview circle is drawn.
     */
    private int currentSectionIndex = -1;
    /**
     * Pixels kept empty above the first label; sectionAt and drawIndex both offset by it.
     */
    private float sectionPadding = 40;

    private static final float MAX_ITEM_HEIGHT = 90;

    public IndexScroller(Context context, AbsListView lv) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        listView = lv;
        setAdapter(listView.getAdapter());
        // Converted from dp, so at density 2 the strip is 40 px wide.
        indexbarWidth = 20 * density;
        indexbarMargin = 0;
        previewPadding = 10 * density;
    }

    /**
     * Every message uses what 0, so removeMessages(0) cancels any pending frame and at most one
     * frame is queued.
     */
    private Handler fadeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (state) {
                case STATE_FADING_IN:
                    // Moves alpha a fifth of the way toward 1 on each 10 ms frame. From 0 this
                    // gives 0.2, 0.36, 0.488 and so on, passing 0.9 on the eleventh frame.
                    alpha += (1f - alpha) * .2;
                    if (alpha > .9) {
                        alpha = 1;
                        // setState(SHOWN) clears pending frames, but the call below queues one
                        // more; that frame reaches the SHOWN case and starts fading out.
                        setState(STATE_SHOWN);
                    }
                    listView.invalidate();
                    scheduleNextFrame(10);
                    break;

                case STATE_SHOWN:
                    // Fading out resets alpha to 1 and waits 3000 ms before its first step, so the
                    // bar stays fully visible that long.
                    setState(STATE_FADING_OUT);
                    break;

                case STATE_FADING_OUT:
                    alpha -= alpha * .2;
                    if (alpha < .1) {
                        alpha = 0;
                        setState(STATE_HIDDEN);
                    }
                    listView.invalidate();
                    // After the switch to HIDDEN this frame still gets queued, but no case handles
                    // HIDDEN, so the loop ends there.
                    scheduleNextFrame(10);
                    break;
            }
        }
    };

    public void drawIndex(Canvas canvas) {
        if (state == STATE_DRAGGING) {
            // Paint background
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            // At most 10 of 255, so the dragging background is a faint tint over the strip.
            p.setAlpha((int)(10 * alpha));
            p.setAntiAlias(true);
            canvas.drawRect(bounds, p);
            p.setAlpha(100);
            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, p);
        }

        if (sections != null && sections.length > 0) {
            // previewLabels is read with the same index as sections, so getSectionNames must be at
            // least as long as getSections.
            if (currentSectionIndex >= 0) {
                Paint p = new Paint();
                p.setColor(Color.BLACK);
                p.setAlpha(200);
                p.setAntiAlias(true);
                p.setShadowLayer(5, 0, 5, android.graphics.Color.argb(200, 0, 0, 0));
                Paint textPaint = new Paint();
                textPaint.setColor(Color.WHITE);
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(40 * scaledDensity);
                float textWidth = textPaint.measureText(previewLabels[currentSectionIndex]);
                // Side of the preview square: the text line height plus padding on both sides.
                float size = previewPadding * 2 + textPaint.descent() - textPaint.ascent();
                RectF rect = new RectF((width - size) / 2, (height - size) / 2,
                        (width - size) / 2 + size, (height - size) / 2 + size);
                canvas.drawCircle(width / 2, height /2, size / 2, p);

                // The baseline sits previewPadding below the square's top minus the (negative)
                // ascent, so the glyph box starts inside the padding; the 1 px offsets nudge the
                // text.
                canvas.drawText(previewLabels[currentSectionIndex], rect.left
                        + (size - textWidth) / 2 - 1, rect.top + previewPadding
                        - textPaint.ascent() + 1, textPaint);
            }

            Paint indexPaint = new Paint();
            indexPaint.setColor(Color.GRAY);
            indexPaint.setAlpha((int)(255 * alpha));
            indexPaint.setAntiAlias(true);
            indexPaint.setTextSize(12 * scaledDensity);
            indexPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // Splits the strip height, minus the top padding, evenly between the labels. For
            // example 1000 px and 26 sections give about 36.9 px each. Five sections would give
            // 192 px, which is capped to 90 below.
            sectionHeight = (bounds.height() - 2
                    * indexbarMargin - sectionPadding) / sections.length;

            // 太高的时候降低字符串间距
            if (sectionHeight > MAX_ITEM_HEIGHT) {
               sectionHeight = MAX_ITEM_HEIGHT;
            }

            // Half the spare slot height above each label, so the text line is centred vertically
            // in its slot.
            float extraVerticalMargin = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
            for (int i = 0; i < sections.length; i++) {
                if (i == currentSectionIndex) {
                    indexPaint.setColor(DDUtils.greenColor());
                } else {
                    indexPaint.setColor(Color.GRAY);
                }
                // Centres each label horizontally in the strip width.
                float paddingLeft = (indexbarWidth - indexPaint
                        .measureText(sections[i])) / 2;
                canvas.drawText(sections[i], paddingLeft + bounds.left, bounds.top
                        + indexbarMargin + sectionPadding + sectionHeight * i + extraVerticalMargin - indexPaint.ascent(), indexPaint);
            }
        }
    }

    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts a drag only outside an active drag and inside the strip; it jumps
                // straight to the first position of the touched section.
                if (state != STATE_DRAGGING && isInside(event.getX(), event.getY())) {
                    state = STATE_DRAGGING;
                    pressed = true;
                    int currentSection = sectionAt(event.getY());
                    currentSectionIndex = currentSection;
                    listView.setSelection(adapter.getPositionForSection(currentSection));
                    listView.invalidate();
                    return true;

                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Only moves that began with an accepted press scroll the list.
                if (pressed) {
                    int currentSection = sectionAt(event.getY());
                    currentSectionIndex = currentSection;
                    listView.setSelection(adapter.getPositionForSection(currentSection));
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (state == STATE_DRAGGING) {
                    state = STATE_IDLE_VISIBLE;
                }

                if (pressed) {
                    pressed = false;
                    // Clearing the index removes the preview circle on the next draw.
                    currentSectionIndex = -1;
                    listView.invalidate();
                    return true;
                }
                listView.invalidate();
                break;
        }

        // False tells the caller the event was not consumed by the index.
        return false;
    }

    private int width;
    private int height;

    public void setSize(int w, int h, int oldW, int oldH) {
        this.width = w;
        this.height = h;
        // A full-height strip at the right edge; with w 720 and a 40 px bar it spans x 680 to 720.
        this.bounds = new RectF(w - indexbarMargin - indexbarWidth, indexbarMargin, w
                - indexbarMargin, h - indexbarMargin);
    }

    public void show() {
        if (state == STATE_HIDDEN) {
            setState(STATE_FADING_IN);
        } else if (state == STATE_FADING_OUT) {
            // Re-entering the fade-out sets alpha back to 1 and restarts the 3000 ms wait.
            setState(STATE_FADING_OUT);
        }
    }

    public void hide() {
        if (state == STATE_SHOWN) {
            setState(STATE_FADING_OUT);
        }
    }

    public void setAdapter(Adapter adapter) {
      // Adapters without section data are ignored, and any earlier sections stay. The arrays must
      // really be String[], or the casts throw.
      if (adapter instanceof IndexedSections) {
        this.adapter = (IndexedSections) adapter;
        sections = (String[]) this.adapter.getSections();
        previewLabels = (String[]) this.adapter.getSectionNames();
      }
    }

    public void refreshSections() {
        // Needs an adapter already accepted by setAdapter; otherwise adapter is null.
        sections = (String[]) adapter.getSections();
        previewLabels = (String[]) adapter.getSectionNames();
    }

    private void setState(int state) {
        // Rejects dragging and idle-visible, which only handleTouch sets.
        if (state < STATE_HIDDEN || state > STATE_FADING_OUT)
            return;

        this.state = state;
        switch (this.state) {
            case STATE_FADING_IN:
                alpha = 0;
                scheduleNextFrame(0);
                break;

            case STATE_SHOWN:
                fadeHandler.removeMessages(0);
                break;

            case STATE_FADING_OUT:
                alpha = 1;
                scheduleNextFrame(3000);
                break;

            case STATE_HIDDEN:
                fadeHandler.removeMessages(0);
                break;
        }
    }

    private boolean isInside(float x, float y) {
        // The right edge is not tested, since the strip touches the view's right side.
        return x >= bounds.left && y >= bounds.top && y <= bounds.top + bounds.height();
    }

    private int sectionAt(float y) {
        int index = 0;
        // Without sections every touch maps to index 0.
        if (sections == null || sections.length == 0) {
            return index;
        }

        // 点击字符串之前
        if (y < bounds.top + indexbarMargin + sectionPadding) {
            return 0;
        }

        // 点击字符串之后
        if (y >= bounds.top + sections.length * sectionHeight + indexbarMargin + sectionPadding) {
            return sections.length - 1;
        } else {
            // With top 0, padding 40 and 30 px slots, y 100 gives (100 - 40) / 30 = 2. Below 40
            // the first branch returns 0, and with five sections y of 190 or more returns 4.
            index = (int)((y - bounds.top - indexbarMargin - sectionPadding) / sectionHeight);
        }

        return index;
    }

    private void scheduleNextFrame(long delay) {
        fadeHandler.removeMessages(0);
        fadeHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }
}
