/*
 * Dialog for viewing or editing a point category: it shows the category's icon, a name field that
 * can be editable or read-only, and an optional delete button. Callers chain the setters, which
 * configure the builder and the inflated views, then call show. show creates the AlertDialog and
 * keeps it so that dismiss and the delete button can reach it. showDeleteButton(true) shows the
 * delete button and routes its clicks to onClick, which forwards them to the delete listener;
 * false hides it.
 */
package com.aldato.dududiary.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.network.ImageUrls;

public class PointCategoryDialog implements View.OnClickListener {

    private final Context context;
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    private RoundedImageView avatarView;
    private EditText nameField;
    private TextView deleteButton;

    private DialogInterface.OnClickListener deleteListener;
    private DDPointCategory category;
    /**
     * Read by show to decide whether to open the keyboard; false until setNameEditable is called.
     */
    private boolean nameEditable;

    public PointCategoryDialog(Context context, DDPointCategory category) {
        this.context = context;
        this.category = category;

        builder = new AlertDialog.Builder(this.context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.edit_point_category_dialog, null);
        avatarView = (RoundedImageView) contentView.findViewById(R.id.point_category_avatar);
        nameField = (EditText) contentView.findViewById(R.id.point_category_name);
        deleteButton = (TextView) contentView.findViewById(R.id.delete_point_category);

        builder.setView(contentView);

        // Without a category or an icon URL, a built-in drawable is used instead of loading one.
        if (this.category != null && this.category.iconUrl != null) {
            loadAvatar(this.category.iconUrl);
        } else {
            avatarView.setImageResource(R.drawable.point_cate_sub_positive);
        }
    }

    public PointCategoryDialog showDeleteButton(boolean shouldShow) {
        if (!shouldShow) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
        }

        return this;
    }

    public PointCategoryDialog setNameEditable(boolean editable) {
        nameEditable = editable;
        nameField.setEnabled(editable);
        return this;
    }

    public PointCategoryDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public PointCategoryDialog setTitleRes(int title) {
        builder.setTitle(title);
        return this;
    }

    public PointCategoryDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public PointCategoryDialog setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textRes, listener);
        return this;
    }

    public PointCategoryDialog setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textRes, listener);
        return this;
    }

    public String getName() {
        return nameField.getText().toString();
    }

    public PointCategoryDialog setName(String text) {
        nameField.setText(text);
        // Moves the cursor to the end of the text now in the field.
        nameField.setSelection(nameField.getText().length());
        return this;
    }

    public PointCategoryDialog loadAvatar(String avatarUrl) {
        // The stored URL goes through ImageUrls.getFullUrl first; fit scales the image to the
        // avatar view's size.
        Picasso.with(context).load(ImageUrls.getFullUrl(avatarUrl))
                .fit().into(avatarView);
        return this;
    }

    public void show() {
        dialog = builder.create();
        // The keyboard is requested only when the name can be edited.
        if (nameEditable) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing if show was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public PointCategoryDialog setDeleteListener(DialogInterface.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_point_category:
                if (deleteListener != null) {
                    // The listener gets the most recently shown AlertDialog and 0 as the which
                    // argument.
                    deleteListener.onClick(dialog, 0);
                }
                break;
        }
    }

}
