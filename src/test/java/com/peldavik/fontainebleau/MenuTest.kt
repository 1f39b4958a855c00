/*
 * Tests the navigation drawer and the Menu screen. The drawer lists the menu blocks and then an
 * SOS entry that dials 112, and its items start their registered activities. The test also checks
 * that the Debug keycode dialog does nothing when no tour is current.
 */
package com.peldavik.fontainebleau

import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import androidx.appcompat.view.menu.MenuBuilder
import com.aldenor.orpheodroidui.HomeActivity
import com.aldenor.orpheodroidui.R
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @Before
    fun setUp() = withPicasso()

    /**
     * The drawer menu is cast to MenuBuilder so that performItemAction can run an item as a tap
     * would.
     */
    private fun drawerMenu() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .findViewById<NavigationView>(R.id.navigation_view).menu as MenuBuilder

    /**
     * Reads started intents from the application's shadow rather than from one activity's, so
     * starts made by the drawer's activity are seen even though that activity is not kept.
     */
    private fun startedActivity() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun drawerHoldsTheMenuBlocksThenSos() {
        val menu = drawerMenu()
        assertEquals(listOf("Tours", "Menu", "Debug", "SOS 112"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
    }

    @Test
    fun sosOpensTheDialerOn112() {
        val menu = drawerMenu()
        menu.performItemAction(menu.getItem(3), 0)
        val dial = startedActivity()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:112"), dial.data)
        // The dial intent must also carry FLAG_ACTIVITY_NEW_TASK, checked as a single bit of its
        // flags.
        assertTrue(dial.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun menuBlockOpensItsActivity() {
        val menu = drawerMenu()
        menu.performItemAction(menu.getItem(2), 0)
        assertEquals(DebugActivity::class.java.name, startedActivity().component!!.className)
    }

    @Test
    fun menuScreenListsTheMenuBlocksAndBackClosesIt() {
        val screen = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        val list = screen.findViewById<LinearLayout>(R.id.menu_list)
        // The screen shows three entries, one per menu block and none for SOS. Child 1 opens
        // MenuActivity, as the Menu block does.
        assertEquals(3, list.childCount)
        list.getChildAt(1).performClick()
        assertEquals(MenuActivity::class.java.name, startedActivity().component!!.className)
        screen.supportActionBar!!.customView.findViewById<android.view.View>(R.id.action_bar_back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun debugKeycodeWithNoTourStartedDoesNothing() {
        // With the current tour cleared, keycode 201 leaves the Debug screen open instead of
        // finishing it.
        TourMLManager.getInstance().currentTour = null
        val menu = drawerMenu()
        menu.performItemAction(menu.getItem(2), 0)
        val debug = Robolectric.buildActivity(DebugActivity::class.java, startedActivity()).setup().get()
        typeDebugKeycode(debug, "201")
        assertFalse(debug.isFinishing)
    }
}
