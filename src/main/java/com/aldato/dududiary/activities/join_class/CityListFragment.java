/*
 * Shows a plain list of names passed in through newInstance and reports the tapped name to the
 * host activity, which must implement CityCallback. The names travel in the argument bundle and
 * are read back in onCreate. onAttach captures the host as the listener and onDetach clears it, so
 * taps arriving after detach are ignored.
 */
package com.aldato.dududiary.activities.join_class;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class CityListFragment extends ListFragment {

    private static final String ARG_PROVINCES = "provinces";

    private ArrayList<String> provinces;

    private CityCallback listener;

    /**
     * The list goes into the fragment arguments rather than a field, so onCreate can read it back
     * whenever the fragment is created.
     */
    public static CityListFragment newInstance(ArrayList<String> provinces) {
        CityListFragment fragment = new CityListFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PROVINCES, provinces);

        fragment.setArguments(args);
        return fragment;
    }
    public CityListFragment() {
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
            // A host that lacks CityCallback fails here with a ClassCastException naming the
            // activity.
            listener = (CityCallback) activity;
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
            // position indexes provinces directly because the adapter displays that same list in
            // the same order.
            String provinceName = provinces.get(position);
            listener.onCitySelected(provinceName);
        }
    }


    public interface CityCallback {
        public void onCitySelected(String cityName);
    }
}
