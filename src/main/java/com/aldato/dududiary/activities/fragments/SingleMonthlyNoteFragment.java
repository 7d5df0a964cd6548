/*
 * Shows one monthly note with its title, text and optional photo. newInstance wraps the
 * DDNoteContent with Parcels into the arguments, onCreate unwraps it, and onCreateView fills the
 * views. When the note has a photo, Picasso loads its medium image, and only a successful load
 * enables the image and attaches this fragment as its click listener. A click on the image opens
 * ImageDetailActivity on a one-photo list.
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

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.ImageDetailActivity;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

import org.parceler.Parcels;

public class SingleMonthlyNoteFragment extends Fragment implements View.OnClickListener
{
    private DDNoteContent note;
    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;

    public SingleMonthlyNoteFragment()
    {
    }

    public static SingleMonthlyNoteFragment newInstance(DDNoteContent ddnotecontent)
    {
        SingleMonthlyNoteFragment singlemonthlynotefragment = new SingleMonthlyNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extras_key_monthly_note_content", Parcels.wrap(ddnotecontent));
        singlemonthlynotefragment.setArguments(bundle);
        return singlemonthlynotefragment;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Without arguments note stays null, yet onCreateView reads it, so instances should come
        // from newInstance.
        if(getArguments() != null)
            note = Parcels.unwrap(getArguments().getParcelable("extras_key_monthly_note_content"));
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_single_mnote, viewgroup, false);
        DDUtils.setupView(getActivity(), view);
        titleView = (TextView)view.findViewById(R.id.note_title);
        contentView = (TextView)view.findViewById(R.id.note_content);
        imageView = (ImageView)view.findViewById(R.id.note_image);
        // The layout's executor view is hidden for every note shown here.
        view.findViewById(R.id.executor).setVisibility(View.GONE);
        contentView.setText(note.text);
        titleView.setText(note.title);
        if(note.photo != null){
            // The image stays disabled until the photo has loaded, so a tap on the placeholder
            // does nothing. After a failed load it stays disabled and gets no click listener.
            imageView.setEnabled(false);
            Picasso.with(getActivity()).load(ImageUrls.getFullUrl(note.photo.mediumUrl)).placeholder(R.drawable.post_image_placeholder)
                    .into(imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            imageView.setEnabled(true);
                            imageView.setOnClickListener(SingleMonthlyNoteFragment.this);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }else{
            imageView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onClick(View view)
    {
        // The id check keeps out clicks from other views, though only the image gets this
        // listener.
        if(view.getId() == R.id.note_image)
        {
            DDPhoto photo = note.photo;
            if(photo != null)
            {
                ArrayList<DDPhoto> photoList = new ArrayList<>();
                photoList.add(photo);
                // The single photo is opened at index 0, and the tapped image view is passed along
                // with it.
                ImageDetailActivity.startFromPhotos(getActivity(), imageView, photoList, 0, true);
            }
        }
    }
}
