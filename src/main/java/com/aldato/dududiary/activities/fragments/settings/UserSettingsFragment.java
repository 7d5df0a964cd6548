/*
 * Shows the user settings screen and hands every tap back to the hosting activity through
 * OnSettingsClickListener. onAttach captures the activity as that listener and loads the current
 * profile, onCreate takes the student list from the arguments, onCreateView binds the views and
 * picks icons and labels from the profile, and onViewCreated tags each row with a SettingsItem,
 * registers this fragment as their click listener and starts an update check. onClick then reads a
 * row's tag to decide which listener method to call. The profile is read in onCreateView, so it
 * relies on onAttach having run first.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.fragments.BaseAnalyticsFragment;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDPreferenceItem;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * Activities that contain this fragment must implement
 * {@link OnSettingsClickListener} to handle interaction events.
 */
public class UserSettingsFragment extends BaseAnalyticsFragment implements View.OnClickListener {

    private static final String LOG_TAG = UserSettingsFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach, so it is only valid while the fragment is attached.
     */
    private OnSettingsClickListener mListener;

    /**
     * Loaded in onAttach, kept across recreation through onSaveInstanceState, and decides parent
     * versus teacher wording in onCreateView.
     */
    private DDUserProfile mUserProfile;
    private static final int DEFAULT_POSITION = 0;

    @Bind(R.id.user_profile) LinearLayout mUserProfilePref;
    @Bind(R.id.user_account) LinearLayout mUserAccountPref;
    @Bind(R.id.create_unit_image) ImageView mCreateUnitImage;
    @Bind(R.id.create_unit_text) TextView mCreateUnitText;
    @Bind(R.id.create_unit) LinearLayout mCreateUnit;
    @Bind(R.id.add_role_image) ImageView mAddRoleImage;
    @Bind(R.id.add_role_text) TextView mAddRoleText;
    @Bind(R.id.add_another_role) LinearLayout mAddAnotherRole;
    @Bind(R.id.rate_our_app) LinearLayout mRate;
    @Bind(R.id.recommend) LinearLayout mRecommend;
    @Bind(R.id.check_update) LinearLayout mUpdatePref;
    @Bind(R.id.update_hint) TextView mUpdateHint;
    @Bind(R.id.exit) LinearLayout mExitBtn;
    @Bind(R.id.about) LinearLayout mAbout;

    private UMSocialService mSocialService;

    /**
     * Starts empty and is replaced in onCreate only when arguments exist, which newInstance sets
     * only for a non-null list.
     */
    private ArrayList<DDStudent> mStudents = new ArrayList<DDStudent>();

    public UserSettingsFragment() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields once the view is gone, so the version callback's mUpdateHint
        // check can tell the view no longer exists.
        ButterKnife.unbind(this);
    }

    public static UserSettingsFragment newInstance(ArrayList<DDStudent> students ) {
        UserSettingsFragment fragment = new UserSettingsFragment();

        if ( students != null ) {
            Bundle bundle = new Bundle();
            // The key must match the one unwrapped in onCreate; Parcels.wrap makes the list
            // storable as a Parcelable.
            bundle.putParcelable("extras_key_students", Parcels.wrap(students));
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStudents = Parcels.unwrap(getArguments().getParcelable("extras_key_students"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_user_settings, container, false);
        ButterKnife.bind(this, view);
        DDUtils.setupView(getActivity(), view);

        // The create-unit and add-role images always get opposite drawables, e.g. a parent profile
        // gets the parent-role icon here and the class icon on the add-role row.
        mCreateUnitImage.setImageResource(
                mUserProfile.isParent()
                        ? R.drawable.ic_settings_add_parent_role
                        : R.drawable.ic_settings_add_class
        );

        mAddRoleImage.setImageResource(
                !mUserProfile.isParent()
                        ? R.drawable.ic_settings_add_parent_role
                        : R.drawable.ic_settings_add_class
        );

        mCreateUnitText.setText(
                mUserProfile.isParent()
                        ? "添加小孩"
                        : "添加班级"
        );

        // With more than one profile the role row offers switching to the other role; otherwise it
        // offers adding that role.
        if ( DDUserProfile.hasMultipleProfile(getActivity()) ) {
            mAddRoleText.setText(
                    mUserProfile.isParent()
                            ? "转换为老师身份"
                            : "转换为家长身份"
            );
        } else {
            mAddRoleText.setText(
                    mUserProfile.isParent()
                            ? "添加老师身份"
                            : "添加家长身份"
            );
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Falls back to the profile saved by onSaveInstanceState when onAttach left it null.
        if ( mUserProfile == null ) {
            mUserProfile = (DDUserProfile) savedInstanceState.getSerializable("extras_user_profile");
        }

        // onClick recovers the item from these tags, so each clickable row needs one.
        mUserProfilePref.setTag(SettingsItem.UserProfile);
        mUserAccountPref.setTag(SettingsItem.UserAccount);
        mUpdatePref.setTag(SettingsItem.Update);
        mAbout.setTag(SettingsItem.AboutUs);
        mExitBtn.setTag(SettingsItem.Exit);
        mRate.setTag(SettingsItem.Rate);
        mRecommend.setTag(SettingsItem.Recommend);
        mCreateUnit.setTag(SettingsItem.CreateUnit);
        mAddAnotherRole.setTag(SettingsItem.ChangeRole);

        mUserProfilePref.setOnClickListener(this);
        mUserAccountPref.setOnClickListener(this);
        mUpdatePref.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
        mRate.setOnClickListener(this);
        mRecommend.setOnClickListener(this);
        mCreateUnit.setOnClickListener(this);
        mAddAnotherRole.setOnClickListener(this);

        // Captured now so the callback can read package info from this context.
        final Context context = getActivity();

        // The callback can arrive after the fragment has left its activity or lost its view. That
        // is why the activity and the hint view are checked again before either is used.
        DDUtils.fetchFirVersion(context).setCallback(new com.koushikdutta.async.future.FutureCallback<DDUtils.FirVersion>() {

            @Override
            public void onCompleted(Exception e, DDUtils.FirVersion result) {
                if (e == null && result != null && getActivity() != null && mUpdateHint != null) {
                    PackageInfo pInfo = DDUtils.getPackageInfo(context);

                    if (pInfo != null) {
                        int versionCode = pInfo.versionCode;
                        // Shows the hint only when the installed versionCode is below the remote
                        // version, e.g. 12 against 13; an equal or newer installed version leaves
                        // the hint untouched.
                        if (versionCode < result.version) {
                            String update = getString(R.string.new_update);
                            SpannableStringBuilder ssb = new SpannableStringBuilder(update);
                            int color = DDUtils.opaqueColor(10865704);
                            // The span covers the whole string; INCLUSIVE_EXCLUSIVE lets text
                            // inserted at the start take the color, but not text appended at the
                            // end.
                            ssb.setSpan(new ForegroundColorSpan(color), 0, update.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            mUpdateHint.setText(ssb);
                            mUpdateHint.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a row for one student, titled with the student's fullName plus a fixed suffix, with
     * the child-profile icon and a visible separator.
     */
    private DDPreferenceItem createStudentPreference(DDStudent student) {
        DDPreferenceItem studentItem = new DDPreferenceItem(getActivity());
        studentItem.setIconRes(R.drawable.settings_icon_child_profile);
        studentItem.setTitle(student.fullName + "资料");
        studentItem.setSeparatorVisibility(View.VISIBLE);
        return studentItem;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnSettingsClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSettingsClickListener");
        }
        mUserProfile = DDUserProfile.getCurrentUserProfile(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the profile is in the bundle that onViewCreated reads back after
        // recreation.
        outState.putSerializable("extras_user_profile", mUserProfile);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        // Student rows carry a DDStudent tag; any other tag is treated as a SettingsItem.
        if ( object instanceof DDStudent) {
            mListener.onStudentClick((DDStudent) object);
        }
        else {
            SettingsItem settingsItem = (SettingsItem)view.getTag();
            mListener.onSettingsItemClick(settingsItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the activity title again each time this screen returns to the front.
        updateTitle();
    }

    private void updateTitle() {
        String title = getActivity().getString(R.string.title_activity_user_setting);
        getActivity().setTitle(title);
    }

    /**
     * Values stored as view tags and passed to the activity to identify the tapped row.
     */
    public enum  SettingsItem {
        UserProfile,
        ChildProfile,
        UserAccount,
        OnlineSupport,
        Update,
        AboutUs,
        Exit,
        Rate,
        Recommend,
        CreateUnit,
        ChangeRole
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnSettingsClickListener {
        /**
         * Called with the student taken from a clicked row's tag.
         */
        public void onStudentClick(DDStudent student);
        /**
         * Called with the SettingsItem tag of any other clicked row.
         */
        public void onSettingsItemClick(SettingsItem item);
    }

    @Override
    public String getPageName() {
        // Fixed page name supplied to BaseAnalyticsFragment.
        return "用户设置";
    }
}
