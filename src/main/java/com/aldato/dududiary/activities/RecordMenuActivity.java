/*
 * Shows a pop-up menu of record cells and returns the user's choice to the caller as an activity
 * result. onCreate checks the current profile and shows either the parent cells (camera, praise,
 * video) or the teacher cells (camera, praise, note, video), then collects the visible cells in
 * cellViews. When the window gains focus, a meeting point is computed, and both a view animation
 * and a spring listener move the cells outward from that point. A tap on a button returns that
 * button's tag, a tap on the background returns no choice, and dismiss reverses the motion and
 * finishes after 300 ms. On a user's first visit, a guide overlay is stepped through by swapping
 * the mask's click listener at each tap.
 */
package com.aldato.dududiary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.aldato.dududiary.R;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.utilities.DDUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class RecordMenuActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The CELL_* values are stored as button tags and sent back under EXTRA_CELL, so a caller
     * reads one of these four numbers from the result.
     */
    public static final int CELL_CAMERA = 0;
    public static final int CELL_PRAISE = 1;
    public static final int CELL_NOTE = 2;
    public static final int CELL_VIDEO = 3;
    public static final String EXTRA_CELL = "extras_cell";

    @Bind(android.R.id.content)
    View mContentView;
    @Bind(R.id.teacher_cell_container)
    RelativeLayout mTeacherCellContainer;
    @Bind(R.id.parent_cell_container)
    LinearLayout mParentCellContainer;
    @Bind(R.id.record_cell_camera)
    View mCameraCell;
    @Bind(R.id.record_cell_praise)
    View mPraiseCell;
    @Bind(R.id.record_cell_note)
    View mNoteCell;
    @Bind(R.id.record_cell_video)
    View mVideoCell;

    @Bind(R.id.parent_record_cell_camera)
    View mParentCameraCell;
    @Bind(R.id.parent_record_cell_praise)
    View mParentPraiseCell;
    @Bind(R.id.parent_record_cell_video)
    View mParentVideoCell;

    @Bind(R.id.guide_mask_layout)
    FrameLayout mGuideMaskLayout;

    @Bind(R.id.teacher_cell_guide_mask)
    RelativeLayout mTeacherCellGuide;
    @Bind(R.id.teacher_text_guide_mask)
    FrameLayout mTeacherTextGuide;
    @Bind(R.id.guide_camera_cell)
    View mGuideCameraCell;
    @Bind(R.id.guide_praise_cell)
    View mGuidePraiseCell;
    @Bind(R.id.guide_note_cell)
    View mGuideNoteCell;
    @Bind(R.id.guide_video_cell)
    View mGuideVideoCell;
    @Bind(R.id.guide_text_indicator1)
    View mGuideTextIndicator1;
    @Bind(R.id.guide_text_indicator2)
    View mGuideTextIndicator2;
    @Bind(R.id.guide_text_indicator3)
    View mGuideTextIndicator3;
    @Bind(R.id.guide_text01)
    View mGuideText01;
    @Bind(R.id.guide_text02)
    View mGuideText02;
    @Bind(R.id.guide_text03)
    View mGuideText03;

    @Bind(R.id.parent_cell_guide_mask)
    LinearLayout mParentCellGuide;
    @Bind(R.id.parent_text_guide_mask)
    FrameLayout mParentTextGuide;
    @Bind(R.id.parent_guide_camera)
    View mParentCameraGuide;
    @Bind(R.id.parent_guide_praise)
    View mParentPraiseGuide;
    @Bind(R.id.parent_guide_video)
    View mParentVideoGuide;
    @Bind(R.id.parent_guide_text_indicator1)
    View mParentGuideTextIndicator1;
    @Bind(R.id.parent_guide_text_indicator2)
    View mParentGuideTextIndicator2;
    @Bind(R.id.parent_guide_text1)
    View mParentGuideText1;
    @Bind(R.id.parent_guide_text2)
    View mParentGuideText2;

    private static final String LOG_TAG = "RecordMenuActivity";
    /**
     * The spring runs from 0 (cells gathered at the meeting point) to 1 (cells at their laid-out
     * places). Tension 40 and friction 6 are the spring's Origami settings.
     */
    private final Spring spring = SpringSystem.create()
            .createSpring()
            .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 6));
    /**
     * targetX and targetY hold the point the cells spread from and collapse to. They stay 0 until
     * the window first gains focus, so a dismiss before that point collapses the cells toward the
     * top-left corner.
     */
    private int targetX, targetY;
    /**
     * cellViews holds only the cells of the role being shown. Both the animations and the spring
     * listener loop over this list.
     */
    private ArrayList<View> cellViews;

    /**
     * The handler is created in onCreate, so its delayed tasks (showing the guide, finishing the
     * activity) run on the main thread.
     */
    private Handler handler;
    private int userId;
    ImageButton cameraButton;
    ImageButton praiseButton;
    ImageButton noteButton;
    ImageButton videoButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_menu);
        ButterKnife.bind(this);
        handler = new Handler();
        mContentView.setOnClickListener(this);

        // Only one container is shown. The buttons are found inside that container because both
        // containers reuse the same button ids.
        cellViews = new ArrayList<View>();
        if (DDUserProfile.getCurrentUserProfile(this).isParent()) {
            mTeacherCellContainer.setVisibility(View.GONE);
            mParentCellContainer.setVisibility(View.VISIBLE);
            cameraButton = (ImageButton)mParentCellContainer.findViewById(R.id.camera_cell_btn);
            praiseButton = (ImageButton)mParentCellContainer.findViewById(R.id.praise_cell_btn);
            videoButton = (ImageButton)mParentCellContainer.findViewById(R.id.video_cell_btn);
            cellViews.add(mParentCameraCell);
            cellViews.add(mParentPraiseCell);
            cellViews.add(mParentVideoCell);
        } else {
            mTeacherCellContainer.setVisibility(View.VISIBLE);
            mParentCellContainer.setVisibility(View.GONE);
            // The teacher branch is the only one that assigns noteButton, so noteButton is touched
            // below only when the profile is a teacher.
            cameraButton = (ImageButton)mTeacherCellContainer.findViewById(R.id.camera_cell_btn);
            praiseButton = (ImageButton)mTeacherCellContainer.findViewById(R.id.praise_cell_btn);
            noteButton = (ImageButton)mTeacherCellContainer.findViewById(R.id.note_cell_btn);
            videoButton = (ImageButton)mTeacherCellContainer.findViewById(R.id.video_cell_btn);
            cellViews.add(mCameraCell);
            cellViews.add(mPraiseCell);
            cellViews.add(mVideoCell);
            cellViews.add(mNoteCell);
        }

        // Each button's tag is the value that onClick returns. mContentView has no tag, so a tap
        // on the background closes the menu without setting a result.
        cameraButton.setTag(CELL_CAMERA);
        cameraButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        praiseButton.setTag(CELL_PRAISE);
        videoButton.setTag(CELL_VIDEO);
        videoButton.setOnClickListener(this);
        if (DDUserProfile.getCurrentUserProfile(this).isTeacher()) {
            noteButton.setOnClickListener(this);
            noteButton.setTag(CELL_NOTE);
        }
        spring.addListener(new SpringPositionListener());
        PushAgent.getInstance(this).onAppStart();
        // userId defaults to 0 when the extra is absent. It is the key under which the guide-shown
        // flag is read and written.
        userId = getIntent().getIntExtra("extras_key_user_id", 0);
        if (DDUserProfile.getCurrentUserProfile(this).isTeacher()) {
            showTeacherGuide();
        } else {
            showParentGuide();
        }

        DDUtils.setStatusBarColor(this, R.color.ddorange_dark);
        DDUtils.setNavigationBarColor(this, R.color.ddorangea);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is the moment when the views have been laid out, so getLeft and getTop give real
        // positions. This block runs again every time focus returns, which replays the opening
        // animation.
        if (hasFocus) {
            if (DDUserProfile.getCurrentUserProfile(this).isTeacher()) {
                targetX = mPraiseCell.getLeft();
                targetY = mPraiseCell.getTop();
            } else {
                // For a parent, targetX is the horizontal midpoint of the praise and video cells,
                // and targetY is one cell height above the video cell. For example, lefts of 100
                // and 300, a video top of 500 and a height of 120 give the point (200, 380).
                targetX = (mParentPraiseCell.getLeft() + mParentVideoCell.getLeft()) / 2;
                targetY = mParentVideoCell.getTop() - mParentVideoCell.getHeight();
            }
            spring.setEndValue(1);
            for (View v : cellViews) {
                showCell(v, targetX, targetY);
            }
        }
    }

    /**
     * Slides the view from the meeting point to its own place while fading it in over 300 ms. The
     * offset is the target minus the view's left and top. For example, a target x of 200 and a
     * left of 50 start the view 150 px to the right.
     */
    private void showCell(View view, int target_x, int target_y) {
        int x = target_x - view.getLeft();
        int y = target_y - view.getTop();
        AnimationSet animSet = new AnimationSet(true);
        Animation a = new TranslateAnimation(x, 0, y, 0);
        a.setFillAfter(true);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.addAnimation(a);
        a = new AlphaAnimation(0, 1);
        a.setFillAfter(true);
        animSet.addAnimation(a);
        animSet.setDuration(300);
        view.startAnimation(animSet);
    }

    /**
     * Reverses showCell by moving the view from its place to the meeting point and fading it out.
     * fillAfter on the set keeps the view hidden at that point until the activity finishes.
     */
    private void hideCell(View view, int target_x, int target_y) {
        int x = target_x - view.getLeft();
        int y = target_y - view.getTop();
        AnimationSet animSet = new AnimationSet(true);
        Animation a = new TranslateAnimation(0, x, 0, y);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.addAnimation(a);
        a = new AlphaAnimation(1, 0);
        animSet.addAnimation(a);
        animSet.setDuration(300);
        animSet.setFillAfter(true); //keep the pos/alpha states after animation ended
        view.startAnimation(animSet);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onBackPressed() {
        // While the guide mask is visible, back only hides the mask and does not save the
        // guide-shown flag, so the guide appears again on the next visit.
        if (mGuideMaskLayout.getVisibility() != View.VISIBLE) {
            dismiss();
        } else {
            mGuideMaskLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden after super.finish, so the closing uses the hold and
        // fade_out animations instead of the default transition.
        overridePendingTransition(R.anim.hold, android.R.anim.fade_out);
    }

    /**
     * The 300 ms delay matches hideCell's duration, so the cells finish collapsing before the
     * activity closes. The spring is sent back to 0 at the same time.
     */
    private void dismiss() {
        for (View v : cellViews) {
            hideCell(v, targetX, targetY);
        }
        spring.setEndValue(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The tag was set from an int constant, so it unboxes as an Integer. Without a tag, no
        // result is set, and the caller gets the platform default of RESULT_CANCELED.
        Object tag = v.getTag();
        if (tag != null) {
            Intent intent = new Intent();
            Integer data = (Integer) tag;
            intent.putExtra(EXTRA_CELL, data.intValue());
            setResult(RESULT_OK, intent);
        }
        dismiss();
    }

    /**
     * Maps the spring's current value onto each cell. At 0 a cell sits at the meeting point with
     * scale 0.8 and alpha 0. At 1 it sits at its own place with scale 1 and alpha 1. The mapping
     * is linear, so when the spring overshoots past 1 the cells move and scale past their end
     * state before settling.
     */
    private class SpringPositionListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            for (View v : cellViews) {
                // left_diff is the cell's left minus targetX. Mapping the value 0 to -left_diff
                // gives a translation of targetX minus left, which puts the cell's left edge on
                // the meeting point.
                int left_diff = -targetX + v.getLeft();
                int top_diff = -targetY + v.getTop();
                float x; float y;
                x = (float)SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, -left_diff, 0);
                y = (float)SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, -top_diff, 0);
                v.setTranslationX(x);
                v.setTranslationY(y);
                float s = (float)SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 0.8, 1);
                v.setScaleX(s);
                v.setScaleY(s);
                v.setAlpha((float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 0, 1));
            }
        }

        @Override
        public void onSpringAtRest(Spring spring) {
            // The background is disabled while the spring moves and enabled again when it rests,
            // so a tap on the background cannot start a dismiss in the middle of the motion.
            mContentView.setEnabled(true);
        }

        @Override
        public void onSpringActivate(Spring spring) {
            mContentView.setEnabled(false);
        }
    }

    private void showTeacherGuide() {
        // The guide runs only if the flag for this userId has not been saved. The first step
        // appears 800 ms after onCreate and shows the camera and video cells with the first text.
        if (!SettingsStore.isUserGuideShown(this, userId)) {
            // handle first launch
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGuideMaskLayout.setVisibility(View.VISIBLE);
                    mTeacherCellGuide.setVisibility(View.VISIBLE);
                    mTeacherTextGuide.setVisibility(View.VISIBLE);
                    mGuideCameraCell.setVisibility(View.VISIBLE);
                    mGuideVideoCell.setVisibility(View.VISIBLE);
                    mGuideTextIndicator1.setVisibility(View.VISIBLE);
                    mGuideText01.setVisibility(View.VISIBLE);
                }
            }, 800);
            // Each tap on the mask installs the listener for the next step. The first tap shows
            // the praise step, the second shows the note step, and the third saves the flag.
            mGuideMaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideCameraCell.setVisibility(View.INVISIBLE);
                    mGuideTextIndicator1.setVisibility(View.INVISIBLE);
                    mGuideVideoCell.setVisibility(View.INVISIBLE);
                    mGuideText01.setVisibility(View.INVISIBLE);
                    mGuidePraiseCell.setVisibility(View.VISIBLE);
                    mGuideTextIndicator2.setVisibility(View.VISIBLE);
                    mGuideText02.setVisibility(View.VISIBLE);
                    mGuideMaskLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mGuidePraiseCell.setVisibility(View.INVISIBLE);
                            mGuideTextIndicator2.setVisibility(View.INVISIBLE);
                            mGuideText02.setVisibility(View.INVISIBLE);
                            mGuideNoteCell.setVisibility(View.VISIBLE);
                            mGuideTextIndicator3.setVisibility(View.VISIBLE);
                            mGuideText03.setVisibility(View.VISIBLE);
                            mGuideMaskLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The flag is saved only on this final tap, so a user who
                                    // leaves before it sees the guide again. The overlay hides 310
                                    // ms later.
                                    SettingsStore.setUserGuideShown(RecordMenuActivity.this, userId, true);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mGuideMaskLayout.setVisibility(View.INVISIBLE);
                                            mGuideNoteCell.setVisibility(View.INVISIBLE);
                                            mGuideTextIndicator3.setVisibility(View.INVISIBLE);
                                            mGuideText03.setVisibility(View.INVISIBLE);
                                        }
                                    }, 310);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private void showParentGuide() {
        // The parent guide works like the teacher guide but has two steps: camera and video first,
        // then praise.
        if (!SettingsStore.isUserGuideShown(this, userId)) {
            // handle first launch
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGuideMaskLayout.setVisibility(View.VISIBLE);
                    mParentCellGuide.setVisibility(View.VISIBLE);
                    mParentTextGuide.setVisibility(View.VISIBLE);
                    mParentCameraGuide.setVisibility(View.VISIBLE);
                    mParentVideoGuide.setVisibility(View.VISIBLE);
                    mParentGuideText1.setVisibility(View.VISIBLE);
                    mParentGuideTextIndicator1.setVisibility(View.VISIBLE);
                }
            }, 800);
            mGuideMaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mParentCameraGuide.setVisibility(View.INVISIBLE);
                    mParentVideoGuide.setVisibility(View.INVISIBLE);
                    mParentGuideText1.setVisibility(View.INVISIBLE);
                    mParentGuideTextIndicator1.setVisibility(View.INVISIBLE);
                    mParentPraiseGuide.setVisibility(View.VISIBLE);
                    mParentGuideTextIndicator2.setVisibility(View.VISIBLE);
                    mParentGuideText2.setVisibility(View.VISIBLE);
                    mGuideMaskLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The final tap saves the flag and, 310 ms later, sets the mask and
                            // both parent guide groups to GONE, while the step views become
                            // INVISIBLE.
                            SettingsStore.setUserGuideShown(RecordMenuActivity.this, userId, true);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mGuideMaskLayout.setVisibility(View.GONE);
                                    mParentCellGuide.setVisibility(View.GONE);
                                    mParentTextGuide.setVisibility(View.GONE);
                                    mParentPraiseGuide.setVisibility(View.INVISIBLE);
                                    mParentGuideTextIndicator2.setVisibility(View.INVISIBLE);
                                    mParentGuideText2.setVisibility(View.INVISIBLE);
                                }
                            }, 310);
                        }
                    });
                }
            });
        }
    }
}
