/*
 * Displays the names supplied to newInstance as a simple list and passes the tapped name to the
 * host activity via ProvinceCallback. The list is put into the fragment's argument bundle and read
 * back in onCreate to build the adapter. onAttach casts the host to the callback and onDetach
 * clears it, so a click is forwarded only while the fragment is attached.
 */
package com.aldato.dududiary.activities.join_class;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link ProvinceCallback}
 * interface.
 */
public class ProvinceListFragment extends ListFragment {

    private static final String ARG_PROVINCES = "provinces";

    private ArrayList<String> provinces;

    private ProvinceCallback listener;


    /**
     * Keeping the names in the arguments bundle lets onCreate read them back whenever the fragment
     * is created.
     */
    public static ProvinceListFragment newInstance(ArrayList<String> provinces) {
        ProvinceListFragment fragment = new ProvinceListFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PROVINCES, provinces);

        fragment.setArguments(args);
        return fragment;
    }

    public ProvinceListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            provinces = getArguments().getStringArrayList(ARG_PROVINCES);
        }

        // The adapter shows provinces in order using the stock one-line row layout, with text
        // placed in text1.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, provinces);
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement ProvinceCallback causes a ClassCastException
            // here, whose message includes the activity's string form.
            listener = (ProvinceCallback) activity;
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
            // The clicked position indexes provinces directly because the adapter lists exactly
            // those entries in order.
            String provinceName = provinces.get(position);
            listener.onProvinceSelected(provinceName);
        }
    }


    public interface ProvinceCallback {
        public void onProvinceSelected(String cityName);
    }

}
