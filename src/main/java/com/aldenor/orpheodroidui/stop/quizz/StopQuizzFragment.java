package com.aldenor.orpheodroidui.stop.quizz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.stop.StopFragment;

/**
 * What the quizzes share: the stop's "quizz_question" above the answers, checked against its
 * "quizz_right_answer". A wrong answer says so and lets the user try again, a right one opens the
 * next stop.
 */
public abstract class StopQuizzFragment extends StopFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stop_quizz, container, false);
        ((TextView) root.findViewById(R.id.stop_quizz_question)).setText(TourMLManager.getInstance().getProperty(mStop, "quizz_question"));
        addAnswers(root.findViewById(R.id.stop_quizz_answers));
        return root;
    }

    protected abstract void addAnswers(LinearLayout answers);

    protected String rightAnswer() {
        return TourMLManager.getInstance().getProperty(mStop, "quizz_right_answer");
    }

    protected void answer(boolean right) {
        if (right) {
            openNextStop();
        } else {
            Toast.makeText(requireContext(), TranslationManager.getInstance().getTranslationForDefaultLocale(requireContext(), "quizz_wrong_answer"), Toast.LENGTH_SHORT).show();
        }
    }
}
