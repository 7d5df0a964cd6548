/*
 * The footer row of XListView: an inflated layout whose content view shows either a hint text or a
 * progress bar. XListView drives it in three ways: setState picks the normal, ready or loading
 * look; the content's bottom margin shows how far the list has been pulled up; and the content
 * height hides or shows the footer.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldato.dududiary.R;

public class XListViewFooter extends LinearLayout {

    public final static int STATE_NORMAL  = 0;
    public final static int STATE_READY   = 1;
    public final static int STATE_LOADING = 2;

    private Context         context;

    private View            contentView;
    private View            progressBar;
    private TextView        hintView;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both views are hidden first and then one is shown: the progress bar for STATE_LOADING, or
     * the hint with one of two texts for every other value. An unknown state therefore behaves
     * like STATE_NORMAL.
     */
    public void setState(int state) {
        hintView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("松开载入更多");
        } else if (state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("查看更多");
        }
    }

    /**
     * Negative heights are ignored, which keeps the margin at 0 or above while the finger moves
     * back.
     */
    public void setBottomMargin(int height) {
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * showHint and showProgress hide the other view with GONE, while setState uses INVISIBLE,
     * which still keeps its space.
     */
    public void showHint() {
        hintView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Zero height collapses the row's content; the content's bottom margin is left unchanged.
     */
    public void hideContent() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void showContent() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated without a parent, so its layout params are set explicitly after
        // it is added.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

}
