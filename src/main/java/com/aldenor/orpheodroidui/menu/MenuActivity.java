/*
 * Builds the menu screen. Once the drawer is set up, it inflates one text item per menu block and
 * wires a tap to BlockPresenter, which opens the activity registered for the block's action.
 */
package com.aldenor.orpheodroidui.menu;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager;
import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidmodel.tourml.extended.Block;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity;
import com.aldenor.orpheodroidui.presenters.BlockPresenter;

/**
 * Lists the application's menu blocks; a tap runs the block.
 */
public class MenuActivity extends NavigationViewActivity {

    @Override
    protected void initActivity(Application application, Bundle savedInstanceState) {
        setContentView(R.layout.menu);
        initNavigationView(R.id.navigation_view, R.id.drawer_layout);
        LinearLayout list = findViewById(R.id.menu_list);
        for (Block block : application.applicationMetadata.menu.blocks) {
            // attachToRoot is false, so the list only supplies layout params and addView below
            // adds the item once.
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.menu_item, list, false);
            item.setText(TranslationManager.getInstance().getTranslationForDefaultLocale(this, TourMLManager.getInstance().getProperty(block, "translation_key")));
            // Each listener captures its own block, so each item opens its own action.
            item.setOnClickListener(v -> new BlockPresenter().clickBlock(this, block));
            list.addView(item);
        }
    }
}
