/*
 * A five-step wizard that collects a child's height, weight, vision, hemoglobin and measurement
 * date, then posts them as a new health record. Each page fragment reports its values through the
 * listener interfaces implemented here, and those callbacks only overwrite fields. Nothing is sent
 * until the done menu item or the final-step button calls validateAndSubmit. The prev and next
 * buttons move the pager, and PageChangeListener updates the step header and enables the done item
 * only on the last page. On a non-null response the activity sets RESULT_OK, posts a refresh event
 * on the bus and finishes.
 */
package com.aldato.dududiary.activities.evaluation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.app.b.BusHolder;
import com.aldato.dududiary.app.events.RefreshHealthRecordEvent;
import com.aldato.dududiary.models.DDHealthRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.views.NonSwipableViewPager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EvaluationHealthStep extends DDActionBarActivity
        implements DateEvaluationFragment.OnDaySelectedListener,
        DateEvaluationFragment.OnMonthSelectedListener,
        DateEvaluationFragment.OnYearSelectedListener,
        HbEvaluationFragment.OnHbSelectedListener,
        HeightEvaluationFragment.OnCentimeterSelectedListener,
        HeightEvaluationFragment.OnMeterSelectedListener,
        VisionEvaluationFragment.OnVisionSelectedListener,
        WeightEvaluationFragment.OnWeightSelectedListener {

    /**
     * Must match the stepTitles length and the cases in getItem, because onPageSelected indexes
     * stepTitles by pager position.
     */
    private static int pageCount = 5;
    /**
     * Indexed by pager position, in the same order as getItem: height, weight, vision, Hb, date.
     */
    private static final String[] stepTitles = {"宝贝身高?",
                                                "宝贝体重?",
                                                "宝贝视力?",
                                                "宝贝血色素?",
                                                "测量日期?"};
    @Bind(R.id.pager) NonSwipableViewPager mPager;
    @Bind(R.id.viewpager_container) LinearLayout mViewPagerContainer;
    @Bind(R.id.step_index) TextView mStepIndex;
    @Bind(R.id.step_title) TextView mStepTitle;
    @Bind(R.id.prev_btn) Button mPrevBtn;
    @Bind(R.id.next_btn) Button mNextBtn;

    private StepPagerAdapter pagerAdapter;
    private boolean lastPage = false;
    /* 1.1米， 110cm */
    private int height = 110;
    /**
     * Height is held as hundreds plus remainder and recombined in submitRecord; the defaults give
     * 1 * 100 + 10 = 110, matching the default height.
     */
    private int heightRemainder = 10;
    private int heightHundreds = 1;
    /**
     * Sent as-is if the weight page never reports a value.
     */
    private String weight = "25";
    /**
     * The two vision fields and hb stay null until their pages report, and are then put into the
     * request map as null.
     */
    private String leftVision;
    private String rightVision;
    private String hb;
    /**
     * The date parts default to today in onCreate and are not zero-padded, so month 3 and day 5
     * are sent as year-3-5.
     */
    private String year;
    private String month;
    private String day;
    private DDStudent student = new DDStudent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_health_step);
        ButterKnife.bind(this);

        Calendar calendar = Calendar.getInstance();
        year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        setTitle("添加健康记录");

        // A teacher receives the student through the intent extra, while other users use the
        // current selection. The student's remoteId is sent on submit, and the student is also
        // passed to the date page.
        if (DDUserProfile.currentIsTeacher(this)) {
            student = (DDStudent) getIntent().getSerializableExtra("extras_key_student");
        } else {
            student = CurrentSelection.getCurrentStudent(this);
        }

        pagerAdapter = new StepPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        // Lets the pager keep every step's page alive, so moving between steps does not rebuild
        // the earlier pages.
        mPager.setOffscreenPageLimit(pageCount);
        mPager.setOnPageChangeListener(new PageChangeListener());

        // The pager starts on the first step, which has no previous step.
        mPrevBtn.setEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // Runs again after each invalidateOptionsMenu call from onPageSelected, so done is enabled
        // only while the last page is showing.
        menu.findItem(R.id.action_done).setEnabled(lastPage);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            validateAndSubmit();
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitRecord () {
        // Recomputed here because the meter and centimeter callbacks update only the two parts.
        height = heightHundreds * 100 + heightRemainder;
        String recordDate = String.format("%s-%s-%s", year, month, day);

        Map<String, String> action = new HashMap<>();
        action.put("weight", weight);
        action.put("height", String.valueOf(height));
        action.put("record_date", recordDate);
        action.put("student_id", String.valueOf(student.remoteId));
        action.put("l_vision", leftVision);
        action.put("r_vision", rightVision);
        action.put("Hb", hb);

        // If the response body is null, nothing happens and the activity stays open without a
        // message. On failure a toast is shown and the user can retry.
        ApiClient.getService(this).createHealthRecord(action, new Callback<DDHealthRecord>() {
                @Override
                public void success(DDHealthRecord healthRecord, Response response) {
                    if (healthRecord != null) {
                        setResult(RESULT_OK);
                        BusHolder.getBus().post(new RefreshHealthRecordEvent());
                        finish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(EvaluationHealthStep.this, "创建健康记录失败!", Toast.LENGTH_SHORT).show();
                }
            });
    }

    @Override
    public void onWeightSelected (String initWeight) {
        weight = initWeight;
    }

    @Override
    public void onCentimeterSelected(int initHeightRemainder) {
        heightRemainder = initHeightRemainder;
    }

    @Override
    public void onMeterSelected(int initHeightHundreds) {
        heightHundreds = initHeightHundreds;
    }

    @Override
    public void onDaySelected(String initDay) {
        day = initDay;
    }

    @Override
    public void onMonthSelected(String initMonth) {
        month = initMonth;
    }

    @Override
    public void onDaysInMonthChanged(int daysInMonth) {
        // Clamps the chosen day when a month change makes it invalid. For example, day 31 with a
        // 30-day month becomes 30.
        if (daysInMonth < Integer.parseInt(day)) {
            day = String.valueOf(daysInMonth);
        }
    }

    @Override
    public void onYearSelected(String initYear) {
        year = initYear;
    }

    @OnClick(R.id.prev_btn) void onPrevBtnClick(Button button) {
        int cur_position = mPager.getCurrentItem();
        int total_count = mPager.getAdapter().getCount();
        int next_position = cur_position - 1;

        // Moving from step 1 back to step 0 gives next_position 0, which disables prev. The next
        // button's label is reset because the user can no longer be on the last step.
        mPrevBtn.setEnabled(next_position > 0);
        mNextBtn.setText(next_position < total_count -1 ? "下一步" : "完成");

        mPager.setCurrentItem(next_position, true);
    }

    @OnClick(R.id.next_btn) void onNextBtnClick(Button button) {
        String currentText = button.getText().toString();

        // The button's label acts as its state. Reaching the last index (moving from 3 to 4)
        // relabels it "完成", and a click on that label submits instead of advancing.
        if ("下一步".equals(currentText)) {
            int cur_position = mPager.getCurrentItem();
            int total_count = mPager.getAdapter().getCount();
            int next_position = cur_position + 1;
            mPrevBtn.setEnabled(next_position > 0);
            mNextBtn.setText(next_position < total_count -1 ? "下一步" : "完成");

            mPager.setCurrentItem(next_position, true);
        } else {
            validateAndSubmit();
        }
    }

    /**
     * Only the hemoglobin value is checked. A null hb, meaning the page never reported, passes,
     * and an unparsable one shows a dialog and blocks submission.
     */
    private void validateAndSubmit () {
        boolean submitAvail = true;

        if ((hb != null) && !isValidHb(hb)) {
            submitAvail = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.error_invalid_hb_value));
            builder.setPositiveButton(android.R.string.ok,
                    (dialogInterface, whichButton) -> dialogInterface.dismiss()).show();
        }

        if (submitAvail) {
            submitRecord();
        }
    }

    /**
     * Accepts any string Float.parseFloat accepts, such as "12.5" or "1e2". The parsed value is
     * discarded, and the original string is what gets sent.
     */
    private boolean isValidHb(String puppetHb) {
        boolean validHb = true;

        try {
            Float.parseFloat(puppetHb);
        } catch (NumberFormatException nfe) {
            validHb = false;
        }

        return validHb;
    }

    @Override
    public void onLeftVisionSelected (String lVison) {
        leftVision = lVison;
    }

    @Override
    public void onRightVisionSelected(String rVison) {
        rightVision = rVison;
    }

    @Override
    public void setHb(String initHb) {
        hb = initHb;
    }

    /**
     * Builds each step's fragment from its position; the count from pageCount keeps positions
     * within the five cases.
     */
    class StepPagerAdapter extends FragmentPagerAdapter{

        public StepPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment f = null;

            switch (position) {
                case 0 :
                    f = new HeightEvaluationFragment();
                    break;

                case 1 :
                    f = new WeightEvaluationFragment();
                    break;

                case 2 :
                    f = new VisionEvaluationFragment();
                    break;

                case 3 :
                    f = new HbEvaluationFragment();
                    break;

                case 4 :
                    // Only the date page is created through a factory, and it is the only page
                    // given the student.
                    f = DateEvaluationFragment.newInstance(student);
                    break;
            }

            return f;
        }

        @Override
        public int getCount () {
            return pageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    /**
     * Only page selection matters here. It shows the 1-based step number and title, records
     * whether the last step is showing, and forces the options menu to be rebuilt so the done
     * item's enabled state follows.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mStepIndex.setText(String.valueOf(position + 1));
            mStepTitle.setText(stepTitles[position]);

            lastPage = position == pageCount - 1;
            invalidateOptionsMenu();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }



}
