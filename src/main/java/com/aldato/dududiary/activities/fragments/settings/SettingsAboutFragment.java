/*
 * Shows the about screen: it inflates its layout, fills in the installed version label, and opens
 * the address in mWebsiteUrl through an ACTION_VIEW intent when the visit button is tapped. The
 * activity title is set again on every resume, and getPageName supplies a fixed page name to
 * BaseAnalyticsFragment.
 */
package com.aldato.dududiary.activities.fragments.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.fragments.BaseAnalyticsFragment;
import com.aldato.dududiary.utilities.DDUtils;

public class SettingsAboutFragment extends BaseAnalyticsFragment implements View.OnClickListener {

    private final String mWebsiteUrl = "http://www.company.example";

    private TextView mVersionText;

    public SettingsAboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_about, container, false);
        DDUtils.setupView(getActivity(), view);

        Button buttonVisitUs = (Button) view.findViewById(R.id.visit_us);
        mVersionText = (TextView) view.findViewById(R.id.app_version);
        PackageInfo pInfo = DDUtils.getPackageInfo(getActivity());
        // The label is "V" followed by versionName, e.g. versionName 2.1 gives V2.1; without
        // package info the label is left empty.
        if (pInfo != null ) {
            int versionCode = pInfo.versionCode;
            String versionName = pInfo.versionName;
            mVersionText.setText( "V" + versionName);
        } else {
            mVersionText.setText( "");
        }
        buttonVisitUs.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the visit button is handled; any other view using this listener is ignored.
        if (view.getId() == R.id.visit_us) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mWebsiteUrl));
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on resume rather than on create so the title is set again when returning to this
        // screen.
        updateTitle();
    }

    private void updateTitle() {
        String title = getActivity().getString(R.string.settings_about_title);
        getActivity().setTitle(title);
    }

    @Override
    public String getPageName() {
        return "关于嘟嘟养成记";
    }


}
