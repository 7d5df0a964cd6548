/*
 * Binds the phone label, the code input and the submit button of PhoneNumberVerification. Every
 * edit to the input calls afterTextChanged, which enables or disables the button. Button clicks go
 * through a debouncing listener to verifyUserPhoneNumber. unbind clears the three fields.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aldato.dududiary.R;

public class PhoneNumberVerification$$ViewBinder<T extends com.aldato.dududiary.activities.fragments.settings.useraccount.PhoneNumberVerification> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_phone_number, "field 'mPhoneNumberTextView'");
    target.mPhoneNumberTextView = finder.castView(view, R.id.textView_phone_number, "field 'mPhoneNumberTextView'");
    view = finder.findRequiredView(source, R.id.editText_verification, "field 'mVerificationCodeEditText' and method 'afterTextChanged'");
    target.mVerificationCodeEditText = finder.castView(view, R.id.editText_verification, "field 'mVerificationCodeEditText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only the after-change callback forwards to the fragment; the other two watcher methods do
      // nothing.
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
        target.afterTextChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.button_verification, "field 'mSubmitBtn' and method 'verifyUserPhoneNumber'");
    target.mSubmitBtn = finder.castView(view, R.id.button_verification, "field 'mSubmitBtn'");
    // Debouncing stops a quick double tap from sending two verification requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.verifyUserPhoneNumber();
      }
    });
  }

  /**
   * Nulling the fields releases the fragment's references to the views.
   */
  @Override public void unbind(T target) {
    target.mPhoneNumberTextView = null;
    target.mVerificationCodeEditText = null;
    target.mSubmitBtn = null;
  }
}
