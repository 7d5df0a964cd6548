/*
 * Shows a grid of photos from one device image folder, with a camera tile first, and lets the user
 * pick up to a limit before returning the picks as an activity result. onCreate starts a
 * background folder query whose message, handled on the main thread, picks the starting folder,
 * builds the folder popup and starts the image loader. Loader results refill the shared image list
 * that ImageGridAdapter draws from, offset by one for the camera tile. Taps toggle items in a set
 * plus an ordered list, both kept in step. Choosing another folder in the popup restarts the same
 * loader.
 */
package com.aldato.dududiary.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.imagechoose.FolderPopupWindow;
import com.aldato.dududiary.imagechoose.ImageFolder;
import com.aldato.dududiary.imagechoose.ImageGalleryHelper;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.imagechoose.ImageItemLoader;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImageUtils.ImageCache;
import com.aldato.dududiary.utilities.ImageUtils.ImageFetcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhotoGalleryActivity extends DDPopupActivity
        implements LoaderManager.LoaderCallbacks<Object>, View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        FolderPopupWindow.OnFolderSelectListener {

    private static final String TAG = "PhotoGalleryActivity";

    /**
     * Set to true in the result when the camera tile ends the activity; the current selection
     * travels with it under "extras_key_photos".
     */
    public static final String EXTRA_TAKE_PHOTO = "extras_take_photo";

    @Bind(android.R.id.list)
    GridView mGridView;
    @Bind(R.id.id_bottom_bar)
    View mBottomBar;

    @Bind(R.id.dim_view)
    View mDimView;
    @Bind(R.id.gallery_name)
    TextView mCurrentGalleryName;
    @Bind(R.id.gallery_photo_count)
    TextView mGalleryPhotoCnt;
    @Bind(R.id.gallery_tip)
    ImageView mGalleryTip;

    private FolderPopupWindow dirPopup;

    /**
     * Replaced as a whole by the background thread in onCreate, then read by the handler and
     * passed to the folder popup.
     */
    private ArrayList<ImageFolder> galleries = new ArrayList<>();
    /**
     * Null until the query handler picks a folder; updateGalleryHeader and onCreateLoader both
     * dereference it, which is why the loader is started only after it is set.
     */
    private ImageFolder currentGallery;
    private int screenHeight;

    ImageGridAdapter photoAdapter;
    // indexed images within the gallery
    private List<ImageItem> galleryImages;
    // thumbnail loader
    private ImageFetcher imageFetcher;
    private static final String THUMB_CACHE_DIR = "thumbs";
    // done button in the action bar
    private Button doneButton;

    private int thumbnailSize;
    private int thumbnailSpacing;
    /**
     * Both collections hold the same items: the set answers membership checks, while the list
     * keeps tap order and is what goes into the result Intent.
     */
    private HashSet<ImageItem> selectedSet = new HashSet<>();
    private ArrayList<ImageItem> selectedList = new ArrayList<>();

    private int maxPhotoCount;
    private Uri photoUri;
    public static Bitmap sharedBitmap;
    private ImageItem pendingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        readMaxPhotoLimit(getIntent());

        // Created in onCreate on the main thread, so handleMessage runs there and may touch views
        // even though the message is sent from a worker thread. The message's what code is not
        // checked.
        galleryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // find the first directory with most photos
                int maxCount = 0;
                // Picks the folder with the highest count, the first one winning ties because the
                // test is strict. For counts [A 5, camera 3, C 10], current becomes A and then C.
                // For [camera 3, C 10], the camera folder becomes current and the loop stops
                // before C.
                for (ImageFolder gallery : galleries) {
                    if (gallery.getCount() > maxCount) {
                        maxCount = gallery.getCount();
                        currentGallery = gallery;
                    }
                    // stop once the default camera folder is chosen
                    if (currentGallery != null && currentGallery.equals(ImageGalleryHelper.cameraDirectory)) {
                        break;
                    }
                }
                if (currentGallery != null) {
                    currentGallery.setSelected(true);
                    updateGalleryHeader();
                    setupDirPopup();

                    // Loader id 0 is started here only once, after currentGallery is set; later
                    // folder changes go through restartLoader.
                    getSupportLoaderManager().initLoader(0, null, PhotoGalleryActivity.this);
                    mBottomBar.setVisibility(View.VISIBLE);
                } else {
                    // no gallery found with photos
                    mBottomBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(PhotoGalleryActivity.this, R.string.error_no_photo_gallery_found,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };


        // used for the directory popup height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Kept only to size the folder popup at 70% of the screen height.
        screenHeight = displayMetrics.heightPixels;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.gallery_action_bar);
        actionBar.setDisplayShowCustomEnabled(true);

        mBottomBar.setOnClickListener(this);
        // doneButton lives in the custom action bar view just set, and it must be found before
        // updateDoneButton runs below.
        doneButton = (Button) actionBar.getCustomView().findViewById(R.id.done);
        doneButton.setOnClickListener(this);

        // restore selection
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> restoredList =
                (ArrayList<ImageItem>) getIntent().getSerializableExtra("extras_key_photos");
        // Items passed in by the caller start out selected. Both collections get them: the set
        // drops repeated items, while the list keeps every entry it is given.
        if (restoredList != null) {
            selectedSet.addAll(restoredList);
            selectedList.addAll(restoredList);
        }
        updateDoneButton();

        galleryImages = new ArrayList();
        setupThumbnailLoader();
        setupGridView();

        // galleryHandler is assigned above before this thread starts, so the message always has a
        // receiver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                galleries = ImageGalleryHelper.queryFolders(PhotoGalleryActivity.this);
                galleryHandler.sendEmptyMessage(BUCKETS_QUERY_FINISHED);
            }
        }).start();
    }

    private void readMaxPhotoLimit(Intent intent) {
        // Falls back to 50 when the caller passes no limit.
        maxPhotoCount = intent.getIntExtra("max_photo_limit", 50);
    }

    private Handler galleryHandler;
    private static final int BUCKETS_QUERY_FINISHED = 0x11;


    private void updateDoneButton() {
        // Enabled and visible only when something is selected. The label shows the count against
        // the limit, and a 300 ms fade-in runs only on the change from hidden to shown.
        doneButton.setEnabled(selectedSet.size() > 0);
        if (selectedSet.size() == 0) {
            doneButton.setText(R.string.done);
            doneButton.setVisibility(View.INVISIBLE);
        } else {
            doneButton.setText(getString(R.string.done_with_count, selectedSet.size(), maxPhotoCount));
            if (doneButton.getVisibility() != View.VISIBLE) {
                doneButton.setAlpha(0.0f);
                doneButton.setVisibility(View.VISIBLE);
                doneButton.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        doneButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private void updateGalleryHeader() {
        mCurrentGalleryName.setText(currentGallery.getName());
        // Requires currentGallery to be non-null.
        mGalleryPhotoCnt.setText(currentGallery.getCount() + "张");
    }

    private void setupThumbnailLoader() {
        // read thumbnail size and spacing
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        // Thumbnails get a cache in the "thumbs" directory with half of the memory-cache budget.
        ImageCache.ImageCacheParams cache = new ImageCache.ImageCacheParams(this, THUMB_CACHE_DIR);
        cache.setMemCacheSizePercent(0.5F);

        imageFetcher = new ImageFetcher(this, thumbnailSize);
        imageFetcher.setLoadingImage(R.drawable.empty_photo);
        imageFetcher.addImageCache(getSupportFragmentManager(), cache);
    }

    private void setupGridView() {
        mGridView = (GridView) findViewById(android.R.id.list);
        photoAdapter = new ImageGridAdapter(this);
        mGridView.setAdapter(photoAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);

        // set constant column size
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A column count of 0 means the grid has not been measured yet. The listener
                // removes itself only once a positive column count is found, so a zero-width pass
                // simply waits for the next layout.
                if (photoAdapter.getNumColumns() == 0) {
                    final int width = mGridView.getWidth();
                    final int columnWidth = thumbnailSize + thumbnailSpacing;
                    // Example: width 1080, thumbnail 100 and spacing 4 give a column width of 104,
                    // so 10 columns, and a cell height of 1080 / 10 - 4 * 3 = 96.
                    int columnCount = (int) Math.floor(width / columnWidth);
                    if (columnCount > 0) {
                        final int cellWidth = (width / columnCount) - thumbnailSpacing * 3;
                        photoAdapter.setNumColumns(columnCount);
                        photoAdapter.setItemHeight(cellWidth);
                        DDUtils.removeGlobalLayoutListener(mGridView, this);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The exit-early flag set in onPause is cleared here, and the grid redraws so visible
        // thumbnails are requested again.
        imageFetcher.setExitTasksEarly(false);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused work is released before the flag is set and the cache is flushed, so a pause
        // during a fling does not leave work held.
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is closed only here, after the last onPause flush.
        imageFetcher.closeCache();
    }


    private boolean isSelected(ImageItem item) {
        return selectedSet.contains(item);
    }

    private int getSelectedCount() {
        return selectedSet.size();
    }

    private void selectPhoto(ImageItem item) {
        // The contains check keeps the list free of duplicates.
        if (!selectedSet.contains(item)) {
            selectedList.add(item);
            selectedSet.add(item);
        }
        updateDoneButton();
    }

    private void deselectPhoto(ImageItem item) {
        if (selectedSet.contains(item)) {
            selectedList.remove(item);
            selectedSet.remove(item);
        }
        updateDoneButton();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int selectedCount = getSelectedCount();

        // launch camera
        if (position == 0) {
            if (selectedCount >= maxPhotoCount) {
                Toast.makeText(this, "最多选择" + maxPhotoCount + "张图片", Toast.LENGTH_LONG).show();
            } else {
                Intent data = new Intent();
                data.putExtra(EXTRA_TAKE_PHOTO, true);
                data.putExtra("extras_key_photos", selectedList);
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            // Grid positions are one ahead of galleryImages because of the camera tile, so
            // position 5 maps to index 4.
            final ImageItem item = galleryImages.get(position - 1);

            if (isSelected(item)) {
                deselectPhoto(item);
            } else if (selectedCount < maxPhotoCount) {
                selectPhoto(item);
            } else {
                Toast.makeText(this, "最多选择" + maxPhotoCount + "张图片", Toast.LENGTH_LONG).show();
            }
            // Redraws every cell so the check marks match the new selection.
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Thumbnail work is paused during a fling only on platforms before Honeycomb; any other
        // scroll state resumes it.
        if (scrollState == SCROLL_STATE_FLING) {
            if (!DDUtils.isHoneycombOrLater()) {
                imageFetcher.setPauseWork(true);
            }
        } else {
            imageFetcher.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Loads images from the folder that is current when the loader is created or restarted.
        return new ImageItemLoader(this, currentGallery.getFolderPath());
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // A folder pick leaves the popup open until the new images arrive, and it is closed here.
        if (dirPopup != null && dirPopup.isShowing()) {
            dirPopup.dismiss();
        }
        galleryImages.clear();
        // The same list instance is cleared and refilled, so the adapter keeps seeing current
        // data.
        galleryImages.addAll((ArrayList<ImageItem>) data);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        // Emptying the list leaves the adapter with only the camera tile.
        galleryImages.clear();
        photoAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.done) {
            finishWithSelection();
        } else if (id == R.id.id_bottom_bar) {
            // dirPopup exists only after the query handler found a folder, so before that the
            // bottom bar does nothing. The dim view fades in over 200 ms and the arrow turns 180
            // degrees.
            if (dirPopup != null) {
                dirPopup.setAnimationStyle(R.style.window_popup_animation);
                dirPopup.showAsDropDown(mBottomBar);
                mDimView.setAlpha(0.0f);
                mDimView.setVisibility(View.VISIBLE);
                mDimView.animate().alpha(1.0f).setDuration(200);
                mGalleryTip.animate().rotationBy(180).setDuration(400);
            }
        }
    }

    private void finishWithSelection() {
        // return the selected photo list
        Intent data = new Intent();
        data.putExtra("extras_key_photos", selectedList);
        setResult(RESULT_OK, data);
        finish();
    }


    private void setupDirPopup() {
        // Full width and 70% of the screen height; for example, 1920 pixels give 1344.
        dirPopup = new FolderPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7), galleries,
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.gallery_list_dir, null));
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDimView.setVisibility(View.INVISIBLE);
                mGalleryTip.animate().rotationBy(180).setDuration(400);
            }
        });
        dirPopup.setOnFolderSelectListener(this);
    }

    @Override
    public void onFolderSelected(ImageFolder gallery) {
        // The selection is kept across folder changes, because only the folder and its images
        // change.
        currentGallery = gallery;
        updateGalleryHeader();
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public String getPageTitle() {
        return "相册";
    }


    class ImageGridAdapter extends BaseAdapter {
        private static final String TAG = "ImageGridAdapter";

        private int columnCount = 0;
        private int itemHeight;
        private AbsListView.LayoutParams itemLayoutParams;
        private Context context;

        public ImageGridAdapter(Context context) {
            super();
            this.context = context;
            itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getCount() {
            // One more cell than there are images, for the camera tile; 12 images give 13 cells.
            return galleryImages != null ? galleryImages.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; click handling reads galleryImages directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public int getItemViewType(int position) {
            // Two view types keep the camera cell and the photo cells in separate recycling pools.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (position == 0) {
                // The camera view carries no tag, while photo views carry a ViewHolder. A recycled
                // view that has a tag therefore cannot be reused here and is replaced.
                if (view == null || view.getTag() != null) {
                    ImageView imgView = new ImageView(context);
                    view = imgView;
                    imgView.setBackgroundResource(R.drawable.camera_shot_bg);
                    imgView.setImageResource(R.drawable.camera_shot);
                    imgView.setScaleType(ImageView.ScaleType.CENTER);
                    view.setLayoutParams(itemLayoutParams);
                } else {
                    view.setLayoutParams(itemLayoutParams);
                }
            } else {
                ViewHolder holder;

                // An untagged convertView is the camera cell, so a fresh photo cell is inflated
                // instead.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new ViewHolder();
                    view = View.inflate(context, R.layout.item_image_grid, null);
                    holder.imageView = (ImageView) view.findViewById(R.id.image);
                    holder.checkView = (ImageView) view.findViewById(R.id.select_view);
                    view.setTag(holder);
                    view.setLayoutParams(itemLayoutParams);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                // Recycled cells made before setItemHeight ran still have the old height and are
                // given the current parameters.
                if (view.getLayoutParams().height != itemHeight) {
                    view.setLayoutParams(itemLayoutParams);
                }

                final ImageItem item = galleryImages.get(position - 1);
                // The fetcher loads the thumbnail into the holder's image view by path.
                imageFetcher.loadImage(item.path, holder.imageView);

                if (isSelected(item)) {
                    holder.checkView.setImageResource(R.drawable.checked_circle);
                } else {
                    holder.checkView.setImageResource(R.drawable.unchecked_circle_grey);
                }
            }
            return view;
        }

        /**
         * Does nothing if the height is unchanged; otherwise it builds new parameters with that
         * height, passes the size to the fetcher and redraws.
         */
        public void setItemHeight(int itemHeight) {
            if (itemHeight == this.itemHeight) {
                return;
            }
            this.itemHeight = itemHeight;
            itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.itemHeight);
            imageFetcher.setImageSize(itemHeight);
            notifyDataSetChanged();
        }

        public void setNumColumns(int columnCount) {
            this.columnCount = columnCount;
        }

        public int getNumColumns() {
            return columnCount;
        }

        /**
         * Caches a photo cell's two image views so getView skips findViewById when reusing the
         * cell.
         */
        private class ViewHolder {
            ImageView imageView;
            ImageView checkView;
        }
    }
}
