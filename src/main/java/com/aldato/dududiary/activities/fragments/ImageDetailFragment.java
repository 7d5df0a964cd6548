/*
 * Shows one DDPhoto in a zoomable view. The thumbnail loads into a plain ImageView first while
 * Picasso fetches the large image into a held Target. When the large bitmap arrives it goes into
 * the ScaleImageView, and the thumbnail is hidden after the next layout. Taps go to the host
 * through OnImageViewPagerClickListener, which onAttach requires. Long presses save media in
 * ImageDetailActivity or share it in ArchivePostDetailActivity.
 */
package com.aldato.dududiary.activities.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.ArchivePostDetailActivity;
import com.aldato.dududiary.activities.ImageDetailActivity;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.utilities.DDUtils;

public class ImageDetailFragment extends BaseAnalyticsFragment
{
    private DDPhoto photo;
    private static final String EXTRA_IMAGE_DATA = "extra_image_data";
    private ScaleImageView scaleImageView;
    private ImageView thumbView;
    /**
     * Assigned in onAttach, which runs before onCreateView installs the tap handler that calls it.
     */
    OnImageViewPagerClickListener listener;
    /**
     * Upper zoom limit, applied to the scale view each time a large bitmap is set.
     */
    private static final float MAX_SCALE = 6;
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the target alive until
     * the large image arrives.
     */
    private PicassoImageTarget largeImageTarget;

    public static ImageDetailFragment newInstance(DDPhoto photo)
    {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_IMAGE_DATA, photo);
        fragment.setArguments(args);

        return fragment;
    }

    public ImageDetailFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Missing arguments leave photo null, but onActivityCreated reads its URLs, so the
        // fragment is expected to be made through newInstance.
        photo = getArguments() != null ? (DDPhoto) getArguments().getSerializable(EXTRA_IMAGE_DATA) : null;
        largeImageTarget = new PicassoImageTarget();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        scaleImageView = (ScaleImageView) v.findViewById(R.id.imageView);
        thumbView = (ImageView) v.findViewById(R.id.imageThumbView);
        // The thumbnail starts visible and stays until the large bitmap has been laid out, so
        // something is on screen while the large image loads.
        thumbView.setVisibility(View.VISIBLE);
        scaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(v);
            }
        });
        // These instanceof checks choose the long-press action by host, and a host of neither type
        // gets no long-click listener. The casts in the two press handlers rely on this match.
        if(getActivity() instanceof ImageDetailActivity)
            scaleImageView.setOnLongClickListener(ImageDetailLongClickListener.create(this));
        if(getActivity() instanceof ArchivePostDetailActivity)
            scaleImageView.setOnLongClickListener(ArchiveLongClickListener.create(this));
        return v;
    }

    /**
     * Returns false, so the long click is not reported as consumed even after saving has started.
     */
    final boolean onImageLongPress(View view)
    {
        if(getActivity() != null)
            ((ImageDetailActivity)getActivity()).saveMedia(view, false);
        return false;
    }

    private boolean onArchiveLongPress(View view)
    {
        if(getActivity() != null)
        {
            ((ArchivePostDetailActivity)getActivity()).shareMedia(view, false);
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Both loads start once the activity exists, because Picasso.with needs a context. The
        // thumbnail goes straight into its view and the large image into the held target.
        Picasso.with(getActivity()).load(photo.getThumbUrl()).into(thumbView);
        Picasso.with(getActivity()).load(photo.getLargeUrl()).into(largeImageTarget);
        // the result of this check is not used
        if(View.OnClickListener.class.isInstance(getActivity()) && DDUtils.isHoneycombOrLater());
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The host must implement the interface, and a failing cast is rethrown with a message
            // naming the activity.
            listener = (OnImageViewPagerClickListener) activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnImageViewPagerClickListener");
        }
    }

    public DDPhoto getPhoto()
    {
        return photo;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    // lets the archive long-click listener reach the private handler
    static boolean dispatchArchiveLongPress(ImageDetailFragment fragment, View view)
    {
        return fragment.onArchiveLongPress(view);
    }

    private class PicassoImageTarget implements Target
    {

        @Override
        public void onBitmapFailed(Drawable errorDrawable)
        {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
        {
            scaleImageView.setImageBitmap(bitmap);
            scaleImageView.setMaxScale(MAX_SCALE);
            // The thumbnail is hidden only after a layout pass, so the large bitmap is already on
            // screen when it goes. The layout listener removes itself after the first layout.
            scaleImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    scaleImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    thumbView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public interface OnImageViewPagerClickListener
    {
        void onImageClick(View v);
    }
}
