/*
 * Wires the fragment's phone-number text view and two buttons from an inflated layout and routes
 * their clicks to the fragment's verifyPhoneBtn and showReportPhoneNumberAlert methods. bind must
 * run before any of those fields are read. Each view comes from findRequiredView, so a layout
 * lacking one of the three ids fails during bind instead of leaving a null field. unbind is the
 * counterpart that releases the views.
 */
package com.aldato.dududiary.activities.fragments.activation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class ActivationPhoneVerificationFragment$$ViewBinder<T extends ActivationPhoneVerificationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_number_txt, "field 'mPhoneNumberView'");
    target.mPhoneNumberView = finder.castView(view, R.id.phone_number_txt, "field 'mPhoneNumberView'");
    view = finder.findRequiredView(source, R.id.verify_phone_btn, "field 'mVerifyPhoneBtn' and method 'verifyPhoneBtn'");
    target.mVerifyPhoneBtn = finder.castView(view, R.id.verify_phone_btn, "field 'mVerifyPhoneBtn'");
    // DebouncingOnClickListener suppresses clicks arriving too close together, so a quick double
    // tap does not start two token requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.verifyPhoneBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.report_wrong_phone_btn, "field 'mReportWrongPhoneBtn' and method 'showReportPhoneNumberAlert'");
    target.mReportWrongPhoneBtn = finder.castView(view, R.id.report_wrong_phone_btn, "field 'mReportWrongPhoneBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.showReportPhoneNumberAlert();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners remain attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mPhoneNumberView = null;
    target.mVerifyPhoneBtn = null;
    target.mReportWrongPhoneBtn = null;
  }
}
