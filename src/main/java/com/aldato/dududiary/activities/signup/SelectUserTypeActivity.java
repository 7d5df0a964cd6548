/*
 * Shows a screen where the user picks teacher or parent, with both choices animated by one spring.
 * Gaining window focus drives the spring to 1, so the two cells slide in from opposite sides and
 * fade in. Every exit path (back, tapping the background, or a choice) drives it back to 0 and
 * finishes the activity 300 ms later. A choice also starts UserSignUpActivity1 after the same
 * delay, carrying the chosen UserType. The spring listener moves the cells and blocks background
 * taps while the spring is in motion.
 */
package com.aldato.dududiary.activities.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;

public class SelectUserTypeActivity extends Activity {

    @SuppressWarnings("unused")
    private static final String TAG = "SelectUserTypeActivity";

    /**
     * One spring holds the animation state, 0 hidden and 1 shown, and every cell position is
     * derived from its current value.
     */
    private final Spring spring = SpringSystem.create()
            .createSpring()
            .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 6));

    private Handler handler;

    @Bind(android.R.id.content) View mContentView;
    @Bind(R.id.signup_cell_teacher) View mTeacherCell;
    @Bind(R.id.signup_cell_parents) View mParentsCell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup_menu);
        ButterKnife.bind(this);

        // The listener must be added before any setEndValue call, or the first movement would not
        // update the cells.
        spring.addListener(new SpringAnimationListener());
        handler = new Handler();

        DDUtils.setStatusBarColor(this, R.color.ddorange_dark);
        DDUtils.setNavigationBarColor(this, R.color.ddorangea);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, including a return from another window; if the spring already
        // rests at 1, nothing moves.
        if (hasFocus) {
            spring.setEndValue(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        dismissWithAnimation();
    }

    @OnClick(android.R.id.content) public void onContentViewClick(){
        dismissWithAnimation();
    }

    /**
     * Dismissal and the delayed sign-up launch are both posted with a 300 ms delay, so the next
     * screen opens about when this one closes.
     */
    @OnClick(R.id.teacher_cell_btn) public void onTeacherCellBtnClick(){
        dismissWithAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startUserSignUp(UserSignUpActivity1.UserType.TEACHER);
            }
        }, 300);

    }

    @OnClick(R.id.parent_cell_btn) public void OnParentCellBtnClick(){
        dismissWithAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startUserSignUp(UserSignUpActivity1.UserType.PARENT);
            }
        }, 300);
    }

    private void startUserSignUp(UserSignUpActivity1.UserType type){
        Intent i = new Intent();
        i.setClass(this, UserSignUpActivity1.class);
        i.putExtra("extras_signup_user_type", type);
        startActivity(i);
        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
    }

    /**
     * The 300 ms delay gives the spring time to animate the cells out before finish runs.
     */
    private void dismissWithAnimation(){
        spring.setEndValue(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    /**
     * The result must be set before super.finish to reach the caller, and
     * overridePendingTransition is called after finish so it applies to the closing animation.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.hold, android.R.anim.fade_out);
    }

    private class SpringAnimationListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {

            // The mapping is linear. A current value of 0.5 gives a teacher offset of 90, a
            // parents offset of -90 and an alpha of 0.5, so the two cells move in from opposite
            // sides.
            float teacherTranslation = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 180, 0);
            float parentsTranslation = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, -180, 0);
            float alpha = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 0, 1);

            mTeacherCell.setTranslationX(teacherTranslation);
            mTeacherCell.setAlpha(alpha);

            mParentsCell.setTranslationX(parentsTranslation);
            mParentsCell.setAlpha(alpha);
        }

        /**
         * The background view is re-enabled only once the spring settles.
         */
        @Override public void onSpringAtRest(Spring spring) {
            mContentView.setEnabled(true);
        }

        /**
         * Disabling the background while the spring moves keeps a tap during the animation from
         * starting another dismissal.
         */
        @Override
        public void onSpringActivate(Spring spring) {
            mContentView.setEnabled(false);
        }
    }
}
