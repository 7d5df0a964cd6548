/*
 * Shows one student's monthly summary screen. It has a collapsing header with a parallax
 * background and avatar, a month slider, and three tabs for album, stickers and notes. Each tab's
 * fragment is created on first use and afterwards only hidden or shown. onCreate reads the class
 * and the student from the intent, initViews wires the views and sets the month to today, and
 * showTab(0) then opens the album. The selected month lives in currentYear and currentMonth, which
 * onMonthChanged updates before refreshing the visible fragment and the title. Every fragment
 * reports scrolling through scrollListener, and an avatar choice comes back through the static
 * pendingStudent.
 */
package com.aldato.dududiary.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.fragments.AlbumFragment;
import com.aldato.dududiary.activities.fragments.MonthlyNoteListFragment;
import com.aldato.dududiary.activities.fragments.StickersFragment;
import com.aldato.dududiary.activities.fragments.SummaryStickyListView;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDMonthHorizontalSlider;
import com.aldato.dududiary.views.ParallaxImageView;
import com.aldato.dududiary.views.SummaryGuideDialog;

import java.io.InputStream;
import java.util.Calendar;

import org.parceler.Parcels;
import org.apache.commons.io.IOUtils;

public class StudentSummaryActivity extends DDActionBarActivity implements View.OnClickListener, DDMonthHorizontalSlider.MonthChangeCallback {

    /**
     * These three fragments are created lazily by showTab and then kept. Each stays null until its
     * tab is first opened, which is why hideAllFragments, updateTitle and onMonthChanged check for
     * null.
     */
    private AlbumFragment albumFragment;
    private StickersFragment stickersFragment;
    private MonthlyNoteListFragment monthlyNoteFragment;
    /**
     * Holds the Calendar year and the zero-based Calendar.MONTH value last chosen on the slider.
     * The titles add 1 to the month for display.
     */
    private int currentYear;
    private int currentMonth;

    private Button albumButton;
    private Button stickersButton;
    private Button noteButton;
    /**
     * Static so the avatar chooser can set it through setPendingStudent before this activity
     * receives its result. It is cleared once applied, so each selection applies only once.
     */
    private static DDStudent pendingStudent;
    /**
     * onActivityResult compares against this code to recognise the return from
     * ChooseDuduAvatarActivity.
     */
    private static int avatarRequestCode = 1;
    private DDStudent student;

    private int headerHeight;
    /**
     * This is the most negative translation the header may reach. The header can slide up by its
     * height minus summary_header_date_height, so that strip stays in place.
     */
    private int minHeaderTranslation;

    private DDClassRecord classRecord;
    private SummaryGuideDialog hintDialog;
    @Bind(R.id.header_view)
    View mHeaderView;
    @Bind(R.id.header_image_view)
    ParallaxImageView mHeaderImageView;
    @Bind(R.id.header_dudu_avatar)
    ParallaxImageView mHeaderDuduAvatar;
    @Bind(R.id.summary_date_bar)
    DDMonthHorizontalSlider mMonthSlider;

    /**
     * Shared by all three fragments. The scroll offset y is negated and clamped at
     * minHeaderTranslation, so the header follows the list up and then stops. With a limit of
     * -500, y 200 gives -200 and y 800 gives -500. The avatar moves 1.3 times as far, truncated to
     * int, so y 200 gives -260.
     */
    private SummaryStickyListView.StickyScrollCallback scrollListener = new SummaryStickyListView.StickyScrollCallback() {
        @Override
        public void onScrolled(int y) {
            mHeaderView.setTranslationY(Math.max(-y, minHeaderTranslation));
            mHeaderImageView.setCurrentTranslation(Math.max(-y, minHeaderTranslation));
            mHeaderDuduAvatar.setCurrentTranslation((int)(Math.max(-y, minHeaderTranslation) * 1.3));
        }
    };

    @Override
    public String getActionBarTitle() {
        return "宝贝档案";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_summary_main);

        headerHeight = getResources().getDimensionPixelSize(R.dimen.summary_header_height);
        // For example, a 600px header with a 100px date strip gives -600 + 100 = -500.
        // scrollListener depends on this value, so it is set before any fragment is created.
        minHeaderTranslation = -headerHeight + getResources().getDimensionPixelSize(R.dimen.summary_header_date_height);
        final Intent intent = getIntent();
        classRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
        // The student arrives wrapped by Parceler. It must be unwrapped here because initViews
        // reads student immediately.
        student = Parcels.unwrap(intent.getParcelableExtra("extras_key_student"));

        initViews();

        showTab(0);

        showHintDialog();
    }

    /**
     * Shows the guide only while the stored flag is true, and sets the flag to false before
     * showing it, so it appears once. Touches outside the dialog do not dismiss it.
     */
    public void showHintDialog() {
        if (SettingsStore.isGuideDialogShown(this)) {
            SettingsStore.setGuideDialogShown(this, false);
            hintDialog = new SummaryGuideDialog(this);
            hintDialog.setCanceledOnTouchOutside(false);
            hintDialog.show();
        }
    }

    /**
     * Also re-run from onActivityResult after an avatar change. Each run registers the button
     * listeners again, resets the selected month to today and reloads both header images from the
     * current student.
     */
    private void initViews() {

        albumButton = (Button) findViewById(R.id.album_button);
        stickersButton = (Button) findViewById(R.id.stickers_button);
        noteButton = (Button) findViewById(R.id.note_button);

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });

        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });

        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(2);
            }
        });

        mMonthSlider.setCallback(this);
        Calendar calendar = Calendar.getInstance();
        // During onCreate no fragment exists yet, so this call only stores the month. Later calls,
        // such as the one from onActivityResult, also refresh the visible tab and its title.
        onMonthChanged(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        Picasso.with(this).load(ImageUrls.getFullUrl(student.duduAvatarUrlMedium())).into(mHeaderDuduAvatar);

        int headerImageResId = R.drawable.summary_header_day;
        // The weekend check wins over the working-hour check, so a weekend evening still shows the
        // holiday image. Only a weekday outside working hours gets the night image.
        if (DDUtils.isWeekend(calendar)) {
            headerImageResId = R.drawable.summary_header_holiday;
        } else if (DDUtils.isOutsideWorkingHour(calendar)) {
            headerImageResId = R.drawable.summary_header_night;
        }
        // The finally block closes the raw stream even if decoding throws. In that case the bitmap
        // is never set on the view.
        InputStream headerStream = this.getResources().openRawResource(headerImageResId);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(headerStream);
        } finally {
            IOUtils.closeQuietly(headerStream);
        }
        mHeaderImageView.setImageBitmap(bitmap);
        mHeaderDuduAvatar.setOnClickListener(this);
    }

    /**
     * Index 0, 1 and 2 select album, stickers and notes; any other index only hides everything.
     * All existing fragments are hidden in the same transaction, then the chosen one is added on
     * first use or shown, so after commit only it is visible. The chosen tab gets its active icon
     * and the 0x666666 label colour; the others get 0x999999.
     */
    private void showTab(int index) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideAllFragments(ft);

        switch (index) {
            case 0:
                setButtonIcon(albumButton, R.drawable.album_active);
                setButtonIcon(stickersButton, R.drawable.stickers_normal);
                setButtonIcon(noteButton, R.drawable.monly_note_normal);
                stickersButton.setTextColor(DDUtils.opaqueColor(0x999999));
                noteButton.setTextColor(DDUtils.opaqueColor(0x999999));
                albumButton.setTextColor(DDUtils.opaqueColor(0x666666));

                if (albumFragment == null) {
                    // The scroll listener is attached only when a fragment is created. Fragments
                    // reused through ft.show already have it.
                    albumFragment = AlbumFragment.newInstance(classRecord, student);
                    ft.add(R.id.fragmentContext, albumFragment);
                    albumFragment.setStickyScrollListener(scrollListener);
                } else {
                    ft.show(albumFragment);
                }
                // The title is set directly rather than through updateTitle. The transaction is
                // not committed yet, so isVisible would still report the previous tab.
                updateAlbumTitle();
                break;
            case 1:
                setButtonIcon(albumButton, R.drawable.album_normal);
                setButtonIcon(stickersButton, R.drawable.stickers_active);
                setButtonIcon(noteButton, R.drawable.monly_note_normal);
                stickersButton.setTextColor(DDUtils.opaqueColor(0x666666));
                albumButton.setTextColor(DDUtils.opaqueColor(0x999999));
                noteButton.setTextColor(DDUtils.opaqueColor(0x999999));
                if (stickersFragment == null) {
                    stickersFragment = StickersFragment.newInstance(classRecord, student);
                    ft.add(R.id.fragmentContext, stickersFragment);
                    stickersFragment.setStickyScrollCallback(scrollListener);
                } else {
                    ft.show(stickersFragment);
                }
                updateStickersTitle();
                break;
            case 2:
                setButtonIcon(albumButton, R.drawable.album_normal);
                setButtonIcon(stickersButton, R.drawable.stickers_normal);
                setButtonIcon(noteButton, R.drawable.monthly_note_active);
                stickersButton.setTextColor(DDUtils.opaqueColor(0x999999));
                albumButton.setTextColor(DDUtils.opaqueColor(0x999999));
                noteButton.setTextColor(DDUtils.opaqueColor(0x666666));
                // Unlike the other two tabs, this fragment receives its starting year, month,
                // student and class as arguments. The year and month are the ones selected when
                // the tab is first opened.
                if (monthlyNoteFragment == null) {
                    monthlyNoteFragment = MonthlyNoteListFragment.newInstance();
                    Bundle args = new Bundle();
                    args.putBoolean("isSummary", true);
                    args.putInt("mCurrentYear", currentYear);
                    args.putInt("mCurrentMonth", currentMonth);
                    args.putParcelable("mStudent", Parcels.wrap(student));
                    args.putSerializable("mClassRecord", classRecord);
                    monthlyNoteFragment.setArguments(args);
                    ft.add(R.id.fragmentContext, this.monthlyNoteFragment);
                    monthlyNoteFragment.setStickyScrollCallback(scrollListener);
                } else {
                    ft.show(monthlyNoteFragment);
                }
                updateNoteTitle();
                break;
        }
        // commit is asynchronous, so the fragments' visibility changes only after this method
        // returns.
        ft.commit();
    }


    private void setButtonIcon(Button button, int drawableId) {
        // The drawable is placed above the label, as the top compound drawable, at its intrinsic
        // size.
        Drawable image = getResources().getDrawable(drawableId);
        button.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
    }

    private void hideAllFragments(FragmentTransaction ft) {
        if (this.albumFragment != null) {
            ft.hide(this.albumFragment);
        }
        if (this.stickersFragment != null) {
            ft.hide(this.stickersFragment);
        }
        if (this.monthlyNoteFragment != null) {
            ft.hide(this.monthlyNoteFragment);
        }
    }

    /**
     * Chooses the title for whichever fragment is visible. If none is visible, the title is left
     * unchanged.
     */
    private void updateTitle() {
        if (albumFragment != null && albumFragment.isVisible()) {
            updateAlbumTitle();
        } else if (stickersFragment != null && stickersFragment.isVisible()) {
            updateStickersTitle();
        } else if (monthlyNoteFragment != null && monthlyNoteFragment.isVisible()) {
            updateNoteTitle();
        }
    }

    private void updateAlbumTitle() {
        // For example, currentMonth 2 gives the student's full name followed by 3月相册.
        setTitle(student.fullName + (currentMonth + 1) + "月相册");
    }

    private void updateStickersTitle() {
        setTitle(student.fullName + (currentMonth + 1) + "月贴纸");
    }

    private void updateNoteTitle() {
        setTitle(student.fullName + (currentMonth + 1) + "月印象");
    }

    /**
     * Only the visible fragment is told about the new month here; hidden fragments are not called.
     */
    @Override
    public void onMonthChanged(int year, int month) {
        currentYear = year;
        currentMonth = month;
        if (albumFragment != null && albumFragment.isVisible()) {
            albumFragment.refreshSelectedMonth();
        } else if (stickersFragment != null && stickersFragment.isVisible()) {
            stickersFragment.reloadIfMonthChanged();
        } else if (monthlyNoteFragment != null && monthlyNoteFragment.isVisible()) {
            monthlyNoteFragment.refreshIfChanged();
        }
        this.updateTitle();
    }

    /**
     * getCurrentYear and getCurrentMonth expose the slider's current selection to other code.
     */
    public int getCurrentYear() {
        return currentYear;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    /**
     * Only clicks on the avatar are handled. A teacher's click does nothing; any other user gets
     * the chooser for the current student.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_dudu_avatar:
                if (!DDUserProfile.currentIsTeacher(this)) {
                    Intent avatarIntent = new Intent();
                    avatarIntent.putExtra("extras_key_current_student", Parcels.wrap(student));
                    avatarIntent.setClass(this, ChooseDuduAvatarActivity.class);
                    startActivityForResult(avatarIntent, avatarRequestCode);
                }
                break;
        }
    }

    /**
     * Only the request code is compared. When the chooser left no pendingStudent, nothing changes.
     * Otherwise the chosen student replaces the current one and is saved, and initViews reloads
     * the avatar from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == avatarRequestCode) {
            // update avatar
            if (pendingStudent != null) {
                student = pendingStudent;
                pendingStudent = null;
                student.save(this);
                initViews();
            }
        }
    }

    // 头像选择页面设置的学生，在onActivityResult中生效
    public static void setPendingStudent(DDStudent student) {
        pendingStudent = student;
    }

}
