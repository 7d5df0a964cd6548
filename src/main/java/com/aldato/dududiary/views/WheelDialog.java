/*
 * Builds an AlertDialog around a WheelView picker. The constructor sets the wheel offset to 2 and
 * adds a Cancel button that cancels through the shared CancelClickListener. setPositiveListener
 * adds an OK button whose WheelPositiveClickListener calls back into onPositiveClick, which
 * reports the wheel's selected index. Configure with the chained setters, then call show.
 */
package com.aldato.dududiary.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.aldato.dududiary.R;

import java.util.ArrayList;
import java.util.Arrays;

public class WheelDialog {

    public static interface WheelSelectListener {
        public void onSelected(int index);
    }

    private final Context context;
    private final AlertDialog.Builder builder;
    private WheelView wheelView;

    public WheelDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.wheel_layout, null);
        wheelView = (WheelView) contentView.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(2);
        builder.setView(contentView);
        builder.setNegativeButton(android.R.string.cancel, CancelClickListener.getInstance());
    }

    public WheelDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public WheelDialog setTitleRes(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    public WheelDialog setOffset(int offset) {
        wheelView.setOffset(offset);
        return this;
    }

    public WheelDialog setItems(String[] items) {
        // Arrays.asList wraps the array in a fixed-size list rather than copying it.
        wheelView.setItems(Arrays.asList(items));
        return this;
    }

    public WheelDialog setItems(ArrayList<String> items) {
        wheelView.setItems(items);
        return this;
    }

    public WheelDialog setSelection(int index) {
        wheelView.setSeletion(index);
        return this;
    }


    public WheelDialog setPositiveListener(WheelSelectListener listener) {
        builder.setPositiveButton(android.R.string.ok, WheelPositiveClickListener.create(this, listener));
        return this;
    }

    final void onPositiveClick(WheelSelectListener listener, DialogInterface dialogInterface, int i) {
        // The index is read when OK is tapped, so it reflects the wheel's position at that moment;
        // the dialog and button arguments are not used.
        listener.onSelected(wheelView.getSeletedIndex());
    }

    public void show() {
        // Creates and shows a new AlertDialog from the builder on each call.
        builder.show();
    }

    static void onCancel(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

}
