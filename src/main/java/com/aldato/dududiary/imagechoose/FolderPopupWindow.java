/*
 * A popup listing image folders with cover, name and image count, marking the selected one. A
 * click makes that folder the only selected one, redraws the list and reports it to the listener.
 * The base constructor calls initViews and then bindListeners, so the list view is looked up in
 * the anchor view's hierarchy during construction.
 */
package com.aldato.dududiary.imagechoose;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.BaseItemAdapter;
import com.aldato.dududiary.activities.adapters.ViewHolder;

import java.util.List;

public class FolderPopupWindow extends ImagePopupWindow<ImageFolder>  {

    // ui element
    private ListView listView;

    // adapter
    private BaseItemAdapter adapter;

    // listener
    private OnFolderSelectListener listener;

    /**
     * The folder list is kept as given, so selection flags are set on the caller's ImageFolder
     * objects.
     */
    public FolderPopupWindow(int width, int height, List<ImageFolder> items, View anchorView) {
        super(anchorView, width, height, true, items);
    }

    @Override
    protected void applyOptions(Object... options) {
        // do nothing
    }

    /**
     * Runs from the superclass constructor before this class's field initializers, so listView and
     * adapter must keep no initializer or they would be reset afterwards.
     */
    @Override
    public void initViews() {
        listView = (ListView) findView(R.id.gallery_list);
        adapter = new BaseItemAdapter<ImageFolder>(context, items, R.layout.gallery_list_item) {
            @Override
            public void bindViewHolder(ViewHolder holder, int position) {
                ImageFolder folder = getItem(position);
                holder.setText(R.id.id_dir_item_name, folder.getName());
                holder.loadImage(R.id.id_dir_item_image, folder.getCoverUri());
                // Appends a fixed suffix to the image count.
                holder.setText(R.id.id_dir_item_count, folder.getCount() + "张");

                // selected state
                View selectedView = holder.findView(R.id.selected_view);
                if (folder.selected()) {
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    selectedView.setVisibility(View.INVISIBLE);
                }
            }
        };
        listView.setAdapter(adapter);
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, clicks change nothing, not even the selected mark.
                if (listener != null) {
                    // Clearing every folder first leaves exactly one selected after the click.
                    for (ImageFolder folder : items) {
                        folder.setSelected(false);
                    }
                    items.get(position).setSelected(true);
                    adapter.notifyDataSetChanged();
                    listener.onFolderSelected(items.get(position));
                }
            }
        });
    }

    @Override
    public void initData() {
        // data is bound in initViews
    }

    public interface OnFolderSelectListener {
        void onFolderSelected(ImageFolder folder);
    }
}
