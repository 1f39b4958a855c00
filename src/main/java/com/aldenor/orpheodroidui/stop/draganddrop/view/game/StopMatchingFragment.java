/*
 * Runs a matching game inside the quiz layout. addAnswers builds a Presenter that holds the items,
 * their expected option numbers and a cursor, then shows the current item and one button per
 * option. Each tap goes to Presenter.tryOption, which advances the cursor on a right option, calls
 * back renderResult, and calls redirectToEnd once the cursor passes the last item.
 */
package com.aldenor.orpheodroidui.stop.draganddrop.view.game;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidui.stop.quizz.StopQuizzFragment;

import java.util.List;

/**
 * A matching game: the stop's "matching_item"s, one at a time, each matched by a tap on one of the
 * options 1..4 ("matching_option"); "matching_answer" gives each item's right option. The presenter
 * judges each try; once all items are matched, the game ends.
 */
public class StopMatchingFragment extends StopQuizzFragment {

    protected Presenter presenter;
    private TextView item;

    @Override
    protected void addAnswers(LinearLayout answers) {
        TourMLManager manager = TourMLManager.getInstance();
        presenter = new Presenter(this, manager.getProperties(mStop, "matching_item"), manager.getProperties(mStop, "matching_answer"));
        item = new TextView(requireContext());
        item.setText(presenter.currentItem());
        answers.addView(item);
        List<String> options = manager.getProperties(mStop, "matching_option");
        for (int i = 0; i < options.size(); i++) {
            // Options are numbered from 1, so the first button sends 1, to match answers written
            // as "1".."4".
            int optionIndex = i + 1;
            Button button = new Button(requireContext());
            button.setText(options.get(i));
            button.setOnClickListener(v -> presenter.tryOption(optionIndex));
            answers.addView(button);
        }
    }

    public void renderResult(boolean isRight, int optionIndex) {
        if (isRight) {
            item.setText(presenter.currentItem());
        } else {
            // A wrong try shows the quiz's wrong-answer toast and leaves the same item on screen.
            answer(false);
        }
    }

    public void redirectToEnd(boolean victory) {
        // Opens the next stop, or returns to the stop below when this one was opened with "stack".
        openNextStop();
    }

    public static class Presenter {

        private StopMatchingFragment view;
        private final List<String> items;
        private final List<String> answers;
        /**
         * Index of the item being matched; equals items.size() once all are done.
         */
        private int current;

        Presenter(StopMatchingFragment view, List<String> items, List<String> answers) {
            this.view = view;
            this.items = items;
            this.answers = answers;
        }

        String currentItem() {
            return current < items.size() ? items.get(current) : "";
        }

        void tryOption(int optionIndex) {
            // Ignores taps after destroy or after the last item is matched.
            if (view == null || current == items.size()) return;
            // Compares as text: option 2 is right when the item's answer is exactly "2".
            boolean isRight = answers.get(current).equals(String.valueOf(optionIndex));
            if (isRight) current++;
            view.renderResult(isRight, optionIndex);
            if (current == items.size()) {
                view.redirectToEnd(true);
            }
        }

        public void destroy() {
            view = null;
        }
    }
}
