/*
 * Asks for a typed code under the question. Tapping OK compares the entry with
 * "quizz_right_answer" and passes the result to answer.
 */
package com.aldenor.orpheodroidui.stop.quizz.code;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager;
import com.aldenor.orpheodroidui.stop.quizz.StopQuizzFragment;

/**
 * A code to type in; OK checks it.
 */
public class StopQuizzCodeFragment extends StopQuizzFragment {

    @Override
    protected void addAnswers(LinearLayout answers) {
        EditText code = new EditText(requireContext());
        Button ok = new Button(requireContext());
        ok.setText(TranslationManager.getInstance().getTranslationForDefaultLocale(requireContext(), "ui_ok"));
        // Surrounding spaces and case are ignored: " abc " matches "ABC", and a null right answer
        // never matches.
        ok.setOnClickListener(v -> answer(code.getText().toString().trim().equalsIgnoreCase(rightAnswer())));
        answers.addView(code);
        answers.addView(ok);
    }
}
