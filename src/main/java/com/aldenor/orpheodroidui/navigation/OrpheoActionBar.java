/*
 * Replaces the activity's support action bar title with a custom layout and wires its buttons. The
 * display methods show or hide single buttons, and the two listener setters replace what back and
 * search do. It is made in NavigationViewActivity.onCreate and reads that activity's drawer fields
 * at click time.
 */
package com.aldenor.orpheodroidui.navigation;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldenor.orpheodroidui.HomeActivity;
import com.aldenor.orpheodroidui.R;

/**
 * The framework's action bar: a title (text or image) and the menu, back, home, search and scan
 * buttons. Menu opens the drawer, back finishes the screen, home opens the home screen.
 */
public class OrpheoActionBar {

    public final ImageView titleImageView;
    private final View bar;

    OrpheoActionBar(NavigationViewActivity activity) {
        // Needs the activity's theme to supply a support action bar.
        ActionBar actionBar = activity.getSupportActionBar();
        // The built-in title is hidden so that only the custom layout's title shows.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.action_bar);
        bar = actionBar.getCustomView();
        titleImageView = bar.findViewById(R.id.action_bar_title_image);
        // mDrawerLayout and navigationView are read on each click, after initNavigationView has
        // set them.
        bar.findViewById(R.id.action_bar_menu).setOnClickListener(v -> activity.mDrawerLayout.openDrawer(activity.navigationView));
        bar.findViewById(R.id.action_bar_home).setOnClickListener(v -> activity.startActivity(new Intent(activity, HomeActivity.class)));
        // The default back action; setOnClickBackListener replaces it, because a view keeps only
        // one click listener.
        setOnClickBackListener(v -> activity.finish());
    }

    public void setTitle(String title) {
        ((TextView) bar.findViewById(R.id.action_bar_title)).setText(title);
    }

    public void displayMenu(boolean display) {
        display(R.id.action_bar_menu, display);
    }

    public void displayBack(boolean display) {
        display(R.id.action_bar_back, display);
    }

    public void displayHome(boolean display) {
        display(R.id.action_bar_home, display);
    }

    public void displaySearch(boolean display) {
        display(R.id.action_bar_search, display);
    }

    public void displayScan(boolean display) {
        display(R.id.action_bar_scan, display);
    }

    public void setOnClickBackListener(View.OnClickListener listener) {
        bar.findViewById(R.id.action_bar_back).setOnClickListener(listener);
    }

    public void setOnClickSearchListener(View.OnClickListener listener) {
        bar.findViewById(R.id.action_bar_search).setOnClickListener(listener);
    }

    private void display(int id, boolean display) {
        // GONE rather than INVISIBLE, so a hidden button takes no room in the bar.
        bar.findViewById(id).setVisibility(display ? View.VISIBLE : View.GONE);
    }
}
