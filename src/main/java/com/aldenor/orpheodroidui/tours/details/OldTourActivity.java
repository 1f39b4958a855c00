/*
 * Drives a tour's detail screen. initActivity finds the tour ref named by extra "tourRefId",
 * derives its download state from what is saved locally, shows the state marker, and loads the
 * gallery images on a worker thread. The state field decides what a tap does: DOWNLOADED starts
 * the tour from its resume stop, DOWNLOADING ignores the tap, and any other state starts a
 * download. download works on a background thread, hands every UI change back through
 * runOnUiThread, and restores the earlier state when anything fails.
 */
package com.aldenor.orpheodroidui.tours.details;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.TourState;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;
import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity;
import com.aldenor.orpheodroidui.scenarios.ScenarioManager;
import com.aldenor.orpheodroidui.stop.StopFactory;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A tour's screen, for the tour ref of extra "tourRefId": its gallery and its state block. A tap on
 * the state block downloads the tour (its TourML, from the first default server, then its assets)
 * when it is not downloaded or needs an update, else starts it where it resumes.
 */
public abstract class OldTourActivity extends NavigationViewActivity {

    protected TourRef mTourRef;
    /**
     * Written only on the UI thread; the download thread changes it through endDownload inside
     * runOnUiThread.
     */
    protected TourState tourDLState;
    protected int tourProgressColor = Color.GREEN;
    /**
     * Subclasses may set this and tourProgressColor to style the progress bar of the next
     * download.
     */
    protected boolean enableCircleProgress;
    protected View blocStateLayout;
    protected ImageView stateImage;
    private ProgressBar progressBar;
    private DataFilesPersistence dataPersistence;

    @Override
    protected void initActivity(Application application, Bundle savedInstanceState) {
        setContentView(R.layout.tour);
        initNavigationView(R.id.navigation_view, R.id.drawer_layout);
        mTourRef = TourMLManager.getInstance().getTourRef(application, getIntent().getStringExtra("tourRefId"));
        actionBar.setTitle(mTourRef.title);
        blocStateLayout = findViewById(R.id.tour_state_layout);
        stateImage = findViewById(R.id.tour_state_image);
        blocStateLayout.setOnClickListener(v -> onStateClicked());
        dataPersistence = new DataFilesPersistence(this);
        // A saved tour whose stored last-modified stamp differs from the ref's needs an update; an
        // unsaved one is not downloaded.
        if (!dataPersistence.isTourSaved(mTourRef.id)) {
            tourDLState = TourState.NOT_DOWNLOADED;
        } else if (dataPersistence.getTourLastModified(mTourRef.id) == mTourRef.lastModified) {
            tourDLState = TourState.DOWNLOADED;
        } else {
            tourDLState = TourState.NEED_UPDATE;
        }
        updateState();
        // Picasso's blocking get() must not run on the main thread, so images are fetched here.
        // Failed ones are skipped, so the gallery can receive fewer bitmaps than the ref lists.
        new Thread(() -> {
            List<Bitmap> bitmaps = new ArrayList<>();
            for (String image : mTourRef.images) {
                try {
                    bitmaps.add(Picasso.get().load(image).get());
                } catch (IOException e) {
                    Log.w("OldTourActivity", image, e);
                }
            }
            runOnUiThread(() -> initGalleryView(bitmaps));
        }).start();
    }

    protected abstract void initGalleryView(List<Bitmap> bitmaps);

    /**
     * DOWNLOADING falls into the last branch and shows the not-downloaded marker, with the
     * progress bar beside it.
     */
    protected void updateState() {
        if (tourDLState == TourState.DOWNLOADED) {
            stateImage.setImageResource(R.drawable.marker_downloaded);
        } else if (tourDLState == TourState.NEED_UPDATE) {
            stateImage.setImageResource(R.drawable.marker_need_update);
        } else {
            stateImage.setImageResource(R.drawable.marker_not_downloaded);
        }
    }

    private void onStateClicked() {
        if (tourDLState == TourState.DOWNLOADED) {
            startTour();
        } else if (tourDLState != TourState.DOWNLOADING) {
            download();
        }
    }

    /**
     * Parses the TourML file saved under the ref's id; the stream is closed even if parsing
     * throws.
     */
    private Tour loadSavedTour() throws Exception {
        try (InputStream in = new FileInputStream(dataPersistence.getFile(mTourRef.id))) {
            return TourMLManager.getInstance().loadTour(in);
        }
    }

    private void startTour() {
        try {
            Tour tour = loadSavedTour();
            TourMLManager.getInstance().currentTour = tour;
            Stop stop = ScenarioManager.getResumeStop(this, tour);
            // Falls back to the tour's first stop when no resume stop is known.
            startActivity(StopFactory.stopActivityIntent(this, stop != null ? stop : tour.stops.get(0)));
        } catch (Exception e) {
            // Any failure, including an unreadable file, is rethrown unchecked with the ref's id
            // as its message.
            throw new IllegalStateException(mTourRef.id, e);
        }
    }

    private void download() {
        // Kept so a failed download returns to NOT_DOWNLOADED or NEED_UPDATE instead of staying in
        // DOWNLOADING.
        TourState before = tourDLState;
        tourDLState = TourState.DOWNLOADING;
        // Circle style shows an indeterminate spinner; horizontal style shows the percentage set
        // below.
        progressBar = new ProgressBar(this, null, enableCircleProgress ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(tourProgressColor));
        progressBar.setProgressTintList(ColorStateList.valueOf(tourProgressColor));
        ((ViewGroup) blocStateLayout).addView(progressBar);
        updateState();
        String server = getResources().getStringArray(R.array.default_server_uris)[0];
        new Thread(() -> {
            try {
                // Resolved like a relative link: a server path ending in "/" gets the file name
                // appended, otherwise its last segment is replaced by it.
                URL tourUrl = new URL(new URL(server), mTourRef.id + ".xml");
                try (InputStream in = tourUrl.openStream()) {
                    dataPersistence.saveFile(mTourRef.id, in);
                }
                Tour tour = loadSavedTour();
                int saved = 0;
                for (Asset asset : tour.assets.values()) {
                    // Asset uris are resolved against the TourML file's own URL, so they are
                    // relative to its folder.
                    try (InputStream in = new URL(tourUrl, asset.uri).openStream()) {
                        dataPersistence.saveFile(asset.uri, in);
                    }
                    // Integer percentage after each asset: with 3 assets, 33, 66, then 100; with
                    // no assets the loop never divides.
                    int progress = ++saved * 100 / tour.assets.size();
                    runOnUiThread(() -> progressBar.setProgress(progress));
                }
                // Recorded only after every asset is saved, so a failure part-way leaves the saved
                // stamp unchanged.
                dataPersistence.saveTour(mTourRef.id, mTourRef.lastModified);
                runOnUiThread(() -> endDownload(TourState.DOWNLOADED));
            } catch (Exception e) {
                Log.w("OldTourActivity", mTourRef.id, e);
                runOnUiThread(() -> {
                    endDownload(before);
                    Toast.makeText(this, R.string.tour_download_failed, Toast.LENGTH_LONG).show();
                });
            }
        }).start();
    }

    private void endDownload(TourState state) {
        ((ViewGroup) blocStateLayout).removeView(progressBar);
        tourDLState = state;
        updateState();
    }
}
