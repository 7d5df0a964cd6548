/*
 * A raw FutureCallback adapter that casts the untyped result to JsonObject and passes it, with any
 * exception, to onPhoneReportResult on the bound fragment. A null result passes the cast
 * unchanged; a result of another type throws ClassCastException.
 */
package com.aldato.dududiary.activities.fragments.activation;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

final class PhoneVerificationResponseCallback implements FutureCallback {
  private final ActivationPhoneVerificationFragment fragment;

  private PhoneVerificationResponseCallback(ActivationPhoneVerificationFragment fragment) {
    this.fragment = fragment;
  }

  public static FutureCallback create(ActivationPhoneVerificationFragment fragment) {
    return new PhoneVerificationResponseCallback(fragment);
  }

  private static FutureCallback newInstance(ActivationPhoneVerificationFragment fragment) {
    return new PhoneVerificationResponseCallback(fragment);
  }

  @Override
  public void onCompleted(Exception e, Object result) {
    this.fragment.onPhoneReportResult(e, (JsonObject) result);
  }
}
