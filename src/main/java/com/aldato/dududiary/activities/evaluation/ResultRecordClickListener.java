/*
 * Binds one health record to a view click and forwards both the record and the clicked view to the
 * owner's onRecordClick, so a single handler method can tell which record a click belongs to.
 */
package com.aldato.dududiary.activities.evaluation;

import android.view.View;

import com.aldato.dududiary.models.DDHealthRecord;

final class ResultRecordClickListener
    implements View.OnClickListener {

  private final HealthEvaluationResultActivity$RecordAdapter$1 owner;

  /**
   * The record captured at creation; each listener stays tied to this one record for its lifetime.
   */
  private final DDHealthRecord record;

  private ResultRecordClickListener(HealthEvaluationResultActivity$RecordAdapter$1 owner, DDHealthRecord record) {
    this.owner = owner;
    this.record = record;
  }

  @Override
  public void onClick(View view) {
    owner.onRecordClick(record, view);
  }

  public static View.OnClickListener create(HealthEvaluationResultActivity$RecordAdapter$1 owner, DDHealthRecord record) {
    return new ResultRecordClickListener(owner, record);
  }

  private static View.OnClickListener newInstance(HealthEvaluationResultActivity$RecordAdapter$1 owner, DDHealthRecord record) {
    return new ResultRecordClickListener(owner, record);
  }
}
