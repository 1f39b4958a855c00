/*
 * Shows the debug layout with the shared navigation drawer and reads nothing from the bundle it is
 * given.
 */
package com.aldenor.orpheodroidui.debug;

import android.os.Bundle;

import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity;

/**
 * The debug screen; the app adds what its controls do.
 */
public class DebugActivity extends NavigationViewActivity {

    @Override
    protected void initActivity(Application application, Bundle savedInstanceState) {
        setContentView(R.layout.debug);
        // Called after setContentView, since it finds the drawer views in this layout.
        initNavigationView(R.id.navigation_view, R.id.drawer_layout);
    }
}
