/*
 * Connects a MainActivity instance to the views of its layout and routes their clicks to the
 * activity's handler methods. bind receives a Finder and a source to search. It fills each view
 * field of the target, then attaches debounced click listeners that call back into the target.
 * unbind later clears those fields, so bind must run before the activity reads any of them.
 */
package com.aldato.dududiary.activities.new_home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

/**
 * Typed on T so subclasses of MainActivity reuse the same binding. Every field and handler it
 * touches must be reachable from this package.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup searches source by id. findRequiredView throws, quoting the field or method
   * description, when the id is absent. One missing view therefore stops bind part-way, and fields
   * assigned before it stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields typed as plain View need no cast. The others go through castView, which converts the
    // view to the field's declared type and reports the same id and description if the class does
    // not match.
    target.mContentView = finder.findRequiredView(source, R.id.main_content, "field 'mContentView'");
    target.mDrawerLayout = finder.castView((View) finder.findRequiredView(source, R.id.dl_main_drawer, "field 'mDrawerLayout'"), R.id.dl_main_drawer, "field 'mDrawerLayout'");
    // The shared local view is kept so the same instance gets both the field assignment and the
    // click listener.
    view = finder.findRequiredView(source, R.id.iv_mask, "field 'mMaskView' and method 'onMaskViewClick'");
    target.mMaskView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the first one. A quick double tap on the mask therefore calls onMaskViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMaskViewClick();
      }
    });
    target.mFABMenu = finder.castView((View) finder.findRequiredView(source, R.id.fab_menu, "field 'mFABMenu'"), R.id.fab_menu, "field 'mFABMenu'");
    target.mDrawerMenuList = finder.castView((View) finder.findRequiredView(source, R.id.drawer_menu_list, "field 'mDrawerMenuList'"), R.id.drawer_menu_list, "field 'mDrawerMenuList'");
    // One view serves both the avatar field and the profile click. The cast runs first, so a view
    // of the wrong class fails before any listener is attached.
    view = finder.findRequiredView(source, R.id.teacher_avatar, "method 'openEditUserProfile'");
    target.mTeacherAvatar = finder.castView(view, R.id.teacher_avatar, "field 'mTeacherAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openEditUserProfile();
      }
    });
    // child_avatar is optional. When the layout lacks it, view is null and mChildAvatar stays
    // null, so code that reads that field must check for null. Clicks are taken by the surrounding
    // container below.
    view = finder.findOptionalView(source, R.id.child_avatar, null);
    target.mChildAvatar = finder.castView(view, R.id.child_avatar, "field 'mChildAvatar'");
    view = finder.findRequiredView(source, R.id.child_avatar_container, "field 'mChildAvatarContainer' and method 'openStudentArchive'");
    target.mChildAvatarContainer = finder.castView(view, R.id.child_avatar_container, "field 'mChildAvatarContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openStudentArchive();
      }
    });
    target.mToobarName = finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'mToobarName'"), R.id.name_tv, "field 'mToobarName'");
    target.mToolbarClassName = finder.castView((View) finder.findRequiredView(source, R.id.class_name, "field 'mToolbarClassName'"), R.id.class_name, "field 'mToolbarClassName'");
    target.mNewNotificationBadge = finder.findRequiredView(source, R.id.new_notification_badge, "field 'mNewNotificationBadge'");
    target.mTopFragmentContainer = finder.castView((View) finder.findRequiredView(source, R.id.top_fragment_container, "field 'mTopFragmentContainer'"), R.id.top_fragment_container, "field 'mTopFragmentContainer'");
    target.mTopFragmentToolbar = finder.castView((View) finder.findRequiredView(source, R.id.top_fragment_toolbar, "field 'mTopFragmentToolbar'"), R.id.top_fragment_toolbar, "field 'mTopFragmentToolbar'");
    target.mToolbarClassIcon = finder.findRequiredView(source, R.id.class_icon, "field 'mToolbarClassIcon'");
    // Tapping this view calls openNetworkSettings. The view itself is also stored in
    // mConnectionFailedView.
    view = finder.findRequiredView(source, R.id.connection_failed_view, "field 'mConnectionFailedView' and method 'openNetworkSettings'");
    target.mConnectionFailedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openNetworkSettings();
      }
    });
    target.mFirstVideoRecordGuide = finder.castView((View) finder.findRequiredView(source, R.id.first_video_record_guide, "field 'mFirstVideoRecordGuide'"), R.id.first_video_record_guide, "field 'mFirstVideoRecordGuide'");
    // The list is found by the framework id android.R.id.list rather than by an app id.
    target.mListView = finder.castView((View) finder.findRequiredView(source, android.R.id.list, "field 'mListView'"), android.R.id.list, "field 'mListView'");
    target.mLoadingView = finder.castView((View) finder.findRequiredView(source, R.id.loading_spinner, "field 'mLoadingView'"), R.id.loading_spinner, "field 'mLoadingView'");
    target.mGuidePage = finder.castView((View) finder.findRequiredView(source, R.id.class_circle_guide_page_layout, "field 'mGuidePage'"), R.id.class_circle_guide_page_layout, "field 'mGuidePage'");
    target.mTestingLabel = finder.findRequiredView(source, R.id.testing_label, "field 'mTestingLabel'");
    // From here on, views are looked up only to receive listeners. None of them is stored, so
    // unbind has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.settings_container, "method 'onOpenSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenSettings();
      }
    });
    // Each of the four FAB menu entries calls its own handler: photo, video, stickers and note.
    view = finder.findRequiredView(source, R.id.fab_menu_photo, "method 'onFabMenuPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFabMenuPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_menu_video, "method 'onFabMenuVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFabMenuVideo();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_menu_stickers, "method 'onFabMenuStickers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFabMenuStickers();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_menu_note, "method 'onFabMenuNote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFabMenuNote();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_header_discovery, "method 'onOpenDiscovery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenDiscovery();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_header_notification, "method 'onOpenNotifications'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenNotifications();
      }
    });
    view = finder.findRequiredView(source, R.id.class_info, "method 'onOpenCurrentClass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenCurrentClass();
      }
    });
  }

  /**
   * Sets back to null every field that bind assigned, including the optional mChildAvatar. Click
   * listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mContentView = null;
    target.mDrawerLayout = null;
    target.mMaskView = null;
    target.mFABMenu = null;
    target.mDrawerMenuList = null;
    target.mTeacherAvatar = null;
    target.mChildAvatar = null;
    target.mChildAvatarContainer = null;
    target.mToobarName = null;
    target.mToolbarClassName = null;
    target.mNewNotificationBadge = null;
    target.mTopFragmentContainer = null;
    target.mTopFragmentToolbar = null;
    target.mToolbarClassIcon = null;
    target.mConnectionFailedView = null;
    target.mFirstVideoRecordGuide = null;
    target.mListView = null;
    target.mLoadingView = null;
    target.mGuidePage = null;
    target.mTestingLabel = null;
  }
}
