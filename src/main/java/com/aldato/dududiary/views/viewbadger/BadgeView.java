package com.aldato.dududiary.views.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red badge drawn over the top-right corner of a target view. The target is moved into a
 * FrameLayout that takes its place in the parent, and the badge is added above it; the target must
 * already have a parent. With dot true the badge is a small plain dot, otherwise it is sized to its
 * text. It starts hidden.
 */
public class BadgeView extends TextView {

    private static final int DOT_SIZE_DP = 8;

    public BadgeView(Context context, View target, boolean dot) {
        super(context);
        float density = getResources().getDisplayMetrics().density;

        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        background.getPaint().setColor(Color.RED);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);

        int size = dot ? (int) (DOT_SIZE_DP * density) : FrameLayout.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(size, size,
                Gravity.TOP | Gravity.RIGHT);
        setLayoutParams(badgeParams);
        if (!dot) {
            int padding = (int) (4 * density);
            setPadding(padding, 0, padding, 0);
        }

        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);

        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, targetParams);
        container.addView(target);
        container.addView(this);

        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
