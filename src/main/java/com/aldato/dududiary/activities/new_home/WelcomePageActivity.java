/*
 * Shows a four-page introduction that the user swipes through, with a row of dots marking the
 * current page, and sends the user to login from the last page. onCreate builds the page views and
 * the dot list once. It then hands the pages to an adapter that adds and removes those same views
 * as the pager asks. Page changes come back through onPageSelected, which relies on pages and dots
 * sharing indexes.
 */
package com.aldato.dududiary.activities.new_home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.LoginActivity;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomePageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    @Bind(R.id.pager) ViewPager mPager;
    @Bind(R.id.dot1) ImageView mDot1;
    @Bind(R.id.dot2) ImageView mDot2;
    @Bind(R.id.dot3) ImageView mDot3;
    @Bind(R.id.dot4) ImageView mDot4;

    private PageAdapter pagerAdapter;
    private List<View> pages = new ArrayList<>();
    private ArrayList<ImageView> dots = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the status bar on KitKat and later; the status bar color is
        // only set from Lollipop on.
        if (DDUtils.isKitKatOrLater()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (DDUtils.isLollipopOrLater()) {
            DDUtils.setStatusBarColor(this, R.color.dialog_btn_yellow);
        }
        setContentView(R.layout.activity_welcome_page);
        ButterKnife.bind(this);
        // Pages and dots are filled before the adapter is attached, since the adapter reads the
        // pages list for its count and views.
        createPages();
        collectDots();

        pagerAdapter = new PageAdapter();
        mPager.setAdapter(pagerAdapter);
        mPager.setOnPageChangeListener(this);
    }

    private void createPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each page is inflated once without a parent, and the adapter reuses these views for the
        // whole life of the screen.
        View page1 = inflater.inflate(R.layout.activity_welcome_page_01, null);
        View page2 = inflater.inflate(R.layout.activity_welcome_page_02, null);
        View page3 = inflater.inflate(R.layout.activity_welcome_page_03, null);
        View page4 = inflater.inflate(R.layout.activity_welcome_page_04, null);
        // Only the fourth page has the start button leading to login.
        Button enterButton = ButterKnife.findById(page4, R.id.start_btn);
        enterButton.setOnClickListener(this::navigateToLogin);
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
        pages.add(page4);
    }

    void navigateToLogin(View view) {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.slide_up, R.anim.hold);
        // Finishing here means Back from login does not return to the introduction.
        finish();
    }

    private void collectDots() {
        dots.add(mDot1);
        dots.add(mDot2);
        dots.add(mDot3);
        dots.add(mDot4);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * when page changed, make current dot got selected.
     */
    @Override
    public void onPageSelected(int position) {
        // Dot i matches page i; for position 2 the third dot becomes selected and the other three
        // unselected.
        for (int i = 0; i < dots.size(); i++) {
            if (position == i) {
                dots.get(i).setImageDrawable(getResources().getDrawable(R.drawable.welcome_page_dot_selected));
            } else {
                dots.get(i).setImageDrawable(getResources().getDrawable(R.drawable.welcome_page_dot_unselected));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt views. instantiateItem adds the view at the position and returns that
     * view as the key, so isViewFromObject can compare by identity. destroyItem removes the view
     * from the pager but keeps it in pages for later reuse.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager)container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            // The count follows the pages list, so it is 4.
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
