/*
 * Looks up eight views of a MonthDetailActivity by resource id and stores them in its fields.
 * Where a field's declared type is narrower than View, the view is cast to it. bind fills the
 * fields and unbind clears the same eight back to null, so the target must not use them between
 * unbind and the next bind.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.charts.PieChart;

public class MonthDetailActivity$$ViewBinder<T extends com.aldato.dududiary.activities.monthly_note.MonthDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted field name goes
    // into that failure's message. Fields typed as plain View take the result without a cast.
    view = finder.findRequiredView(source, R.id.open_point_detail, "field 'mPointDetail'");
    target.mPointDetail = view;
    view = finder.findRequiredView(source, R.id.chart_hint, "field 'mChartHintLayout'");
    target.mChartHintLayout = finder.castView(view, R.id.chart_hint, "field 'mChartHintLayout'");
    view = finder.findRequiredView(source, R.id.chart_hint_image, "field 'mChartHintImage'");
    target.mChartHintImage = finder.castView(view, R.id.chart_hint_image, "field 'mChartHintImage'");
    view = finder.findRequiredView(source, R.id.chart_hint_text1, "field 'mChartHintText1'");
    target.mChartHintText1 = finder.castView(view, R.id.chart_hint_text1, "field 'mChartHintText1'");
    view = finder.findRequiredView(source, R.id.chart_hint_text2, "field 'mChartHintText2'");
    target.mChartHintText2 = finder.castView(view, R.id.chart_hint_text2, "field 'mChartHintText2'");
    view = finder.findRequiredView(source, R.id.add_note, "field 'mAddNote'");
    target.mAddNote = view;
    view = finder.findRequiredView(source, R.id.piechart, "field 'mPieChart'");
    target.mPieChart = finder.castView(view, R.id.piechart, "field 'mPieChart'");
    view = finder.findRequiredView(source, R.id.point_data_container, "field 'mPointsDataContainer'");
    target.mPointsDataContainer = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing every reference lets the views be released along with their layout.
    target.mPointDetail = null;
    target.mChartHintLayout = null;
    target.mChartHintImage = null;
    target.mChartHintText1 = null;
    target.mChartHintText2 = null;
    target.mAddNote = null;
    target.mPieChart = null;
    target.mPointsDataContainer = null;
  }
}
