/*
 * Shows a card stop as scrollable text. onViewCreated fills the text view with the stop's "text"
 * property and hands tour and stop to the embedded audio component, which hides itself when the
 * stop has no audio.
 */
package com.aldenor.orpheodroidui.stop.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.stop.StopFragment;
import com.aldenor.orpheodroidui.stop.audio.StopAudioComponent;

/**
 * A card stop: the stop's "text", with its audio below when it has some.
 */
public class StopCardFragment extends StopFragment {

    /**
     * Kept in a protected field for subclasses; this class only looks it up.
     */
    protected ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stop_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(R.id.stop_card_scroll);
        ((TextView) view.findViewById(R.id.stop_card_text)).setText(TourMLManager.getInstance().getProperty(mStop, "text"));
        ((StopAudioComponent) view.findViewById(R.id.stop_card_mediacontroller)).setStop(mTour, mStop);
    }
}
