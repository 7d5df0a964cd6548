/*
 * Popup screen for picking an address in three steps: province, then city, then district. The
 * choices come from an area table loaded from an asset file. Each list fragment's callback stores
 * the choice and swaps in the next level's list. The district choice returns all three values as
 * the activity result and finishes. The back-stack listener rewrites the address line as the user
 * steps back.
 */
package com.aldato.dududiary.activities.join_class;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.widget.TextView;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.utilities.AssetMapLoader;

import java.io.IOException;

public class SelectAddressActivity extends DDPopupActivity
        implements FragmentManager.OnBackStackChangedListener, CityListFragment.CityCallback,
        DistrictListFragment.DistrictCallback, ProvinceListFragment.ProvinceCallback {

    AssetMapLoader areaLoader;
    private String province;
    private String city;
    private String district;

    @Bind(R.id.address_view) TextView mAddressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);

        areaLoader = new AssetMapLoader(this, "area.json");

        try {
            // A load failure is only logged. The province list is then built from whatever getKeys
            // returns.
            areaLoader.load();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The province list is added without a back-stack entry, so Back from it leaves the
        // screen.
        getSupportFragmentManager().beginTransaction().add(R.id.content_view,
                ProvinceListFragment.newInstance(areaLoader.getKeys())).commit();

        getSupportFragmentManager().addOnBackStackChangedListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu for this popup.
        return false;
    }


    @Override
    public void onProvinceSelected(String province) {
        this.province = province;
        // The chosen province is kept so onCitySelected can look up districts under it.
        replaceFragment(CityListFragment.newInstance(areaLoader.getSubKeys(this.province)), R.id.content_view);

    }

    @Override
    public void onCitySelected(String city) {
        this.city = city;
        replaceFragment(DistrictListFragment.newInstance(areaLoader.getValues(this.province, this.city)), R.id.content_view);
    }

    @Override
    public void onDistrictSelected(String district) {
        this.district = district;
        // Shows the full choice before finishing, as the three names separated by spaces.
        mAddressView.setText(province + " " + city + " " + this.district);

        Intent intent = new Intent();
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        // Callers read the result under the keys province, city and district.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackStackChanged() {
        // The entry count tells which level is showing. At 1 the city list is shown with the
        // province only; at 2 the district list is shown with province and city. At 0 the province
        // list leaves the text unchanged.
        switch (getSupportFragmentManager().getBackStackEntryCount()) {
            case 1:
                mAddressView.setText(province);
                break;
            case 2:
                mAddressView.setText(province + " " + city);
                break;
        }
    }
}
