/*
 * Builds the stop's audio player on demand. setStop looks up the stop's "audio" asset,
 * instantiates the app's configured MediaController class by reflection, points it at the asset's
 * local file and adds it as a child. getMediaController returns null until setStop has built a
 * player, and stays null when the stop has no audio.
 */
package com.aldenor.orpheodroidui.stop.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;
import com.aldenor.orpheodroidui.OrpheoApplication;
import com.aldenor.orpheodroidui.stop.player.MediaController;

/**
 * Holds the registered media controller, playing the stop's "audio" asset; GONE when it has none.
 */
public class StopAudioComponent extends RelativeLayout {

    private MediaController mediaController;

    public StopAudioComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public void setStop(Tour tour, Stop stop) {
        // With no "audio" asset no controller is built, so callers must handle a null
        // getMediaController.
        Asset audio = TourMLManager.getInstance().getAsset(tour, stop, "audio");
        if (audio == null) {
            setVisibility(GONE);
            return;
        }
        try {
            // The registered class needs a public constructor taking just a Context; any
            // reflection failure is rethrown as an unchecked IllegalStateException.
            mediaController = OrpheoApplication.mediaController.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        mediaController.setAudio(new DataFilesPersistence(getContext()).getLocalUri(audio.uri));
        addView(mediaController);
    }
}
