/*
 * Builds the header in code: an outer container whose height setVisiableHeight sets, holding a
 * fixed 60 dp content block pinned to the container's bottom, so growing the container reveals the
 * content from its lower edge upward. setState drives the content, switching the hint text and
 * showing the spinner only while refreshing. The time text view gets an id but no text here.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;

/**
 * Pull-to-refresh header row for XListView. Its container's height is the amount the header is
 * stretched by a pull; the content (hint, last refresh time, spinner) sits at the container's
 * bottom and is built in code.
 */
public class XListViewHeader extends LinearLayout {

    /**
     * setState takes these as plain ints; any other value is treated as normal.
     */
    public final static int STATE_NORMAL     = 0;
    public final static int STATE_READY      = 1;
    public final static int STATE_REFRESHING = 2;

    /**
     * Content height stays fixed; a container shorter than this shows only the content's bottom
     * part.
     */
    private static final int CONTENT_HEIGHT_DP = 60;

    private LinearLayout container;
    private TextView     hintView;
    private ProgressBar  progressBar;
    private int          state = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        container = new LinearLayout(context);
        // Bottom gravity pins the content to the container's lower edge.
        container.setGravity(Gravity.BOTTOM);

        RelativeLayout content = new RelativeLayout(context);
        content.setId(R.id.xlistview_header_content);
        container.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DDUtils.dpToPx(context, CONTENT_HEIGHT_DP)));

        LinearLayout texts = new LinearLayout(context);
        // A generated id is needed because the spinner's LEFT_OF rule refers to this block by id.
        texts.setId(DDUtils.generateViewId());
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        hintView.setText("下拉刷新");
        texts.addView(hintView);

        LinearLayout timeRow = new LinearLayout(context);
        TextView timeLabel = new TextView(context);
        timeLabel.setTextColor(Color.GRAY);
        timeLabel.setTextSize(12);
        timeLabel.setText("上次更新时间：");
        TextView timeView = new TextView(context);
        // Given a resource id so the time can be set by lookup; nothing here sets its text.
        timeView.setId(R.id.xlistview_header_time);
        timeView.setTextColor(Color.GRAY);
        timeView.setTextSize(12);
        timeRow.addView(timeLabel);
        timeRow.addView(timeView);
        texts.addView(timeRow);

        RelativeLayout.LayoutParams textsParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(texts, textsParams);

        progressBar = new ProgressBar(context);
        int spinnerSize = DDUtils.dpToPx(context, 30);
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(spinnerSize, spinnerSize);
        // Places the spinner just left of the centered text block, 20 dp away, vertically
        // centered.
        spinnerParams.addRule(RelativeLayout.LEFT_OF, texts.getId());
        spinnerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        spinnerParams.rightMargin = DDUtils.dpToPx(context, 20);
        // Hidden until setState switches to refreshing.
        progressBar.setVisibility(View.INVISIBLE);
        content.addView(progressBar, spinnerParams);

        // Starts fully collapsed; XListView stretches it while the list is pulled down.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
    }

    /**
     * 0 normal, 1 ready (released now, a refresh starts), 2 refreshing.
     */
    public void setState(int state) {
        // A repeated state returns early, so the hint is not set again.
        if (state == this.state) {
            return;
        }
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        switch (state) {
            case STATE_READY:
                hintView.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                hintView.setText("正在加载...");
                break;
            // Also taken by STATE_NORMAL and by any unknown value, which is still stored as the
            // state.
            default:
                hintView.setText("下拉刷新");
                break;
        }
        this.state = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights become 0, so for example -15 collapses the header fully.
        if (height < 0) {
            height = 0;
        }
        // Relies on the container's params being this layout's LayoutParams, as set in initView.
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the height last set, not the measured height.
        return container.getLayoutParams().height;
    }
}
