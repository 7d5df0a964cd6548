/*
 * Lists the names given to newInstance and tells the host activity, through DistrictCallback,
 * which name was tapped. The names are kept in the argument bundle and read back in onCreate into
 * an ArrayAdapter with the stock one-line layout. The host is cast to the callback when attached
 * and dropped when detached, and onListItemClick only reports while a host is attached.
 */
package com.aldato.dududiary.activities.join_class;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class DistrictListFragment extends ListFragment {

    private static final String ARG_PROVINCES = "provinces";

    private ArrayList<String> provinces;

    private DistrictCallback listener;


    /**
     * Storing the list in the arguments bundle lets onCreate read it back whenever the fragment is
     * created.
     */
    public static DistrictListFragment newInstance(ArrayList<String> provinces) {
        DistrictListFragment fragment = new DistrictListFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PROVINCES, provinces);

        fragment.setArguments(args);
        return fragment;
    }

    public DistrictListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            provinces = getArguments().getStringArrayList(ARG_PROVINCES);
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, provinces);
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host that does not implement DistrictCallback is rejected here with a
            // ClassCastException carrying the activity's string form.
            listener = (DistrictCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (listener != null) {
            // The adapter shows provinces in order, so the clicked position maps straight to the
            // name passed to onDistrictSelected.
            String provinceName = provinces.get(position);
            listener.onDistrictSelected(provinceName);
        }
    }


    public interface DistrictCallback {
        public void onDistrictSelected(String cityName);
    }

}
