/*
 * Clickable text span that hands clicks to a given listener and draws its text, without underline,
 * in a color parsed from a string.
 */
package com.aldato.dududiary.utilities;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorLinkSpan extends ClickableSpan {
    View.OnClickListener listener;
    String colorValue;

    public ColorLinkSpan(View.OnClickListener listener, String colorValue) {
        this.listener = listener;
        this.colorValue = colorValue;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Default link styling goes first so the two settings below override it; colorValue is
        // parsed on every draw, so an unrecognized string throws here.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(Color.parseColor(colorValue));
    }
}
