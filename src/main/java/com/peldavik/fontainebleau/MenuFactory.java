/*
 * Extends the library drawer menu with one extra emergency-call entry and wires its click to the
 * phone dialer. getBlocks appends a block of its own carrying the "onf_menu_sos" translation key,
 * and createMenuItem, when it builds an item for a block with that key, attaches the dial handler.
 * The handler reads the context that createMenu stores, so createMenu has to have run before any
 * click.
 */
package com.peldavik.fontainebleau;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Property;
import com.aldenor.orpheodroidmodel.tourml.PropertySet;
import com.aldenor.orpheodroidmodel.tourml.extended.Block;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MenuFactory extends com.aldenor.orpheodroidui.navigation.MenuFactory {

    /**
     * Held weakly so the factory does not keep the application context alive; the click handler
     * gives up if it has been cleared.
     */
    private WeakReference<Context> weakContext;

    @Override
    public void createMenu(Menu menu, DrawerLayout drawerLayout) {
        weakContext = new WeakReference<>(drawerLayout.getContext().getApplicationContext());
        super.createMenu(menu, drawerLayout);
    }

    @Override protected MenuItem createMenuItem(Menu menu, Block block, DrawerLayout drawerLayout) {
        MenuItem menuItem = super.createMenuItem(menu, block, drawerLayout);

        String translationKey = TourMLManager.getInstance().getProperty(block, "translation_key");
        if (translationKey != null) {
            // Only an entry whose key matches "onf_menu_sos", in any letter case, gets the dial
            // action; all other items keep what the base class set.
            if (translationKey.equalsIgnoreCase("onf_menu_sos")) {
                menuItem.setOnMenuItemClickListener(this::onSosClicked);
            }
        }
        return menuItem;
    }

    @Override protected List<Block> getBlocks() {
        // Copied into a new list so adding the entry leaves the list returned by the base class
        // unchanged.
        List<Block> blocks = new ArrayList<>(super.getBlocks());

        // Emergency call entry
        Property translationKey = new Property();
        translationKey.setName("translation_key");
        translationKey.setProperty("onf_menu_sos");

        Property colorBG = new Property();
        colorBG.setName("color_bg");
        colorBG.setProperty("0");

        Property colorText = new Property();
        colorText.setName("color_text");
        colorText.setProperty("-1");

        List<Property> properties = new ArrayList<Property>();
        properties.add(translationKey);
        properties.add(colorBG);
        properties.add(colorText);

        PropertySet propertySet = new PropertySet();
        propertySet.setList(properties);

        Block block = new Block();
        block.setPropertySet(propertySet);
        blocks.add(block);

        return blocks;
    }


    /**
     * Opens the dialer with the number already filled in rather than placing the call; NEW_TASK is
     * needed because the stored context is the application context, not an activity. Returns false
     * on both paths, leaving the click unconsumed.
     */
    private boolean onSosClicked(MenuItem menuItem) {
        Context context = weakContext.get();
        if (context == null) {
            return false;
        }
        Intent dial = new Intent(Intent.ACTION_DIAL);
        dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dial.setData(Uri.parse("tel:112"));
        context.startActivity(dial);
        return false;
    }
}
