/*
 * Fluent wrapper around AlertDialog.Builder for a dialog holding one text field. The setters
 * configure the builder or the field and return this for chaining, show builds and displays the
 * dialog, and getText reads the field. The field is inflated in the constructor, so it can be
 * filled before show and read inside button listeners.
 */
package com.aldato.dududiary.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.aldato.dududiary.R;

public class EditTextDialog {

    public static EditTextDialog create(Context context) {
        return new EditTextDialog(context);
    }

    private final Context context;
    private final AlertDialog.Builder builder;

    private EditText editText;

    private EditTextDialog(Context context) {
        this.context = context;

        builder = new AlertDialog.Builder(this.context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.edit_text_dialog, null);
        editText = (EditText) contentView.findViewById(R.id.edittext);

        builder.setView(contentView);
    }

    public EditTextDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public EditTextDialog setTitleRes(int title) {
        builder.setTitle(title);
        return this;
    }

    public EditTextDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public EditTextDialog setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textRes, listener);
        return this;
    }

    public EditTextDialog setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textRes, listener);
        return this;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditTextDialog setText(String text) {
        editText.setText(text);
        if (text != null) {
            // Puts the cursor after the last character; skipped for null text.
            editText.setSelection(text.length());
        }
        return this;
    }

    public EditTextDialog setHint(String hintText) {
        editText.setHint(hintText);
        return this;
    }

    public EditTextDialog setInputType(int inputType) {
        editText.setInputType(inputType);
        return this;
    }

    public void show() {
        // Builds the AlertDialog from whatever the builder holds at this moment.
        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to open as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // The message view is looked up only after show, when the dialog has built its layout; it
        // may be absent, hence the null check.
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setTextColor(Color.parseColor("#464547"));
        }
    }

}
