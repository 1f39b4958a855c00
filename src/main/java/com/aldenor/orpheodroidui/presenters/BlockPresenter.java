/*
 * Turns a block tap into navigation by looking up the block's action property in
 * OrpheoApplication.blockActivities.
 */
package com.aldenor.orpheodroidui.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.extended.Block;
import com.aldenor.orpheodroidui.OrpheoApplication;

/**
 * Runs a block: opens the activity the app registered for its action.
 */
public class BlockPresenter {

    public void clickBlock(Context context, Block block) {
        String action = TourMLManager.getInstance().getProperty(block, "action");
        Class<? extends Activity> activity = OrpheoApplication.blockActivities.get(action);
        // A block with no action, or with an action that has no registered activity, does nothing.
        if (activity != null) {
            context.startActivity(new Intent(context, activity));
        }
    }
}
