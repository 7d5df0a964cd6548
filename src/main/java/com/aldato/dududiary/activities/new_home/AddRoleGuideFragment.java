/*
 * Shows a four-page swipeable guide for the teacher or parent role, then sends the user on to add
 * a child or a class. onCreate reads two flags from the user profile: whether the current role is
 * parent, and whether only one profile exists. onViewCreated uses those flags to pick the wording,
 * builds the four pages and attaches the adapter and page listener. onPageSelected keeps the dots
 * in step with the pager, and the done button branches on the same parent flag.
 */
package com.aldato.dududiary.activities.new_home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.join_class.CreateClassInCityActivity;
import com.aldato.dududiary.activities.parent.ParentAddChildActivity;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

/**
 * Use the {@link AddRoleGuideFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddRoleGuideFragment extends Fragment implements ViewPager.OnPageChangeListener {
    @Bind(R.id.text1) TextView mText1;
    @Bind(R.id.pager) ViewPager mPager;
    @Bind(R.id.dot1) ImageView mDot1;
    @Bind(R.id.dot2) ImageView mDot2;
    @Bind(R.id.dot3) ImageView mDot3;
    @Bind(R.id.dot4) ImageView mDot4;
    @Bind(R.id.text2) TextView mText2;
    @Bind(R.id.teacher_extra_text) TextView mTeacherExtraText;
    @Bind(R.id.done_btn) Button mDoneBtn;

    /**
     * True unless the profile reports the current role as teacher; it is set in onCreate and read
     * by both the view setup and the done button.
     */
    private boolean isParent;

    /**
     * Holds the four inflated guide pages; the adapter reads this list directly, so its size is
     * the page count.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private ArrayList<ImageView> dotViews = new ArrayList<>();
    /**
     * True when the user has no multiple profiles; it switches between welcome wording and wording
     * for taking on a second role.
     */
    private boolean singleRole;

    /**
     * Each image array and its caption array are indexed by page, 0 to 3, so they must keep four
     * entries to match the four pages built in onViewCreated.
     */
    private int[] teacherImageIds = {R.drawable.add_teacher_role_guide01, R.drawable.add_teacher_role_guide02, R.drawable.add_teacher_role_guide03, R.drawable.add_teacher_role_guide04};
    private int[] parentImageIds = {R.drawable.add_parent_role_guide01, R.drawable.add_parent_role_guide02, R.drawable.add_parent_role_guide03, R.drawable.add_parent_role_guide04};
    private String[] teacherTexts = {"群发班级通知家长", "点击学生头像联系家长", "为每个同学写评语", "查看学生贴纸统计图"};
    private String[] parentTexts = {"添加更多宝贝", "召集亲友一起记录宝贝", "制作纸质纪念册", "查看电子成长档案"};

    private GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();

    private OnGuideUriListener listener;

    /**
     * Serves the prebuilt page views instead of creating new ones, so swiping back shows the same
     * view objects again.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }

    public static AddRoleGuideFragment newInstance() {
        AddRoleGuideFragment fragment = new AddRoleGuideFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        isParent = !DDUserProfile.currentIsTeacher(getActivity());

        singleRole = !DDUserProfile.hasMultipleProfile(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_role_guide, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Example: a parent with one profile gets the welcome header and the create-child label
        // with the teacher-only note hidden, while with several profiles the note is hidden for
        // both roles.
        if (singleRole) { // single role
            mText1.setText(isParent ? "亲爱的家长，欢迎使用嘟嘟养成记记录宝贝成长的点点滴滴，嘟嘟博士为您提供以下服务：" :
            "敬爱的老师，欢迎使用嘟嘟养成记管理班级，优化您的工作。嘟嘟博士为您提供以下服务：");
            mText2.setText(isParent ? "点击“创建我的宝贝”，开启成长之旅" : "点击“添加我的班级”，体验老师角色");
            mTeacherExtraText.setVisibility(isParent ? View.INVISIBLE : View.VISIBLE);
            mDoneBtn.setText(isParent ? "创建我的宝贝" : "添加我的班级");
        } else { // multiple roles
            mText1.setText(isParent ? "如果您是幼儿园老师，同时又是宝贝家长，欢迎您让嘟嘟养成记伴随孩子的成长！您可同时具有老师和家长这两种身份。" :
            "如果您是家长，同时又是幼儿园老师，欢迎使用嘟嘟养成记管理班级，优化您的工作！您可同时具有老师和家长这两种身份。");
            mText2.setText(isParent ? "点击“立即创建”，体验家长角色" : "点击“添加班级”，体验老师角色");
            mTeacherExtraText.setVisibility(View.INVISIBLE);
            mDoneBtn.setText(isParent ? "添加宝贝" : "添加班级");
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // onViewCreated can run again for the same fragment when its view is rebuilt, so clearing
        // first keeps the list at four pages instead of eight.
        pageViews.clear();
        for (int i = 0; i < 4; i++) {
            pageViews.add(inflater.inflate(R.layout.add_role_guide_viewpager, null));
        }

        for (int i = 0; i < pageViews.size(); i++) {
            ImageView pagerImage = ButterKnife.findById(pageViews.get(i), R.id.pager_image);
            TextView pagerText = ButterKnife.findById(pageViews.get(i), R.id.pager_text);
            // Both branches choose the same image and caption, so only isParent decides page
            // content.
            if (singleRole) {
                pagerImage.setImageResource(isParent ? parentImageIds[i] : teacherImageIds[i]);
                pagerText.setText(isParent ? parentTexts[i] : teacherTexts[i]);
            } else {
                pagerImage.setImageResource(isParent ? parentImageIds[i] : teacherImageIds[i]);
                pagerText.setText(isParent ? parentTexts[i] : teacherTexts[i]);
            }
        }

        // onPageSelected walks dotViews, so the dots are collected before the page listener is
        // set.
        initDots();
        mPager.setAdapter(pagerAdapter);
        mPager.setOnPageChangeListener(this);
    }

    /**
     * Passes the URI to the listener when one is set and does nothing otherwise; onDetach clears
     * it.
     */
    public void dispatchUri(Uri uri) {
        if (listener != null) {
            listener.onUriSelected(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void initDots() {
        // Order matters: list index i is the dot for page i.
        dotViews.clear();
        dotViews.add(mDot1);
        dotViews.add(mDot2);
        dotViews.add(mDot3);
        dotViews.add(mDot4);
    }

    @OnClick(R.id.done_btn)
    void onDoneBtnClick(Button button) {
        // Parents go straight to adding a child. Teachers may add a class only with a verified
        // phone; otherwise an alert says the phone number must first be bound in settings.
        if (isParent) {
            Intent intent = new Intent(getActivity(), ParentAddChildActivity.class);
            startActivity(intent);
        } else {
            if (DDUserProfile.getCurrentUserProfile(getActivity()).isPhoneVerified()) {
                Intent intent = new Intent(getActivity(), CreateClassInCityActivity.class);
                // Inside this branch isParent is always false, so the extra is always false.
                intent.putExtra("extras_current_is_parent", isParent);
                startActivity(intent);
            } else {
                DDUtils.showAlertDialog(getActivity(), "您还未绑定手机号", "请先到\"设置－账号绑定\"绑定手机号, 然后再添加班级!");
            }
        }
    }

    /**
     * Sends the role-changed action through the local broadcast manager, so only receivers
     * registered in this app process get it.
     */
    private void sendRoleChangedBroadcast() {
        Intent intent = new Intent("com.aldato.dududiary.action_role_changed");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: selecting page 2 sets dot index 2 to the selected image and the other three to
        // the unselected one.
        for (int i = 0; i < dotViews.size(); i++) {
            if (position == i) {
                dotViews.get(i).setImageResource(R.drawable.viewpager_selected_dot);
            } else {
                dotViews.get(i).setImageResource(R.drawable.viewpager_unselected_dot);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnGuideUriListener {
        public void onUriSelected(Uri uri);
    }

}
