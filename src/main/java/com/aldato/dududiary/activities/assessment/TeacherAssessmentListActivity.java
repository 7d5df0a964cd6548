/*
 * Hosts a teacher's evaluation tasks for the current class as two swipeable tabs, each an instance
 * of TeacherAssessmentListFragment. The toolbar acts as the action bar, and its up arrow behaves
 * like back. The pager adapter creates one fragment per position, keyed by a tab string, and
 * setupWithViewPager takes each tab's label from PAGE_TITLES. The add menu item opens
 * ChooseAssessmentCategoryActivity to start a new task.
 */
package com.aldato.dududiary.activities.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;

public class TeacherAssessmentListActivity extends AppCompatActivity {
    /**
     * Indexed by pager position: 0 is the teacher's own tasks and 1 is the parents' tasks, so its
     * length must stay equal to getCount.
     */
    private static final String[] PAGE_TITLES = {"我的评价任务", "家长评价任务"};

    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.tabs) TabLayout mTabLayout;
    @Bind(R.id.viewpager) ViewPager mViewpager;

    private AssessmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_assessment_list);

        // initialize views
        ButterKnife.bind(this);

        mToolbar.setTitle("班级评价任务");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation click goes to onBackPressed, so up returns to the previous screen instead
        // of a declared parent.
        mToolbar.setNavigationOnClickListener(v -> onNavigateUp(v));

        pagerAdapter = new AssessmentPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewpager);
    }

    void onNavigateUp(View view) {
        onBackPressed();
    }

    /**
     * getItem is called whenever a page's fragment must be built, and each new fragment fetches
     * its own list.
     */
    private class AssessmentPagerAdapter extends FragmentStatePagerAdapter {
        public AssessmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to "MY_TASKS" and any other position to "PARENT_TASKS"; the fragment
            // compares against exactly these strings.
            return TeacherAssessmentListFragment.newInstance(
                    position == 0? "MY_TASKS" : "PARENT_TASKS");
        }

        @Override
        public int getCount() {
            // Show 2 total pages
            // page 1: My tasks
            // page 2: Parent tasks
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGE_TITLES[position];
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_teacher_add_evaluation_task, menu);
        // Returning true shows the inflated add action.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.add_task) {
            Intent intent = new Intent();
            intent.setClass(this, ChooseAssessmentCategoryActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);

    }
}
