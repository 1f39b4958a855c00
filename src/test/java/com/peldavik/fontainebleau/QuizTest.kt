/*
 * Plays each quiz stop of the started tour through its answers view. A wrong answer shows a toast
 * and opens nothing, and the right one opens the following stop. Code, text, image, puzzle and
 * matching quizzes are covered; the matching quiz also opens a stop for each match. setUp
 * downloads and starts the tour so every stop id resolves in the current tour.
 */
package com.peldavik.fontainebleau

import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidui.stop.StopActivity
import com.aldenor.orpheodroidui.stop.StopFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuizTest {
    @Before
    fun setUp() {
        downloadAndStartTour()
    }

    /** The quiz of that stop, whose chaining layout it hides, and its answers (after the question). */
    private fun quiz(id: String): Pair<StopActivity, LinearLayout> {
        val stop = stopScreen(id)
        assertEquals(View.GONE, stop.findViewById<View>(R.id.stop_chaining_layout_next).visibility)
        return stop to stop.findViewById(R.id.stop_quizz_answers)
    }

    /**
     * Pops the next started intent, so each start is seen only once; it gives null when none is
     * pending.
     */
    private fun opened(stop: StopActivity) = shadowOf(stop).nextStartedActivity?.getStringExtra(StopFactory.EXTRA_STOP_ID)

    private fun assertWrongThen(stop: StopActivity, wrong: () -> Unit, right: () -> Unit, next: String) {
        wrong()
        assertEquals("Wrong answer, try again", ShadowToast.getTextOfLatestToast())
        assertNull(opened(stop))
        right()
        assertEquals(next, opened(stop))
    }

    @Test
    fun codeQuiz() {
        val (stop, answers) = quiz("s6")
        val code = answers.getChildAt(1) as EditText
        val ok = answers.getChildAt(2)
        // The code " 1853" is accepted despite its leading space.
        assertWrongThen(stop, { code.setText("1234"); ok.performClick() }, { code.setText(" 1853"); ok.performClick() }, "s7")
    }

    @Test
    fun textsQuiz() {
        val (stop, answers) = quiz("s7")
        // Child 0 is the question, child 2 is the wrong answer Pine and child 1 is the right one.
        assertEquals("Pine", (answers.getChildAt(2) as TextView).text.toString())
        assertWrongThen(stop, { answers.getChildAt(2).performClick() }, { answers.getChildAt(1).performClick() }, "s8")
    }

    @Test
    fun imagesQuiz() {
        val (stop, answers) = quiz("s8")
        assertWrongThen(stop, { answers.getChildAt(2).performClick() }, { answers.getChildAt(1).performClick() }, "s11")
    }

    @Test
    fun puzzleIsSolvedWhenEveryTileIsInPlace() {
        val (stop, answers) = quiz("s11")
        val grid = answers.getChildAt(1) as GridLayout
        for (place in 0 until grid.childCount) {
            // Each tile's tag holds its home place. The loop finds the tile that belongs at place
            // and taps both to swap them. With tags 2,0,1, place 0 swaps with index 1 to give
            // 0,2,1, then place 1 swaps with index 2 to give 0,1,2.
            val tile = (0 until grid.childCount).first { grid.getChildAt(it).tag == place }
            if (tile == place) continue
            // Before each swap, the puzzle must not yet count as solved.
            assertNull(opened(stop))
            grid.getChildAt(place).performClick()
            grid.getChildAt(tile).performClick()
        }
        assertEquals("s12", opened(stop))
    }

    @Test
    fun rightMatchesOpenTheirAnswerStopsThenTheEndWaitsForTheReturn() {
        // The activity is kept through its controller so the test can later pause and resume it,
        // as happens when coming back from an answer stop.
        val controller = Robolectric.buildActivity(StopActivity::class.java, stopIntent("s5")).setup()
        val game = controller.get()
        val answers = game.findViewById<LinearLayout>(R.id.stop_quizz_answers)
        assertEquals(View.GONE, game.findViewById<View>(R.id.stop_chaining_layout_next).visibility)
        assertWrongThen(game, { answers.getChildAt(3).performClick() }, { answers.getChildAt(2).performClick() }, "s9")
        assertEquals("Boar", (answers.getChildAt(1) as TextView).text.toString())
        // Child 3 was wrong before child 2 was matched; now it opens its answer stop s10, stacked
        // and marked not visited.
        answers.getChildAt(3).performClick()
        val answerStop = shadowOf(game).nextStartedActivity
        assertEquals("s10", answerStop.getStringExtra(StopFactory.EXTRA_STOP_ID))
        assertTrue(answerStop.getBooleanExtra("stack", false) && answerStop.getBooleanExtra("EXTRA_NOT_VISITED", false))
        assertNull(opened(game))
        // Resuming after the answer stop ends the game: s6 opens and the game finishes.
        controller.pause().resume()
        assertEquals("s6", opened(game))
        assertTrue(game.isFinishing)
    }

    @Test
    fun withoutAnswerStopsTheGameEndsOnTheNextStop() {
        // Removing every property ending in _answer_poi from s5 before it opens leaves the matches
        // with no stop to open, so only the final match moves on, to s6.
        TourMLManager.getInstance().getStopById(TourMLManager.getInstance().currentTour, "s5").propertySet.list
            .removeIf { it.name.endsWith("_answer_poi") }
        val (game, answers) = quiz("s5")
        answers.getChildAt(2).performClick()
        assertNull(opened(game))
        answers.getChildAt(3).performClick()
        assertEquals("s6", opened(game))
    }
}
