/*
 * Adds two debug controls on top of the inherited debug screen: a checkbox that flips a
 * process-wide geocaching flag, and a button that restarts the current tour's scenario from a stop
 * chosen by keycode. The flag lives in the companion object, so other code can read it without an
 * activity instance. The keycode goes from a numeric dialog to resetScenarioAt, which changes
 * nothing unless the keycode resolves to a stop.
 */
package com.peldavik.fontainebleau

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidmodel.tourml.extended.Application
import com.aldenor.orpheodroidui.scenarios.ScenarioManager

class DebugActivity : com.aldenor.orpheodroidui.debug.DebugActivity() {
    companion object {
        /**
         * Static, so it outlives each activity instance; it is held in memory only, not saved.
         */
        var isGeocachingDisabled: Boolean = false
    }

    override fun initActivity(application: Application?, savedInstanceState: Bundle?) {
        super.initActivity(application, savedInstanceState)

        val geocachingCheck = findViewById<CheckBox>(R.id.debug_check_disable_geocaching)
        // The checkbox is set from the flag before the listener is attached, so this initial
        // assignment does not write the flag back.
        geocachingCheck.isChecked = isGeocachingDisabled
        geocachingCheck.setOnCheckedChangeListener { _, isChecked -> isGeocachingDisabled = isChecked }

        findViewById<View>(R.id.debug_btn_scenario).setOnClickListener { selectScenarioKeycode() }
    }

    private fun selectScenarioKeycode() {
        val input = EditText(this)

        input.inputType = InputType.TYPE_CLASS_NUMBER
        AlertDialog.Builder(this).setView(input).setTitle("Start keycode")
                .setPositiveButton("OK") { _, _ ->
                    resetScenarioAt(input.text.toString())
                }
                .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
                .show()
    }

    private fun resetScenarioAt(keycodeStr: String) {
        val keycode = keycodeStr.toIntOrNull()
        // Empty or non-integer input gives null here and the dialog's OK does nothing.
        keycode ?: return
        val tour = TourMLManager.getInstance().currentTour
        val startStop = TourMLManager.getInstance().getStopByKeycode(tour, keycode)
        if (startStop != null) {
            // The tour is reset first and the chosen stop visited afterwards, so the scenario
            // restarts with that stop as its first visit.
            ScenarioManager.resetTour(this, tour.id)
            ScenarioManager.visitStop(this, tour, startStop)
        }
    }
}
