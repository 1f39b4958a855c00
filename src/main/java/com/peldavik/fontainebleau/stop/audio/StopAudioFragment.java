/*
 * Audio stop screen that moves the library's description text into its own text view and keeps the
 * media controller shown. onCreateView finds that view, onViewCreated pins the controller, and
 * onPageSelected copies the text and visibility from the base description view, then hides the
 * original.
 */
package com.peldavik.fontainebleau.stop.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aldenor.orpheodroidui.stop.player.MediaController;
import com.peldavik.fontainebleau.R;

/**
 * Audio stop showing the description in its own text view
 */

public class StopAudioFragment extends com.aldenor.orpheodroidui.stop.audio.StopAudioFragment {

    private TextView txtDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // A null root from the base class is passed straight through, leaving txtDescription
        // unset.
        if (root == null) {
            return null;
        }

        txtDescription = root.findViewById(R.id.stop_audio_textview);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MediaController mediaController = stopAudioComponent.getMediaController();
        if (mediaController != null) {
            mediaController.forceKeepDisplaying();
        }
    }

    @Override
    public void onPageSelected(int index) {
        super.onPageSelected(index);
        // Runs after the base update, so it copies the description of the newly selected page;
        // hiding the base view keeps the text from showing twice.
        txtDescription.setText(descriptionView.getText());
        txtDescription.setVisibility(descriptionView.getVisibility());
        descriptionView.setVisibility(View.GONE);
    }
}
