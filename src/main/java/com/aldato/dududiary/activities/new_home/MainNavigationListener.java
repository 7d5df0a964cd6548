/*
 * Forwards navigation-drawer item selections to activity.onNavigationItemSelected.
 */
package com.aldato.dududiary.activities.new_home;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

final class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    private final MainActivity activity;

    private MainNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    public static NavigationView.OnNavigationItemSelectedListener create(MainActivity activity) {
        return new MainNavigationListener(activity);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The boolean goes back unchanged; NavigationView treats true as showing the item as
        // selected and false as leaving the selection as it was.
        return activity.onNavigationItemSelected(item);
    }
}
