/*
 * Tests stop screens of the downloaded tour. It covers the chaining button's label, colour and
 * confirmation popup, and when a stop counts as visited for resuming. It also covers stacked
 * stops, audio pages and playback, the card layout with and without audio, keycodes on stop s3 and
 * the Debug screen's scenario reset.
 */
package com.peldavik.fontainebleau

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidui.scenarios.ScenarioManager
import com.aldenor.orpheodroidui.stop.StopActivity
import com.aldenor.orpheodroidui.stop.StopFactory
import com.peldavik.fontainebleau.stop.m360.OnfStop360Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StopTest {
    private lateinit var first: Intent

    @Before
    fun setUp() {
        first = downloadAndStartTour()
    }

    private fun started(stop: StopActivity) = shadowOf(stop).nextStartedActivity

    /**
     * Gives the id of the stop the scenario would resume at, or null when there is none.
     */
    private fun resumeStop() = ScenarioManager.getResumeStop(RuntimeEnvironment.getApplication(), TourMLManager.getInstance().currentTour)?.id

    private fun next(stop: StopActivity) = stop.findViewById<View>(R.id.stop_chaining_layout_next)

    private fun popup() = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

    @Test
    fun chainingShowsItsLabelColourAndPopupThenTheNextStop() {
        val s1 = Robolectric.buildActivity(StopActivity::class.java, first).setup().get()
        assertEquals("Go on", s1.findViewById<TextView>(R.id.stop_chaining_next).text.toString())
        // s1 shows both a label and its own background colour, while s2 below hides its label but
        // keeps a colour of its own.
        assertEquals(Color.parseColor("#795548"), (next(s1).background as ColorDrawable).color)
        next(s1).performClick()
        assertEquals("s2", started(s1).getStringExtra(StopFactory.EXTRA_STOP_ID))

        val s2 = stopScreen("s2")
        assertEquals(View.GONE, s2.findViewById<View>(R.id.stop_chaining_next).visibility)
        assertEquals(Color.parseColor("#2E7D32"), (next(s2).background as ColorDrawable).color)
        next(s2).performClick()
        // s2 asks first. The negative button starts nothing. After a second tap, the positive
        // button starts s3, which is checked after 100 ms of looper time.
        assertEquals("Ready for the 360° view?", popup().findViewById<TextView>(android.R.id.message)!!.text.toString())
        popup().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertNull(started(s2))
        next(s2).performClick()
        popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)
        assertEquals("s3", started(s2).getStringExtra(StopFactory.EXTRA_STOP_ID))
    }

    @Test
    fun stopIsVisitedUnlessOpenedNotVisited() {
        stopScreen("s2")
        // Opening s2 makes it the resume stop, while opening s4 with EXTRA_NOT_VISITED leaves s2
        // there.
        assertEquals("s2", resumeStop())
        stopScreen("s4", StopActivity.EXTRA_NOT_VISITED to true)
        assertEquals("s2", resumeStop())
    }

    @Test
    fun stackedStopReturnsToTheStopBelow() {
        // With stack set, Next only finishes the stop and starts nothing. The same stop opened
        // plainly chains on to s6.
        val stacked = stopScreen("s9", "stack" to true)
        next(stacked).performClick()
        assertTrue(stacked.isFinishing)
        assertNull(started(stacked))
        val s9 = stopScreen("s9")
        next(s9).performClick()
        assertEquals("s6", started(s9).getStringExtra(StopFactory.EXTRA_STOP_ID))
    }

    @Test
    fun audioShowsEachPageDescriptionAndPlays() {
        val s1 = Robolectric.buildActivity(StopActivity::class.java, first).setup().get()
        val text = s1.findViewById<TextView>(R.id.stop_audio_textview)
        // The text view shows the current page's description. A tap on the view flow moves to the
        // next page and its text, and the media description toggle hides the text.
        assertEquals("The oaks of Franchard are two centuries old.", text.text.toString())
        assertEquals(View.GONE, s1.findViewById<View>(R.id.stop_audio_description).visibility)
        s1.findViewById<View>(R.id.stop_audio_viewflow).performClick()
        assertEquals("The sandstone was quarried for Paris's pavements.", text.text.toString())
        s1.findViewById<View>(R.id.media_description).performClick()
        assertEquals(View.GONE, text.visibility)

        val play = s1.findViewById<View>(R.id.media_play)
        // downloadAndStartTour gives every media a 1000 ms duration, and the test waits up to a
        // second for play to become enabled.
        idle(1000) { play.isEnabled }
        play.performClick()
        assertTrue(play.isSelected)
        play.performClick()
        // A second tap unselects play, and the view two levels above it is still visible half a
        // second later.
        assertEquals(false, play.isSelected)
        idle(500)
        assertEquals(View.VISIBLE, (play.parent.parent as View).visibility)
    }

    @Test
    fun cardRunsUnderHalfThePlayButtonOnlyWithAudio() {
        val margin = { stop: StopActivity -> (stop.findViewById<View>(R.id.stop_card_scroll).layoutParams as RelativeLayout.LayoutParams).bottomMargin }
        val withAudio = stopScreen("s2")
        // With audio, the card's scroll gets a negative bottom margin of half the play button
        // size, so it runs under the button. A 65 px button gives 65/2 = 32 and a margin of -32.
        assertEquals(-(withAudio.resources.getDimensionPixelSize(R.dimen.mediaControllerPlayButtonSize) / 2), margin(withAudio))
        val withoutAudio = stopScreen("s4")
        // Without audio, the controller is gone and the margin stays 0.
        assertEquals(View.GONE, withoutAudio.findViewById<View>(R.id.stop_card_mediacontroller).visibility)
        assertEquals(0, margin(withoutAudio))
    }

    @Test
    fun keycodeOpensItsStopNotVisitedUnlessTheAnswer() {
        val s3 = stopScreen("s3")
        val page = s3.supportFragmentManager.findFragmentById(R.id.stop_fragment) as OnfStop360Fragment
        page.openKeycode("104")
        var opened = started(s3)
        // Each check reads EXTRA_NOT_VISITED with the opposite default, which proves the extra is
        // present. Keycode 104 opens s4 as visited, and 101 opens s1 as not visited.
        assertEquals("s4" to false, opened.getStringExtra(StopFactory.EXTRA_STOP_ID) to opened.getBooleanExtra("EXTRA_NOT_VISITED", true))
        page.openKeycode("101")
        opened = started(s3)
        assertEquals("s1" to true, opened.getStringExtra(StopFactory.EXTRA_STOP_ID) to opened.getBooleanExtra("EXTRA_NOT_VISITED", false))
        page.openKeycode("abc")
        page.openKeycode("999")
        assertNull(started(s3))
    }

    @Test
    fun debugKeycodeResetsTheScenarioAtItsStop() {
        stopScreen("s2")
        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        // The geocaching checkbox state persists, since a new Debug screen shows it checked.
        debug.findViewById<CheckBox>(R.id.debug_check_disable_geocaching).performClick()
        val again = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        assertTrue(again.findViewById<CheckBox>(R.id.debug_check_disable_geocaching).isChecked)
        // An empty or unknown keycode keeps s2 as the resume stop, while 105 resets the scenario
        // to s5.
        for ((keycode, resume) in listOf("" to "s2", "999" to "s2", "105" to "s5")) {
            typeDebugKeycode(debug, keycode)
            assertEquals(resume, resumeStop())
        }
    }
}
