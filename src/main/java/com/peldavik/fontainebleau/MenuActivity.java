/*
 * Adjusts the library menu screen's action bar after the base setup, with back and menu buttons
 * shown and the home button hidden.
 */
package com.peldavik.fontainebleau;

import android.os.Bundle;

import com.aldenor.orpheodroidmodel.tourml.extended.Application;

public class MenuActivity extends com.aldenor.orpheodroidui.menu.MenuActivity {

    @Override
    protected void initActivity(Application application, Bundle savedInstanceState) {
        super.initActivity(application, savedInstanceState);
        actionBar.displayBack(true);
        actionBar.displayHome(false);
        actionBar.displayMenu(true);

        // Back closes only this screen instead of navigating anywhere through the library.
        actionBar.setOnClickBackListener(view -> MenuActivity.this.finish());
    }
}
