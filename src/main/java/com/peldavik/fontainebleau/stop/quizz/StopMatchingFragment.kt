/*
 * Extends the matching game so that each correct option can open a linked answer stop, and the end
 * of the game leads to the next stop. Properties matching_1 to matching_4_answer_poi hold stop
 * ids; if none resolves, the base behaviour is kept. While an answer stop is on screen, waitResume
 * defers the end-of-game step until this fragment resumes, using startNextWhenReady.
 */
package com.peldavik.fontainebleau.stop.quizz

import android.os.Bundle
import android.view.View
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidmodel.tourml.Stop
import com.aldenor.orpheodroidui.stop.StopActivity
import com.aldenor.orpheodroidui.stop.StopFactory
import com.peldavik.fontainebleau.R

class StopMatchingFragment : com.aldenor.orpheodroidui.stop.draganddrop.view.game.StopMatchingFragment() {

    companion object {
        private const val PROP_ANSWER_1_POI = "matching_1_answer_poi"
        private const val PROP_ANSWER_2_POI = "matching_2_answer_poi"
        private const val PROP_ANSWER_3_POI = "matching_3_answer_poi"
        private const val PROP_ANSWER_4_POI = "matching_4_answer_poi"
    }

    private val answerPoi1: Stop? by lazy { getAnswerStop(PROP_ANSWER_1_POI) }
    private val answerPoi2: Stop? by lazy { getAnswerStop(PROP_ANSWER_2_POI) }
    private val answerPoi3: Stop? by lazy { getAnswerStop(PROP_ANSWER_3_POI) }
    private val answerPoi4: Stop? by lazy { getAnswerStop(PROP_ANSWER_4_POI) }
    /**
     * An id that matches no stop counts the same as a missing property.
     */
    private val isNormalMode: Boolean by lazy { answerPoi1 == null && answerPoi2 == null && answerPoi3 == null && answerPoi4 == null }

    private var startNextWhenReady = false
    private var waitResume = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (stopActivityListener as? StopActivity)?.findViewById<View?>(R.id.stop_chaining_layout_next)?.visibility = View.GONE
    }

    /**
     * In normal mode the base ending runs. If an answer stop is still showing, the jump is
     * deferred to the next resume; otherwise the next stop opens at once. victory is ignored
     * outside normal mode.
     */
    override fun redirectToEnd(victory: Boolean) {
        if (isNormalMode) {
            super.redirectToEnd(victory)
        }
        else if (waitResume) {
            startNextWhenReady = true
        }
        else {
            startNextStop()
        }
    }

    override fun renderResult(isRight: Boolean, optionIndex: Int) {
        super.renderResult(isRight, optionIndex)

        if (!isRight) return

        // Options 1 to 4 map to the answer stops; any other index, or an option with no stop, adds
        // nothing to the base rendering.
        val stop: Stop = when (optionIndex) {
            1 -> answerPoi1
            2 -> answerPoi2
            3 -> answerPoi3
            4 -> answerPoi4
            else -> null
        } ?: return

        val intent = StopFactory.stopActivityIntent(requireActivity(), stop)
        intent.putExtra("stack", true)
        intent.putExtra(StopActivity.EXTRA_NOT_VISITED, true)
        startActivity(intent)
        // Set after launching, so a redirectToEnd that comes before this fragment resumes is
        // deferred instead of closing the screen.
        waitResume = true
    }

    override fun onResume() {
        super.onResume()
        // Cleared before the check, so a deferred jump runs once and later redirects act at once.
        waitResume = false
        if (startNextWhenReady) {
            startNextWhenReady = false
            startNextStop()
        }
    }

    /**
     * Releases the presenter, opens the next stop, then closes this activity.
     */
    private fun startNextStop() {
        presenter.destroy()
        openNextStop()
        finishActivity()
    }

    /**
     * Returns null when the property is missing; otherwise looks the id up in the current tour.
     */
    private fun getAnswerStop(propKey: String): Stop? {
        val stopId = TourMLManager.getInstance().getProperty(mStop, propKey) ?: return null
        return TourMLManager.getInstance().getStopById(mTour, stopId)
    }
}
