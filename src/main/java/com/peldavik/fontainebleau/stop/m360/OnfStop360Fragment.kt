/*
 * Replaces the 360 stop's web-callable keycode handler: it opens the stop with that keycode in a
 * new stop activity, marked as not visited unless it is the stop named by this stop's
 * 360_answer_stop property.
 */
package com.peldavik.fontainebleau.stop.m360

import android.webkit.JavascriptInterface
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidui.stop.StopActivity
import com.aldenor.orpheodroidui.stop.StopFactory
import com.aldenor.orpheodroidui.stop.m360.Stop360Fragment

class OnfStop360Fragment : Stop360Fragment() {
    companion object{
        const val KEY_ANSWER_STOP_REF = "360_answer_stop"
    }

    @JavascriptInterface
    override fun openKeycode(keycode: String?) {

        // A null or non-numeric keycode is ignored, as is one matching no stop.
        val keycodeInt = keycode?.toIntOrNull()
        if (keycodeInt == null) {
            return
        }

        val ctx = activity ?: return

        val targetStop = TourMLManager.getInstance().getStopByKeycode(mTour, keycodeInt)
        if (targetStop == null) {
            return
        }

        val requiredStopRef = TourMLManager.getInstance().getProperty(mStop, KEY_ANSWER_STOP_REF)
        // If the property is "s12", a target with id "s12" gives false; any other target, or a
        // missing property, gives true.
        val notVisited = targetStop.id != requiredStopRef
        val intent = StopFactory.stopActivityIntent(ctx, targetStop)
        intent.putExtra(StopActivity.EXTRA_NOT_VISITED, notVisited)
        startActivity(intent)
    }
}
