/*
 * Connects the add-child screen's views to the activity's fields and sends its clicks and name
 * edits to the activity's handler methods. In bind, the Finder looks up each view by id and fails
 * with the given description if a required view is absent. The view is then cast to the field's
 * type, and views that have a handler get a listener that calls back into the target. unbind
 * clears the same thirteen fields so the activity stops holding its views, and bind must run
 * before any handler or field is used.
 */
package com.aldato.dududiary.activities.parent;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class ParentAddChildActivity$$ViewBinder<T extends com.aldato.dududiary.activities.parent.ParentAddChildActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the object the Finder searches for views. Each step reuses the local view so the
   * same looked-up view is both stored in the field and given its listener.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the handler, so a missing view reports
    // everything that depended on it.
    view = finder.findRequiredView(source, 2131755395, "field 'mAvatarHolder' and method 'chooseAvatar'");
    target.mAvatarHolder = finder.castView(view, 2131755395, "field 'mAvatarHolder'");
    // The debouncing listener drops a repeated click until the main thread next runs. This keeps a
    // quick double tap from running a handler twice, which matters most for createChild on the
    // Done button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseAvatar();
      }
    });
    view = finder.findRequiredView(source, 2131755215, "field 'mStudentAvatar' and method 'changeAvatar'");
    target.mStudentAvatar = finder.castView(view, 2131755215, "field 'mStudentAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeAvatar();
      }
    });
    view = finder.findRequiredView(source, 2131755180, "field 'mStudentNameView' and method 'checkInputStuName'");
    target.mStudentNameView = finder.castView(view, 2131755180, "field 'mStudentNameView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only afterTextChanged forwards, so checkInputStuName sees the text after each edit has
      // been applied. The other two callbacks are required by TextWatcher but do nothing.
      @Override public void afterTextChanged(Editable p0) {
        target.checkInputStuName();
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    });
    view = finder.findRequiredView(source, 2131755397, "field 'mStudentBirthdayView' and method 'editStudentBirthday'");
    target.mStudentBirthdayView = finder.castView(view, 2131755397, "field 'mStudentBirthdayView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editStudentBirthday();
      }
    });
    // The grid gets no listener here because its item clicks are wired in the activity's onCreate.
    target.mRelationsGridView = finder.castView((View) finder.findRequiredView(source, R.id.relations_grid, "field 'mRelationsGridView'"), R.id.relations_grid, "field 'mRelationsGridView'");
    view = finder.findRequiredView(source, 2131755252, "field 'mDoneBtn' and method 'createChild'");
    target.mDoneBtn = finder.castView(view, 2131755252, "field 'mDoneBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.createChild();
      }
    });
    // The field is a plain View, so no cast is needed.
    target.mLoadingView = (View) finder.findRequiredView(source, R.id.cover_loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, 2131755399, "field 'mChooseMale' and method 'chooseSexMale'");
    target.mChooseMale = finder.castView(view, 2131755399, "field 'mChooseMale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseSexMale();
      }
    });
    view = finder.findRequiredView(source, 2131755400, "field 'mChooseFemale' and method 'chooseSexFemale'");
    target.mChooseFemale = finder.castView(view, 2131755400, "field 'mChooseFemale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseSexFemale();
      }
    });
    target.mStuNameInputHintView = finder.castView((View) finder.findRequiredView(source, R.id.tv_name_input_hint, "field 'mStuNameInputHintView'"), R.id.tv_name_input_hint, "field 'mStuNameInputHintView'");
    target.mRelationChooseHintView = finder.castView((View) finder.findRequiredView(source, R.id.tv_relations_hint, "field 'mRelationChooseHintView'"), R.id.tv_relations_hint, "field 'mRelationChooseHintView'");
    target.mGenderInputHintView = finder.castView((View) finder.findRequiredView(source, R.id.tv_gender_input_hint, "field 'mGenderInputHintView'"), R.id.tv_gender_input_hint, "field 'mGenderInputHintView'");
    target.mBirthdayHintView = finder.castView((View) finder.findRequiredView(source, R.id.tv_dob_hint, "field 'mBirthdayHintView'"), R.id.tv_dob_hint, "field 'mBirthdayHintView'");
  }

  /**
   * Nulling every bound field lets the views be collected once the screen is gone. Handlers must
   * not touch these fields after this runs.
   */
  @Override public void unbind(T target) {
    target.mAvatarHolder = null;
    target.mStudentAvatar = null;
    target.mStudentNameView = null;
    target.mStudentBirthdayView = null;
    target.mRelationsGridView = null;
    target.mDoneBtn = null;
    target.mLoadingView = null;
    target.mChooseMale = null;
    target.mChooseFemale = null;
    target.mStuNameInputHintView = null;
    target.mRelationChooseHintView = null;
    target.mGenderInputHintView = null;
    target.mBirthdayHintView = null;
  }
}
