/*
 * Base for the framework's screens. onCreate builds the action bar, then hands the loaded
 * application to the subclass's initActivity. That method sets the layout and calls
 * initNavigationView, which fills the drawer menu and tracks whether the navigation view is open.
 */
package com.aldenor.orpheodroidui.navigation;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidui.OrpheoApplication;
import com.google.android.material.navigation.NavigationView;

/**
 * A screen with the framework's action bar and a navigation drawer whose menu the app's
 * MenuFactory builds.
 */
public abstract class NavigationViewActivity extends AppCompatActivity implements IOrpheoActivity {

    protected DrawerLayout mDrawerLayout;
    protected NavigationView navigationView;
    protected boolean isNavViewOpened;
    protected OrpheoActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before initActivity, so its menu button works only once initNavigationView has set
        // mDrawerLayout, because each click reads that field.
        actionBar = new OrpheoActionBar(this);
        initActivity(TourMLManager.getInstance().currentApplication, savedInstanceState);
    }

    protected abstract void initActivity(Application application, Bundle savedInstanceState);

    protected void initNavigationView(int navigationViewId, int drawerLayoutId) {
        mDrawerLayout = findViewById(drawerLayoutId);
        navigationView = findViewById(navigationViewId);
        // A fresh factory is made on each call from the class the app registered.
        OrpheoApplication.newInstance(OrpheoApplication.menuFactory).createMenu(navigationView.getMenu(), mDrawerLayout);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Comparing with the navigation view means another drawer in the same layout
                // leaves the flag unchanged.
                if (drawerView == navigationView) isNavViewOpened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerView == navigationView) isNavViewOpened = false;
            }
        });
    }
}
