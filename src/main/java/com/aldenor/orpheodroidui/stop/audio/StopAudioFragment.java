/*
 * Shows an audio stop as a swipeable image flow with a caption under it. Each page switch reports
 * its index to onPageSelected, which picks the matching "description" and applies the shown/hidden
 * flag that the controller's description button toggles. Descriptions are loaded in onViewCreated
 * before the flow can report a page, and page remembers the index so a toggle can redraw it.
 */
package com.aldenor.orpheodroidui.stop.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.stop.StopFragment;
import com.aldenor.orpheodroidui.stop.player.MediaController;
import com.aldenor.orpheodroidutils.slideshow.ImageAdapter;
import com.aldenor.orpheodroidutils.viewflow.CircleFlowIndicator;
import com.aldenor.orpheodroidutils.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * An audio stop: its images as pages, page i with the stop's i-th "description", and its audio.
 * The media controller's description button shows or hides the description.
 */
public class StopAudioFragment extends StopFragment {

    protected TextView descriptionView;
    protected StopAudioComponent stopAudioComponent;
    private List<String> descriptions;
    /**
     * Index last passed to onPageSelected; starts at 0, matching the flow's first page.
     */
    private int page;
    /**
     * Captions start visible; each tap on the description button flips this.
     */
    private boolean descriptionShown = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stop_audio, container, false);
        descriptionView = root.findViewById(R.id.stop_audio_description);
        stopAudioComponent = root.findViewById(R.id.stop_audio_component);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before the flow is wired, since onPageSelected reads this list.
        descriptions = TourMLManager.getInstance().getProperties(mStop, "description");
        stopAudioComponent.setStop(mTour, mStop);
        MediaController mediaController = stopAudioComponent.getMediaController();
        // A stop without audio has no controller, so no description button is shown and captions
        // can't be hidden.
        if (mediaController != null) {
            mediaController.setOnDescriptionClickListener(v -> {
                descriptionShown = !descriptionShown;
                // Redraws the current page so the flipped flag applies at once.
                onPageSelected(page);
            });
        }
        DataFilesPersistence dataPersistence = new DataFilesPersistence(requireContext());
        List<Bitmap> images = new ArrayList<>();
        for (Asset image : TourMLManager.getInstance().getAssets(mTour, mStop, "image")) {
            // Decoded in asset order, so image i lines up with description i.
            images.add(BitmapFactory.decodeFile(dataPersistence.getFile(image.uri).getPath()));
        }
        ViewFlow flow = view.findViewById(R.id.stop_audio_viewflow);
        flow.setOnViewSwitchListener(this::onPageSelected);
        flow.setAdapter(new ImageAdapter(requireContext(), images, ImageView.ScaleType.CENTER_CROP), 0);
        flow.setFlowIndicator(view.findViewById(R.id.stop_audio_indicator));
    }

    public void onPageSelected(int index) {
        page = index;
        // Pages past the last description get an empty caption, e.g. page 3 when there are two
        // descriptions.
        descriptionView.setText(index < descriptions.size() ? descriptions.get(index) : "");
        descriptionView.setVisibility(descriptionShown ? View.VISIBLE : View.GONE);
    }
}
