/*
 * Keeps the base puzzle quiz and hides the StopActivity's stop_chaining_layout_next after view
 * creation, so the chaining control is not shown.
 */
package com.peldavik.fontainebleau.stop.quizz

import android.os.Bundle
import android.view.View
import com.aldenor.orpheodroidui.stop.StopActivity
import com.peldavik.fontainebleau.R

class StopQuizzPuzzleFragment : com.aldenor.orpheodroidui.stop.quizz.StopQuizzPuzzleFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (stopActivityListener as? StopActivity)?.findViewById<View?>(R.id.stop_chaining_layout_next)?.visibility = View.GONE
    }
}
