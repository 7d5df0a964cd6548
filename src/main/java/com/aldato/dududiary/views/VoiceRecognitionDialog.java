/*
 * Dialog that applies the VoiceRecognitionDialog style resource and keeps the context it was
 * created with, adding no behaviour.
 */
package com.aldato.dududiary.views;

import android.app.Dialog;
import android.content.Context;

import com.aldato.dududiary.R;

public class VoiceRecognitionDialog extends Dialog {
    private static final int THEME_RES = R.style.VoiceRecognitionDialog;
    private Context context;
  public VoiceRecognitionDialog(Context context) {
    super(context, THEME_RES);
    this.context = context;
  }
}
