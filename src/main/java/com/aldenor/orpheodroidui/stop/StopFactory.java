package com.aldenor.orpheodroidui.stop;

import android.content.Context;
import android.content.Intent;

import com.aldenor.orpheodroidmodel.tourml.Stop;

public class StopFactory {

    public static final String EXTRA_STOP_ID = "stopId";

    /**
     * Opens the stop, of the current tour, in a StopActivity.
     */
    public static Intent stopActivityIntent(Context context, Stop stop) {
        return new Intent(context, StopActivity.class).putExtra(EXTRA_STOP_ID, stop.id);
    }
}
