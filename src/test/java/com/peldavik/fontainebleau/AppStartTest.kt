/*
 * Checks that the manifest's launcher intent targets HomeActivity, and that the activity built
 * from that intent puts at least one child in its home layout.
 */
package com.peldavik.fontainebleau

import android.widget.LinearLayout
import com.aldenor.orpheodroidui.HomeActivity
import com.aldenor.orpheodroidui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherStartsOnItsHomeLayout() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, launch.component!!.className)
        // Picasso's provider must exist before the activity loads images, so it is set up first.
        withPicasso()
        val home = Robolectric.buildActivity(HomeActivity::class.java, launch).setup().get()
        assertTrue(home.findViewById<LinearLayout>(R.id.home_layout).childCount > 0)
    }
}
