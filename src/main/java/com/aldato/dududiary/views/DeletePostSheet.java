/*
 * Untitled action sheet with a single delete item. A tap on it hands the post given at
 * construction to the PostListener set through setListener(PostListener), or to a do-nothing
 * listener until one is set.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.widget.BaseAdapter;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPost;

public class DeletePostSheet extends ActionSheet implements ActionSheet.ActionSheetListener {

    private Context context;
    private DDPost post;
    private PostListener postListener;
    private BaseAdapter adapter;

    public DeletePostSheet(Context context, DDPost post, BaseAdapter adapter) {
        super(context, null, R.string.action_sheet_menu_delete_post);

        postListener = new NoOpPostListener();
        this.context = context;
        this.post = post;
        this.adapter = adapter;


        // Passing this picks the ActionSheetListener overload, so taps reach
        // onActionSheetItemClick below.
        setListener(this);
    }

    public interface PostListener {
        public void onPostDelete(DDPost post);
    }

    @Override
    public void onActionSheetItemClick(int pos) {
        // Only position 0 exists; other positions do nothing.
        switch (pos) {
            case 0:
                postListener.onPostDelete(post);
                break;
        }
    }

    public void setListener(PostListener listener) {
        postListener = listener;
    }

    private class NoOpPostListener implements PostListener {
        @Override
        public void onPostDelete(DDPost ddPost) {

        }
    }
}
