/*
 * Looks up every view that the record menu activity uses and stores each one in the matching field
 * of the target, so the activity can use them directly. Each lookup reports an error naming the
 * field if the id is absent. Fields typed as layout classes are cast to that type, and the rest
 * are stored as plain View. bind must run before the activity reads any of these fields, and
 * unbind resets every field that bind set back to null.
 */
package com.aldato.dududiary.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;

/**
 * Binds RecordMenuActivity or any subclass of it. The field names used here must match the
 * target's fields exactly, and those fields must not be private, because this class assigns them
 * directly.
 */
public class RecordMenuActivity$$ViewBinder<T extends RecordMenuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object whose views are searched. The string passed with each lookup only names
   * the field, so an error can say which binding failed. No lookup depends on another, so the
   * order of the lookups does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // android.R.id.content is the platform's root content frame, so this lookup does not depend on
    // the app's layout.
    view = finder.findRequiredView(source, android.R.id.content, "field 'mContentView'");
    target.mContentView = view;
    view = finder.findRequiredView(source, R.id.teacher_cell_container, "field 'mTeacherCellContainer'");
    // castView is used only where the field's declared type is a layout class. If the view under
    // this id has a different class, the failure happens here during binding rather than later
    // when the field is first used.
    target.mTeacherCellContainer = finder.castView(view, R.id.teacher_cell_container, "field 'mTeacherCellContainer'");
    view = finder.findRequiredView(source, R.id.parent_cell_container, "field 'mParentCellContainer'");
    target.mParentCellContainer = finder.castView(view, R.id.parent_cell_container, "field 'mParentCellContainer'");
    view = finder.findRequiredView(source, R.id.record_cell_camera, "field 'mCameraCell'");
    // Fields declared as plain View take the found view without a cast.
    target.mCameraCell = view;
    view = finder.findRequiredView(source, R.id.record_cell_praise, "field 'mPraiseCell'");
    target.mPraiseCell = view;
    view = finder.findRequiredView(source, R.id.record_cell_note, "field 'mNoteCell'");
    target.mNoteCell = view;
    view = finder.findRequiredView(source, R.id.record_cell_video, "field 'mVideoCell'");
    target.mVideoCell = view;
    view = finder.findRequiredView(source, R.id.parent_record_cell_camera, "field 'mParentCameraCell'");
    target.mParentCameraCell = view;
    view = finder.findRequiredView(source, R.id.parent_record_cell_praise, "field 'mParentPraiseCell'");
    target.mParentPraiseCell = view;
    view = finder.findRequiredView(source, R.id.parent_record_cell_video, "field 'mParentVideoCell'");
    target.mParentVideoCell = view;
    // The guide overlay views are bound for both roles, so the layout must contain the teacher
    // guide group and the parent guide group even though only one of them is ever shown.
    view = finder.findRequiredView(source, R.id.guide_mask_layout, "field 'mGuideMaskLayout'");
    target.mGuideMaskLayout = finder.castView(view, R.id.guide_mask_layout, "field 'mGuideMaskLayout'");
    view = finder.findRequiredView(source, R.id.teacher_cell_guide_mask, "field 'mTeacherCellGuide'");
    target.mTeacherCellGuide = finder.castView(view, R.id.teacher_cell_guide_mask, "field 'mTeacherCellGuide'");
    view = finder.findRequiredView(source, R.id.teacher_text_guide_mask, "field 'mTeacherTextGuide'");
    target.mTeacherTextGuide = finder.castView(view, R.id.teacher_text_guide_mask, "field 'mTeacherTextGuide'");
    view = finder.findRequiredView(source, R.id.guide_camera_cell, "field 'mGuideCameraCell'");
    target.mGuideCameraCell = view;
    view = finder.findRequiredView(source, R.id.guide_praise_cell, "field 'mGuidePraiseCell'");
    target.mGuidePraiseCell = view;
    view = finder.findRequiredView(source, R.id.guide_note_cell, "field 'mGuideNoteCell'");
    target.mGuideNoteCell = view;
    view = finder.findRequiredView(source, R.id.guide_video_cell, "field 'mGuideVideoCell'");
    target.mGuideVideoCell = view;
    view = finder.findRequiredView(source, R.id.guide_text_indicator1, "field 'mGuideTextIndicator1'");
    target.mGuideTextIndicator1 = view;
    view = finder.findRequiredView(source, R.id.guide_text_indicator2, "field 'mGuideTextIndicator2'");
    target.mGuideTextIndicator2 = view;
    view = finder.findRequiredView(source, R.id.guide_text_indicator3, "field 'mGuideTextIndicator3'");
    target.mGuideTextIndicator3 = view;
    view = finder.findRequiredView(source, R.id.guide_text01, "field 'mGuideText01'");
    target.mGuideText01 = view;
    view = finder.findRequiredView(source, R.id.guide_text02, "field 'mGuideText02'");
    target.mGuideText02 = view;
    view = finder.findRequiredView(source, R.id.guide_text03, "field 'mGuideText03'");
    target.mGuideText03 = view;
    // The parent guide views follow. They need the same casts as the teacher guide views, with a
    // LinearLayout for the cell mask and a FrameLayout for the text mask.
    view = finder.findRequiredView(source, R.id.parent_cell_guide_mask, "field 'mParentCellGuide'");
    target.mParentCellGuide = finder.castView(view, R.id.parent_cell_guide_mask, "field 'mParentCellGuide'");
    view = finder.findRequiredView(source, R.id.parent_text_guide_mask, "field 'mParentTextGuide'");
    target.mParentTextGuide = finder.castView(view, R.id.parent_text_guide_mask, "field 'mParentTextGuide'");
    view = finder.findRequiredView(source, R.id.parent_guide_camera, "field 'mParentCameraGuide'");
    target.mParentCameraGuide = view;
    view = finder.findRequiredView(source, R.id.parent_guide_praise, "field 'mParentPraiseGuide'");
    target.mParentPraiseGuide = view;
    view = finder.findRequiredView(source, R.id.parent_guide_video, "field 'mParentVideoGuide'");
    target.mParentVideoGuide = view;
    view = finder.findRequiredView(source, R.id.parent_guide_text_indicator1, "field 'mParentGuideTextIndicator1'");
    target.mParentGuideTextIndicator1 = view;
    view = finder.findRequiredView(source, R.id.parent_guide_text_indicator2, "field 'mParentGuideTextIndicator2'");
    target.mParentGuideTextIndicator2 = view;
    view = finder.findRequiredView(source, R.id.parent_guide_text1, "field 'mParentGuideText1'");
    target.mParentGuideText1 = view;
    view = finder.findRequiredView(source, R.id.parent_guide_text2, "field 'mParentGuideText2'");
    target.mParentGuideText2 = view;
  }

  /**
   * Sets to null each field that bind assigned, so the target no longer holds references to these
   * views. This list must stay in step with bind whenever a field is added or removed.
   */
  @Override public void unbind(T target) {
    target.mContentView = null;
    target.mTeacherCellContainer = null;
    target.mParentCellContainer = null;
    target.mCameraCell = null;
    target.mPraiseCell = null;
    target.mNoteCell = null;
    target.mVideoCell = null;
    target.mParentCameraCell = null;
    target.mParentPraiseCell = null;
    target.mParentVideoCell = null;
    target.mGuideMaskLayout = null;
    target.mTeacherCellGuide = null;
    target.mTeacherTextGuide = null;
    target.mGuideCameraCell = null;
    target.mGuidePraiseCell = null;
    target.mGuideNoteCell = null;
    target.mGuideVideoCell = null;
    target.mGuideTextIndicator1 = null;
    target.mGuideTextIndicator2 = null;
    target.mGuideTextIndicator3 = null;
    target.mGuideText01 = null;
    target.mGuideText02 = null;
    target.mGuideText03 = null;
    target.mParentCellGuide = null;
    target.mParentTextGuide = null;
    target.mParentCameraGuide = null;
    target.mParentPraiseGuide = null;
    target.mParentVideoGuide = null;
    target.mParentGuideTextIndicator1 = null;
    target.mParentGuideTextIndicator2 = null;
    target.mParentGuideText1 = null;
    target.mParentGuideText2 = null;
  }
}
