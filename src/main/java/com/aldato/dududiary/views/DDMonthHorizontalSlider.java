/*
 * Builds its row of month labels once, in the constructor, from the current date, and stores each
 * label's year and month in its tag. onClick reads the tag back, recolours the old and new
 * selection through select, and then notifies the callback. onLayout scrolls so the selected label
 * ends at the right edge when the bounds change.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldato.dududiary.utilities.DDUtils;

import java.util.Calendar;

/**
 * Horizontal strip of the last MONTH_COUNT months, oldest on the left and the current month
 * selected at the right end. Tapping a month selects it and reports its year and zero-based month
 * (as Calendar.MONTH) to the callback.
 */
public class DDMonthHorizontalSlider extends HorizontalScrollView implements View.OnClickListener {

    /**
     * The current month and the 23 before it.
     */
    private static final int MONTH_COUNT = 24;

    private static final int ITEM_WIDTH_DP = 64;

    /**
     * The scroll view's only child, holding one TextView per month.
     */
    private LinearLayout monthsRow;

    private TextView selectedView;

    private MonthChangeCallback callback;

    public interface MonthChangeCallback {
        void onMonthChanged(int year, int month);
    }

    public DDMonthHorizontalSlider(Context context) {
        this(context, null);
    }

    public DDMonthHorizontalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        monthsRow = new LinearLayout(context);
        monthsRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(monthsRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the oldest month, e.g. from June of one year to July two years earlier.
        month.add(Calendar.MONTH, -(MONTH_COUNT - 1));
        int itemWidth = DDUtils.dpToPx(context, ITEM_WIDTH_DP);
        int itemPadding = DDUtils.dpToPx(context, 10);
        for (int i = 0; i < MONTH_COUNT; i++) {
            int y = month.get(Calendar.YEAR);
            int m = month.get(Calendar.MONTH);
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, itemPadding, 0, itemPadding);
            // The year is shown on the first item and on every January.
            item.setText((i == 0 || m == Calendar.JANUARY) ? y + "年" + (m + 1) + "月" : (m + 1) + "月");
            // The tag holds {year, zero-based month} for onClick, while the label shows month + 1.
            item.setTag(new int[]{y, m});
            item.setOnClickListener(this);
            // A fixed width, so the whole strip is MONTH_COUNT × 64 dp wide.
            monthsRow.addView(item, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            month.add(Calendar.MONTH, 1);
        }
        // The last item, the current month, starts selected without calling the callback.
        select((TextView) monthsRow.getChildAt(MONTH_COUNT - 1));
    }

    public void setCallback(MonthChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only when the bounds change, so later layout passes don't undo the user's own scrolling.
        if (changed && selectedView != null) {
            // Keeps the selected month in view, e.g. the current month at the right end.
            scrollTo(selectedView.getRight() - getWidth(), 0);
        }
    }

    private void select(TextView item) {
        if (selectedView != null) {
            // The previous choice goes back to gray, and the new one takes the accent colour.
            selectedView.setTextColor(Color.GRAY);
        }
        selectedView = item;
        selectedView.setTextColor(DDUtils.accentColor());
    }

    @Override
    public void onClick(View view) {
        // Tapping the month that is already selected sends nothing.
        if (view == selectedView) {
            return;
        }
        select((TextView) view);
        int[] yearMonth = (int[]) view.getTag();
        if (callback != null) {
            callback.onMonthChanged(yearMonth[0], yearMonth[1]);
        }
    }
}
