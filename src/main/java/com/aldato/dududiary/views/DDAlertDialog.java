/*
 * Wraps a platform Dialog built from a custom layout, and each chainable setter fills one part of
 * it and makes that part visible. Each button setter wraps the caller's listener in
 * PositiveClickListener or NegativeClickListener, whose clicks come back to onPositiveClick or
 * onNegativeClick. Those methods run the caller's listener and then always dismiss. buttonCount
 * decides whether the button row and the divider between the buttons are shown, and show resizes
 * the window after displaying it.
 */
package com.aldato.dududiary.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldato.dududiary.R;

public class DDAlertDialog {
    private Activity activity;
    private Dialog dialog;
    /**
     * Applied in initView, so a new dialog closes on an outside touch until
     * setCanceledOnTouchOutside(false) is called.
     */
    private boolean canceledOnTouchOutside = true;
    TextView titleView;
    TextView messageView;
    Button negativeButton;
    Button positiveButton;
    FrameLayout contentContainer;
    /*
 	* 按钮容器
 	*/
    LinearLayout buttonLayout;
    View buttonDivider;
    /**
     * Incremented by each button setter call and read by updateButtonLayout.
     */
    private int buttonCount;

	public DDAlertDialog(Activity context) {
        this.activity = context;
        initView();
    }

    private void initView() {
        dialog = new Dialog(this.activity, R.style.DDDialog);
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.layout_dd_dialog, null);
        this.negativeButton = (Button) dialogView.findViewById(R.id.negative_button);
        this.positiveButton = (Button) dialogView.findViewById(R.id.positive_button);
        this.titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        this.messageView = (TextView) dialogView.findViewById(R.id.tv_message);
        this.contentContainer = (FrameLayout) dialogView.findViewById(R.id.content_view);
        this.buttonLayout = (LinearLayout) dialogView.findViewById(R.id.button_layout);
        this.buttonDivider = (View) dialogView.findViewById(R.id.button_divider);

        dialog.setContentView(dialogView);
        setCanceledOnTouchOutside(this.canceledOnTouchOutside);
    }

    public DDAlertDialog setTitle(CharSequence title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }
    public DDAlertDialog setMessage(CharSequence msg) {
        contentContainer.setVisibility(View.VISIBLE);
        messageView.setText(msg);
        return this;
    }

    public DDAlertDialog setCustomView(View view) {
        contentContainer.setVisibility(View.VISIBLE);
        // Clearing first keeps only one custom view, so a second call replaces the first.
        contentContainer.removeAllViews();
        contentContainer.addView(view);
        return this;
    }

    public DDAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        this.positiveButton.setVisibility(View.VISIBLE);
        this.positiveButton.setText(text);
        this.positiveButton.setOnClickListener(PositiveClickListener.create(this, listener));
        buttonCount++;
        updateButtonLayout();
        return this;
    }

    /**
     * The caller's listener receives the positive button itself, not the view passed in. dismiss
     * runs even when listener is null, so a null listener gives a plain closing button.
     */
    void onPositiveClick(final View.OnClickListener listener, View view) {
        if (listener != null) {
            listener.onClick(positiveButton);
        }
        dismiss();
    }

    public DDAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeButton.setText(text);
        this.negativeButton.setOnClickListener(NegativeClickListener.create(this, listener));
        buttonCount++;
        updateButtonLayout();
        return this;
    }

    void onNegativeClick(final View.OnClickListener listener, View view) {
        if (listener != null) {
            listener.onClick(negativeButton);
        }
        dismiss();
    }

    /**
     * With one button the row is shown alone, and with two the divider between them appears as
     * well. Any other count leaves visibility unchanged, so a third setter call changes nothing
     * here.
     */
    private void updateButtonLayout() {
        switch (buttonCount) {
            case 1:
                buttonLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                buttonLayout.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Resolves resId through the activity's resources and delegates to the String version, so
     * counting and wiring stay the same.
     */
    public DDAlertDialog setPositiveButton(int resId, final View.OnClickListener listener) {
        setPositiveButton(this.activity.getResources().getString(resId), listener);
        return this;
    }

    public DDAlertDialog setNegativeButton(int resId, final View.OnClickListener listener) {
        setNegativeButton(this.activity.getResources().getString(resId), listener);
        return this;
    }

    public DDAlertDialog setCanceledOnTouchOutside(boolean outside) {
        dialog.setCanceledOnTouchOutside(outside);
        return this;
    }

    public DDAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * The window attributes are updated after dialog.show() to set the width to 80% of the default
     * display width: on a 1080-pixel-wide display the dialog is 864 pixels wide. Height is left as
     * the layout gives it.
     */
    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wLayout = window.getAttributes();
        int width = (int) (display.getWidth() * 0.8);
        wLayout.width = width;
        window.setAttributes(wLayout);
    }

    public void dismiss() {
        dialog.dismiss();
    }


}
