/*
 * Connects DashboardActivity's view fields to the views of its inflated layout, and later clears
 * them. ButterKnife.bind(this) in DashboardActivity.onCreate runs bind after setContentView, so
 * every id below must already be in the view tree. Each id is looked up on the source through the
 * Finder and cast to the declared type of its field. unbind sets the same fields back to null. The
 * fields are package-private in DashboardActivity, so this class in the same package assigns them
 * directly.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

/**
 * Generic over T so the binder writes the fields through T; it works for DashboardActivity and for
 * any subclass of it.
 */
public class DashboardActivity$$ViewBinder<T extends DashboardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Called from ButterKnife.bind(this), so target and source are the same activity. Each
   * findRequiredView fails at once if the layout lacks that id, and the quoted text names the
   * field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // android.R.id.content is the platform's root content frame, so mContentView spans the whole
    // screen content; the activity draws it into a bitmap to build the blurred overlay.
    view = finder.findRequiredView(source, android.R.id.content, "field 'mContentView'");
    target.mContentView = view;
    // mBottomBar is declared as a plain View, so the found view is assigned without castView, as
    // is mContentView above.
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
    target.mBottomBar = view;
    // castView converts to the field's declared type, here ProgressBar, so a layout element of the
    // wrong type fails during binding rather than at first use in the activity.
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_spinner, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.ImageButton_setting, "field 'mSettingButton'");
    target.mSettingButton = finder.castView(view, R.id.ImageButton_setting, "field 'mSettingButton'");
    view = finder.findRequiredView(source, R.id.ImageButton_quick_shot, "field 'mQuickShotButton'");
    target.mQuickShotButton = finder.castView(view, R.id.ImageButton_quick_shot, "field 'mQuickShotButton'");
    view = finder.findRequiredView(source, R.id.ImageButton_classes, "field 'mSwitchButton'");
    target.mSwitchButton = finder.castView(view, R.id.ImageButton_classes, "field 'mSwitchButton'");
    view = finder.findRequiredView(source, R.id.page_title, "field 'mPageTitleView'");
    target.mPageTitleView = finder.castView(view, R.id.page_title, "field 'mPageTitleView'");
    view = finder.findRequiredView(source, R.id.over_image, "field 'mOverTopImage'");
    target.mOverTopImage = finder.castView(view, R.id.over_image, "field 'mOverTopImage'");
    view = finder.findRequiredView(source, R.id.guide_mask_layout, "field 'mGuideMaskLayout'");
    target.mGuideMaskLayout = finder.castView(view, R.id.guide_mask_layout, "field 'mGuideMaskLayout'");
    view = finder.findRequiredView(source, R.id.guide_create_class, "field 'mGuideCreateClass'");
    target.mGuideCreateClass = finder.castView(view, R.id.guide_create_class, "field 'mGuideCreateClass'");
    view = finder.findRequiredView(source, R.id.white_circle, "field 'mWhiteCircle'");
    target.mWhiteCircle = finder.castView(view, R.id.white_circle, "field 'mWhiteCircle'");
    view = finder.findRequiredView(source, R.id.guide_icon, "field 'mGuideIcon'");
    target.mGuideIcon = finder.castView(view, R.id.guide_icon, "field 'mGuideIcon'");
    view = finder.findRequiredView(source, R.id.parent_guide_indicator, "field 'mParentGuideIndicator'");
    target.mParentGuideIndicator = finder.castView(view, R.id.parent_guide_indicator, "field 'mParentGuideIndicator'");
    view = finder.findRequiredView(source, R.id.parent_guide_text01, "field 'mParentGuideText01'");
    target.mParentGuideText01 = finder.castView(view, R.id.parent_guide_text01, "field 'mParentGuideText01'");
    view = finder.findRequiredView(source, R.id.parent_guide_text02, "field 'mParentGuideText02'");
    target.mParentGuideText02 = finder.castView(view, R.id.parent_guide_text02, "field 'mParentGuideText02'");
    view = finder.findRequiredView(source, R.id.parent_guide_text03, "field 'mParentGuideText03'");
    target.mParentGuideText03 = finder.castView(view, R.id.parent_guide_text03, "field 'mParentGuideText03'");
    view = finder.findRequiredView(source, R.id.parent_guide_text04, "field 'mParentGuideText04'");
    target.mParentGuideText04 = finder.castView(view, R.id.parent_guide_text04, "field 'mParentGuideText04'");
    view = finder.findRequiredView(source, R.id.guide_indicator, "field 'mGuideIndicator'");
    target.mGuideIndicator = finder.castView(view, R.id.guide_indicator, "field 'mGuideIndicator'");
    view = finder.findRequiredView(source, R.id.guide_text, "field 'mGuideText'");
    target.mGuideText = finder.castView(view, R.id.guide_text, "field 'mGuideText'");
    view = finder.findRequiredView(source, R.id.guide_swipe_layout, "field 'mGuideSwipeLayout'");
    target.mGuideSwipeLayout = finder.castView(view, R.id.guide_swipe_layout, "field 'mGuideSwipeLayout'");
    view = finder.findRequiredView(source, R.id.guide_swipe_classes, "field 'mGuideSwipeClasses'");
    target.mGuideSwipeClasses = finder.castView(view, R.id.guide_swipe_classes, "field 'mGuideSwipeClasses'");
    view = finder.findRequiredView(source, R.id.guide_swipe_children, "field 'mGuideSwipeChildren'");
    target.mGuideSwipeChildren = finder.castView(view, R.id.guide_swipe_children, "field 'mGuideSwipeChildren'");
    // Bound on every build, although the activity only makes it visible for staging builds, so the
    // layout must contain this id in all cases.
    view = finder.findRequiredView(source, R.id.testing_label, "field 'mTestingLabel'");
    target.mTestingLabel = finder.castView(view, R.id.testing_label, "field 'mTestingLabel'");
  }

  /**
   * Nulls exactly the fields that bind assigned, so the activity holds no references to the old
   * view tree after unbinding.
   */
  @Override public void unbind(T target) {
    target.mContentView = null;
    target.mBottomBar = null;
    target.mLoadingView = null;
    target.mPager = null;
    target.mSettingButton = null;
    target.mQuickShotButton = null;
    target.mSwitchButton = null;
    target.mPageTitleView = null;
    target.mOverTopImage = null;
    target.mGuideMaskLayout = null;
    target.mGuideCreateClass = null;
    target.mWhiteCircle = null;
    target.mGuideIcon = null;
    target.mParentGuideIndicator = null;
    target.mParentGuideText01 = null;
    target.mParentGuideText02 = null;
    target.mParentGuideText03 = null;
    target.mParentGuideText04 = null;
    target.mGuideIndicator = null;
    target.mGuideText = null;
    target.mGuideSwipeLayout = null;
    target.mGuideSwipeClasses = null;
    target.mGuideSwipeChildren = null;
    target.mTestingLabel = null;
  }
}
