/*
 * Shows one chosen image. newInstance stores the ImageItem under a bundle key, onCreate reads it
 * back, and onCreateView asks the callback given through setListener to load the item's path into
 * the inflated ImageView. setListener must therefore be called before the view is created, because
 * onCreateView uses the listener directly.
 */
package com.aldato.dududiary.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.utilities.ImageUtils.ImageLoadCallback;

public class EditPhotoFragment extends BaseAnalyticsFragment
{
    private static final String TAG = "EditPhotoFragment";
    private ImageItem imageItem;
    private ImageLoadCallback listener;

    public EditPhotoFragment()
    {
    }

    public static EditPhotoFragment newInstance(ImageItem imageitem)
    {
        EditPhotoFragment editphotofragment = new EditPhotoFragment();
        Bundle bundle = new Bundle();
        // onCreate reads this same key back, so both places must change together.
        bundle.putParcelable("extras_key_photo", imageitem);
        editphotofragment.setArguments(bundle);
        return editphotofragment;
    }

    public ImageItem getImageItem()
    {
        return imageItem;
    }

    public void setListener(ImageLoadCallback imageloadcallback)
    {
        listener = imageloadcallback;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if(getArguments() != null)
            imageItem = (ImageItem)getArguments().getParcelable("extras_key_photo");
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_edit_photo, viewgroup, false);
        ImageView imageview = (ImageView)view.findViewById(R.id.imageView);
        // Loading is delegated, so this fragment does not decide how the image is fetched or
        // decoded.
        listener.loadImage(imageItem.path, imageview);
        return view;
    }
}
