/*
 * Dialog for adding or editing a student, with an avatar, a name field and a delete button,
 * configured through chained setters and displayed with show. show replaces the positive button's
 * click handling so that the dialog closes only when the Validator accepts, and the delete button
 * always calls the DeleteListener. Both listeners must be set before the matching button is
 * tapped.
 */
package com.aldato.dududiary.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;

public class StudentEditDialog implements View.OnClickListener {

    public static interface Validator {
        public boolean validate();
    }

    public static interface DeleteListener {
        public void onDelete();
    }

    public static StudentEditDialog create(Context context) {
        return new StudentEditDialog(context);
    }

    private final Context context;
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    private RoundedImageView avatarView;
    private EditText nameField;
    private TextView deleteButton;

    private DeleteListener listener;
    private Validator validator;

    private StudentEditDialog(Context context) {
        this.context = context;

        builder = new AlertDialog.Builder(this.context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.edit_student_dialog, null);
        avatarView = (RoundedImageView) contentView.findViewById(R.id.student_avatar);
        // Default avatar, shown until loadAvatar replaces it.
        avatarView.setImageResource(R.drawable.boy_pic);
        nameField = (EditText) contentView.findViewById(R.id.student_name);
        deleteButton = (TextView) contentView.findViewById(R.id.delete_student);

        // Wired unconditionally, so the delete button always reaches onClick.
        deleteButton.setOnClickListener(this);


        builder.setView(contentView);
    }

    public StudentEditDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public StudentEditDialog setTitleRes(int title) {
        builder.setTitle(title);
        return this;
    }

    public StudentEditDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public StudentEditDialog setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        // The button text comes from here, but its listener is bypassed once show replaces the
        // button's click handler.
        builder.setPositiveButton(textRes, listener);
        return this;
    }

    public StudentEditDialog setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textRes, listener);
        return this;
    }

    public String getName() {
        return nameField.getText().toString();
    }

    public StudentEditDialog setName(String text) {
        nameField.setText(text);
        // Places the cursor after the text actually in the field.
        nameField.setSelection(nameField.getText().length());
        return this;
    }

    public StudentEditDialog loadAvatar(String avatarUrl, String placeholderChar) {
        // DDUtils.loadAvatar handles both the loading and the placeholder character.
        DDUtils.loadAvatar(context, avatarUrl, placeholderChar, avatarView);
        return this;
    }

    public void show() {
        dialog = builder.create();
        // The positive button is reachable only once the dialog is shown, so its handler is
        // replaced here rather than before show.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface DialogInterface) {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Replacing the button's own View listener skips AlertDialog's default handler,
                // which would call the builder's listener and then always dismiss; here the dialog
                // stays open while validate returns false.
                button. setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (validator.validate()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        // Opens the soft keyboard along with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing if show was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public StudentEditDialog setDeleteListener(DeleteListener listener) {
        this.listener = listener;
        return this;
    }

    public StudentEditDialog setValidator(Validator validator) {
        this.validator = validator;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_student:
                // Requires setDeleteListener to have been called; the dialog is left open.
                listener.onDelete();
                break;
        }
    }
}
