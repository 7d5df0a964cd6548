/*
 * Popup list of image buckets that shows each bucket's name, first image, image count and a
 * selection marker, and reports the tapped bucket to a listener. The constructor passes the view,
 * size, a true flag and the bucket list to ImagePopupWindow. initViews builds an adapter over the
 * inherited items, and bindListeners handles clicks. Selection is single: a click clears the flag
 * on every bucket, sets it on the tapped one and refreshes the list before the callback runs.
 */
package com.aldato.dududiary.imagechoose;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.DDCommonAdapter;
import com.aldato.dududiary.activities.adapters.ViewHolder;

import java.util.List;

public class GalleryListPopupWindow extends ImagePopupWindow<ImageBucket> {

    private ListView mListView;
    private DDCommonAdapter mAdapter;

    private OnImageBucketSelectListener mImageBucketSelected;

    public GalleryListPopupWindow(int width, int height, List<ImageBucket> datas, View convertView) {
        super(convertView, width, height, true, datas);
    }

    @Override
    public void initViews() {
        mListView = (ListView) findView(R.id.gallery_list);
        mAdapter = new DDCommonAdapter<ImageBucket>(context, items,
                R.layout.gallery_list_item) {

            @Override
            public void convert(ViewHolder helper, int position) {
                ImageBucket item = getItem(position);

                helper.setText(R.id.id_dir_item_name, item.getName());
                helper.loadImage(R.id.id_dir_item_image, item.getFirstImagePath());
                // The count is followed by the 张 suffix, so 12 images show as 12张.
                helper.setText(R.id.id_dir_item_count, item.getCount() + "张");

                // select image show.
                View selectedView = helper.findView(R.id.selected_view);
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // bucket is selected.
                if (item.selected()) {
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    selectedView.setVisibility(View.INVISIBLE);
                }
            }
        };

        mListView.setAdapter(mAdapter);
    }

    public interface OnImageBucketSelectListener {
        public void selected(ImageBucket imageBucket);
    }

    public void setOnImageBucketSelectListener(OnImageBucketSelectListener mImageDirSelected) {
        this.mImageBucketSelected = mImageDirSelected;
    }

    @Override
    public void bindListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, clicks change nothing, not even the selection marker.
                if (mImageBucketSelected != null) {

                    for (ImageBucket bucket : items) {
                        bucket.setSelected(false);
                    }

                    items.get(position).setSelected(true);

                    // The refresh must come after the flag changes so that the old row's marker
                    // hides and the new one shows.
                    mAdapter.notifyDataSetChanged();

                    mImageBucketSelected.selected(items.get(position));
                }
            }
        });
    }

    @Override
    protected void applyOptions(Object... params) {

    }

    @Override
    public void initData() {

    }

}
