/*
 * Maps each down or up touch to a character offset through the text layout and looks up
 * ClickableSpans there; only a touch that hits a span is consumed, and the span fires on the up
 * event.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose ClickableSpans (links, ColorLinkSpan) take taps, while a touch anywhere else on
 * the text is left to the parent, so the surrounding row still gets its click.
 */
public class ClickableTextView extends TextView {

    public ClickableTextView(Context context) {
        super(context);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        // Plain text has no spans, and a view not yet laid out has no line geometry to test, so in
        // either case the touch goes straight to the parent.
        if (!(text instanceof Spanned) || layout == null) {
            return false;
        }
        int action = event.getAction();
        // Move and cancel events are declined. Only the press decides whether this view claims the
        // gesture, and only the release fires the link.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return false;
        }
        // Converts the touch to layout coordinates by removing the padding and adding the scroll,
        // e.g. a tap at x 50 with 16 px total left padding and no scroll tests layout x 34.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-length range selects the spans at the tapped character; if several overlap, the
        // first one returned is used.
        ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        // The press is claimed without acting, so the release comes back to this view. The span is
        // looked up again at the release point and fired then.
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(this);
        }
        return true;
    }
}
