/*
 * Alert dialog that swaps in a custom layout with a title, message and two buttons, fixed at 270
 * dp wide. The constructor shows the dialog at once; callers then set the texts and the positive
 * action. The negative button always dismisses.
 */
package com.aldato.dududiary.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;

public class SignupDialog extends AlertDialog {

  Context context;

  TextView titleView;

  TextView messageView;

  Button positiveButton;

  Button negativeButton;

  public static final int TYPE_DEFAULT = 1;
  public static final int TYPE_NO_TITLE = 2;


  public SignupDialog(Context context, int type) {
    super(context);
    // set background color to transparent
    this.context = context;
    // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));

    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View container = inflater.inflate(
        R.layout.signup_dialog_layout, null, false);

    // Looked up on the detached container, because the dialog's own findViewById only sees it
    // after setContentView.
    titleView = (TextView) container.findViewById(R.id.title);
    if (type == TYPE_NO_TITLE) {
      titleView.setVisibility(View.GONE);
    }
    // AlertDialog builds its default content when first shown, so the custom layout is set after
    // show() to replace it.
    show();

    getWindow().setLayout(DDUtils.dpToPx(this.context, 270), ViewGroup.LayoutParams.WRAP_CONTENT);
    setContentView(container);

    this.messageView = (TextView) findViewById(R.id.message);
    this.positiveButton = (Button) findViewById(R.id.pos_btn);
    this.negativeButton = (Button) findViewById(R.id.neg_btn);
    negativeButton.setOnClickListener(DismissClickListener.forDialog(this));
  }

  private void onNegativeClick(View v) {
    this.dismiss();
  }

  public void setTitleText(String title) {
    // Null titles are ignored, leaving the previous text.
    if (null == title) return;
    this.titleView.setText(title);
  }

  @Override
  public void setTitle(int res) {
    this.titleView.setText(res);
  }

  public void setMessage(String message) {
    this.messageView.setText(message);
  }

  public void setMessageResource(int res) {
    this.messageView.setText(res);
  }

  public void setPositiveButton(int res, View.OnClickListener listener) {
    this.positiveButton.setText(res);
    positiveButton.setOnClickListener(listener);
  }

  // lets the listener class reach the private click handler
  static void callNegativeClick(SignupDialog dialog, View view) {
    dialog.onNegativeClick(view);
  }
}
