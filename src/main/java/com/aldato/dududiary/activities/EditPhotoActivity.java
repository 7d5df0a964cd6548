/*
 * Shows the photos passed in extras_key_photos one per page in a ViewPager and titles the screen
 * with the current position and the total. The user can delete the current photo after confirming
 * a dialog. The adapter, the title and the delete logic all share one list, and finish() returns
 * that list, possibly trimmed, with RESULT_OK. An ImageFetcher sized to the screen loads page
 * images through a cache and is paused, resumed and closed along with the activity.
 */
package com.aldato.dududiary.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.fragments.EditPhotoFragment;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.utilities.ImageUtils.ImageCache;
import com.aldato.dududiary.utilities.ImageUtils.ImageFetcher;

import java.util.ArrayList;

public class EditPhotoActivity extends DDPopupActivity {
    /**
     * Intent extra with the index of the photo to open first; it defaults to 0.
     */
    public static final String EXTRA_SELECTED = "extra_selected";
    private static final String TAG = "EditPhotoActivity";
    /**
     * Name of this screen's image cache.
     */
    private static final String POST_PHOTOS_KEY = "post_photos";

    private com.aldato.dududiary.views.ViewPager viewPager;
    private ArrayList<ImageItem> imageItems;
    private PhotoPagerAdapter adapter;
    private ImageFetcher photoLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        // A missing list becomes empty, so size() and the adapter never see null.
        imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extras_key_photos");

        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }

        int selectedPhoto = getIntent().getIntExtra(EXTRA_SELECTED, 0);

        initPhotoLoader();

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = (com.aldato.dududiary.views.ViewPager) this.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(selectedPhoto);

        updateTitle();
    }

    private void initPhotoLoader() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, POST_PHOTOS_KEY);
        // Sets the memory cache share to 0.25f and sizes the fetcher to the screen's pixel width
        // and height, for example 1080 by 1920.
        cacheParams.setMemCacheSizePercent(0.25f);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        photoLoader = new ImageFetcher(this, dm.widthPixels, dm.heightPixels);
        photoLoader.addImageCache(this.getSupportFragmentManager(), cacheParams);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the title in step as the user swipes.
            updateTitle();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void updateTitle() {
        // Positions are shown starting from 1: the second of five photos passes 2 and 5 to
        // count_string.
        setTitle(getString(R.string.count_string, viewPager.getCurrentItem() + 1, imageItems.size()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_photos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete_photo_title);
            builder.setMessage(R.string.delete_photo_message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Picks the page to show after the current one is removed. Deleting the last
                    // of three (index 2) leaves size 2, so index 1 is shown; deleting index 0
                    // keeps 0; deleting index 1 of three keeps 1, which now holds the next photo.
                    int newItem = 0;
                    int currentItem = viewPager.getCurrentItem();
                    imageItems.remove(currentItem);
                    // Removing the only photo closes the screen and returns the empty list through
                    // finish().
                    if (imageItems.size() == 0) {
                        finish();
                    } else {
                        if (currentItem == imageItems.size()) {
                            newItem = imageItems.size() - 1;
                        } else if (currentItem == 0) {
                            viewPager.setCurrentItem(0);
                        } else {
                            newItem = currentItem;
                        }

                        // notifyDataSetChanged makes the pager call getItemPosition, which drops
                        // the removed photo's page, before the new position is set.
                        adapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(newItem);

                        updateTitle();
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Every finish(), including the one after the last delete, returns the current list with
        // RESULT_OK.
        intent.putExtra("extras_key_photos", imageItems);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Each page's fragment gets the shared photoLoader to load its image.
            EditPhotoFragment fragment = EditPhotoFragment.newInstance(imageItems.get(i));
            fragment.setListener(photoLoader);
            return fragment;
        }

        @Override
        public int getCount() {
            return imageItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // A fragment whose photo is no longer in the list gets POSITION_NONE, so the pager
            // discards that page after notifyDataSetChanged; pages whose photo remains are kept.
            // indexOf depends on ImageItem's equals.
            if (object instanceof EditPhotoFragment) {
                ImageItem imageItem = ((EditPhotoFragment) object).getImageItem();
                int index = imageItems.indexOf( imageItem );
                if ( index != -1 ) {
                    return POSITION_UNCHANGED;
                }
            }

            return POSITION_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets loads run again after onPause told them to stop early.
        photoLoader.setExitTasksEarly(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, loads are unpaused, told to stop early, and the cache is flushed; onResume
        // undoes the early stop.
        photoLoader.setPauseWork(false);
        photoLoader.setExitTasksEarly(true);
        photoLoader.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the image cache once the screen is destroyed; photoLoader isn't used after this.
        photoLoader.closeCache();
    }

    @Override
    public String getAnalyticsPageName() {
        return "图片浏览删除页面";
    }
}
