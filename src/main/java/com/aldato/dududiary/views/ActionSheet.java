/*
 * Shows a bottom-anchored popup list of options built from plain strings or string resource ids.
 * buildView inflates the sheet, then adds one Button per option, tagged with its Integer index,
 * and after each button a one-pixel divider tagged "d" plus that index; these tags let
 * setItemVisibility find both views later. Tapping an option reports its index to the listener and
 * dismisses the popup, while the cancel button only dismisses. The listener starts as a no-op, so
 * onClick can call it even if setListener is never used.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

public class ActionSheet extends PopupWindow implements View.OnClickListener {
    private static final String TAG = AvatarActionSheet.class.getSimpleName();

    private Context             context;

    private TextView            titleView;
    private LinearLayout        optionsList;
    private ActionSheetListener listener;

    /**
     * Option button height, passed through DDUtils.dpToPx before use.
     */
    private static final int    ITEM_HEIGHT = 55;

    public ActionSheet(Context context, String title, ArrayList<String> items) {
        this.listener = new NoOpActionSheetListener();
        this.context = context;
        buildView(title, items);
    }

    /**
     * Each vararg is a string resource id resolved through the context before the sheet is built,
     * so ActionSheet(ctx, null, a, b) gives two options in that order.
     */
    public ActionSheet(Context context, String title, int... items) {
        this.listener = new NoOpActionSheetListener();
        this.context = context;

        ArrayList<String> list = new ArrayList<String>();
        for (int i : items) {
            list.add(this.context.getString(i));
        }

        buildView(title, list);
    }

    public void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Index i is boxed to an Integer, which matches the button's tag by equals, and the divider is
     * looked up by the String tag "d" + i. When no option has index i, nothing changes.
     */
    public void setItemVisibility(int i, int visibility) {
        View view = optionsList.findViewWithTag(i);
        if (view != null) {
            View divider = optionsList.findViewWithTag("d" + i);
            view.setVisibility(visibility);
            divider.setVisibility(visibility);
        }
    }

    private void buildView(String title, ArrayList<String> items) {
        View view = View.inflate(context, R.layout.action_sheet_popup, null);
        titleView = (TextView) view.findViewById(R.id.action_title);

        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        setAnimationStyle(R.style.window_popup_animation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        setContentView(view);

        // On older platform versions a PopupWindow closes on an outside touch or back press only
        // when it has a background, so an empty drawable is set.
        setBackgroundDrawable(new BitmapDrawable());

        optionsList = (LinearLayout) view.findViewById(R.id.options_list);
        for (int i = 0; i < items.size(); i++) {
            Button item = new Button(context);
            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DDUtils.dpToPx(context, ITEM_HEIGHT)));
            item.setBackgroundResource(R.drawable.bt_nobgd);
            item.setTextColor(Color.parseColor("#585858"));
            item.setTextSize(18);
            item.setText(items.get(i));
            // The tag is the option index reported to onActionSheetItemClick.
            item.setTag(i);
            item.setOnClickListener(this);
            optionsList.addView(item);

            // Every option, the last one included, gets a divider after it, so optionsList holds
            // button, divider, button, divider and so on.
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#dddddd"));
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            divider.setTag("d" + i);
            optionsList.addView(divider);
        }

        Button cancelButton = (Button) view.findViewById(R.id.item_cancel);
        cancelButton.setOnClickListener(this);
    }

    /**
     * index is a child position in optionsList, not an option index: buttons sit at even
     * positions, so option 2 is child 4.
     */
    public void setItemTextColor(int index, String color) {
        Button button = (Button) optionsList.getChildAt(index);
        button.setTextColor(Color.parseColor(color));
    }

    public void setListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The cancel button is told apart by its id; every other view routed here is an option
        // button carrying an Integer tag.
        if (view.getId() == R.id.item_cancel) {
            dismiss();
        } else {
            int index = (Integer) view.getTag();
            listener.onActionSheetItemClick(index);
            dismiss();
        }
    }

    /**
     * Default listener that ignores clicks, keeping listener non-null until setListener replaces
     * it.
     */
    private class NoOpActionSheetListener implements ActionSheetListener {
        @Override
        public void onActionSheetItemClick(int index) {

        }
    }

    public interface ActionSheetListener {
        void onActionSheetItemClick(int index);
    }

    /**
     * Placement is left to DimmedPopupHelper, which is asked to show this popup at the bottom with
     * zero offsets.
     */
    public void show() {
        new DimmedPopupHelper(context, this).showAt(Gravity.BOTTOM, 0 ,0);
    }
}
