/*
 * Shows a single note's title, text and optional photo. The note is passed in through newInstance
 * as a Parceler-wrapped argument and unwrapped in onCreate. onCreateView fills the views at once
 * and starts a Picasso load for the photo. Only a successful load enables the image and attaches
 * this fragment as its click listener, and onClick then opens the photo in ImageDetailActivity.
 */
package com.aldato.dududiary.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.ImageDetailActivity;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.network.DDURIUtils;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * A simple {@link Fragment} subclass.
 */
public class SingleMNoteFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only from the arguments in onCreate; onCreateView reads it without a null check, so the
     * fragment should be built with newInstance.
     */
    private DDNoteContent mNoteContent;
    private TextView mTitle;
    private TextView mContent;
    private ImageView mImage;

    public static SingleMNoteFragment newInstance(DDNoteContent note) {
        SingleMNoteFragment f = new SingleMNoteFragment();
        Bundle b = new Bundle();
        // This key must match the one read in onCreate.
        b.putParcelable("extras_key_monthly_note_content", Parcels.wrap(note));
        f.setArguments(b);
        return f;
    }
    public SingleMNoteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNoteContent = Parcels.unwrap(getArguments().getParcelable("extras_key_monthly_note_content"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_single_mnote, container, false);
        mTitle = (TextView) v.findViewById(R.id.note_title);
        mContent = (TextView) v.findViewById(R.id.note_content);
        mImage = (ImageView) v.findViewById(R.id.note_image);
        View executor = v.findViewById(R.id.executor);
        // The executor view in this layout is always hidden here.
        executor.setVisibility(View.GONE);

        mContent.setText(mNoteContent.text);
        mTitle.setText(mNoteContent.title);


        if (mNoteContent.photo != null) {
            // Disabled until the photo loads, so tapping the placeholder does nothing.
            mImage.setEnabled(false);
            Picasso.with(getActivity())
                    .load(DDURIUtils.encodedQuery(mNoteContent.photo.mediumUrl))
                    .placeholder(R.drawable.post_image_placeholder)
                    .into(mImage, new Callback() {

                        @Override
                        public void onSuccess() {
                            mImage.setEnabled(true);
                            mImage.setOnClickListener(SingleMNoteFragment.this);
                        }

                        // On a failed load the image stays disabled and gets no click listener.
                        @Override
                        public void onError() {

                        }
                    });
        } else {
            // With no photo, the image view is removed from the layout.
            mImage.setVisibility(View.GONE);
        }
        return v;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();


    }

    @Override
    public void onClick(View v) {
        // The fragment is registered only on the image, and the id check keeps any other view from
        // opening the viewer.
        if (v.getId() == R.id.note_image) {
            DDPhoto photo = mNoteContent.photo;
            if (photo != null) {
                // The viewer takes a list; here it holds just this photo and opens at index 0.
                ArrayList<DDPhoto> photos = new ArrayList<DDPhoto>();
                photos.add(photo);
                ImageDetailActivity.startFromPhotos(
                        getActivity(), mImage, photos, 0, true);
            }
        }
    }
}
