/*
 * Adds one button per "quizz_answer" text. A tap is right when its text equals
 * "quizz_right_answer" exactly, case included.
 */
package com.aldenor.orpheodroidui.stop.quizz;

import android.widget.Button;
import android.widget.LinearLayout;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;

/**
 * The stop's "quizz_answer" texts, one button each.
 */
public class StopQuizzTextsFragment extends StopQuizzFragment {

    @Override
    protected void addAnswers(LinearLayout answers) {
        for (String text : TourMLManager.getInstance().getProperties(mStop, "quizz_answer")) {
            Button button = new Button(requireContext());
            button.setText(text);
            // Two buttons with the same text give the same result.
            button.setOnClickListener(v -> answer(text.equals(rightAnswer())));
            answers.addView(button);
        }
    }
}
