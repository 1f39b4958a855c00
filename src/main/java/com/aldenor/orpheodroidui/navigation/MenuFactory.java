/*
 * Fills the drawer's menu with one item per block from getBlocks, in list order. A subclass
 * registered as OrpheoApplication.menuFactory is created by reflection, so it needs a public
 * no-argument constructor.
 */
package com.aldenor.orpheodroidui.navigation;

import android.view.Menu;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager;
import com.aldenor.orpheodroidmodel.tourml.extended.Block;
import com.aldenor.orpheodroidui.presenters.BlockPresenter;

import java.util.List;

/**
 * Fills the navigation drawer's menu with one item a menu block.
 */
public class MenuFactory {

    public void createMenu(Menu menu, DrawerLayout drawerLayout) {
        for (Block block : getBlocks()) {
            createMenuItem(menu, block, drawerLayout);
        }
    }

    /**
     * An item titled with the block's translated translation_key; a click runs the block and closes
     * the drawer.
     */
    protected MenuItem createMenuItem(Menu menu, Block block, DrawerLayout drawerLayout) {
        String key = TourMLManager.getInstance().getProperty(block, "translation_key");
        MenuItem menuItem = menu.add(TranslationManager.getInstance().getTranslationForDefaultLocale(drawerLayout.getContext(), key));
        menuItem.setOnMenuItemClickListener(item -> {
            new BlockPresenter().clickBlock(drawerLayout.getContext(), block);
            // Closing after starting the activity leaves the drawer shut when the user returns to
            // this screen.
            drawerLayout.closeDrawers();
            // Returning true consumes the click, so the menu does no default handling for it.
            return true;
        });
        return menuItem;
    }

    protected List<Block> getBlocks() {
        // Reads currentApplication, so the bundle must already be loaded, as
        // OrpheoApplication.onCreate does.
        return TourMLManager.getInstance().currentApplication.applicationMetadata.menu.blocks;
    }
}
