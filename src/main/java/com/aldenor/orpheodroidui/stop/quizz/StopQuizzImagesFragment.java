/*
 * Fills the quiz with one tappable image per "quizz_answer" asset. A tap compares that asset's id
 * with "quizz_right_answer" and passes the result to answer.
 */
package com.aldenor.orpheodroidui.stop.quizz;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.presenters.AssetPresenter;

/**
 * The stop's "quizz_answer" images; the right answer is the id of the right image's asset.
 */
public class StopQuizzImagesFragment extends StopQuizzFragment {

    @Override
    protected void addAnswers(LinearLayout answers) {
        // One persistence instance resolves every asset's local file.
        DataFilesPersistence dataPersistence = new DataFilesPersistence(requireContext());
        // Each image gets the full row width and this fixed height in pixels.
        int height = getResources().getDimensionPixelSize(R.dimen.quizzImageHeight);
        for (Asset asset : TourMLManager.getInstance().getAssets(mTour, mStop, "quizz_answer")) {
            ImageView image = new ImageView(requireContext());
            AssetPresenter.loadBitmapInto(dataPersistence, asset.uri, image);
            // Matches on the asset's id, not its uri or its position in the list.
            image.setOnClickListener(v -> answer(asset.id.equals(rightAnswer())));
            answers.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, height);
        }
    }
}
