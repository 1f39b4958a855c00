/*
 * Tests the home screen built from the bundled application: how its blocks split into lines, when
 * they are hidden or lose titles or images, which language is picked, what the action bar shows
 * and where the Tours block leads. Each test builds a fresh HomeActivity, after changing the
 * shared TourMLManager data where a case needs it.
 */
package com.peldavik.fontainebleau

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidmodel.tourml.Property
import com.aldenor.orpheodroidui.HomeActivity
import com.aldenor.orpheodroidui.OrpheoApplication
import com.aldenor.orpheodroidui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * This is a getter, so each use reads the manager's current application at that moment.
     */
    private val app get() = TourMLManager.getInstance().currentApplication

    @Before
    fun setUp() = withPicasso()

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Each child of home_layout is taken as one line of blocks; a child that is not a LinearLayout
     * would throw here.
     */
    private fun lines(home: HomeActivity) = home.findViewById<LinearLayout>(R.id.home_layout).let { layout ->
        (0 until layout.childCount).map { layout.getChildAt(it) as LinearLayout }
    }

    private fun title(block: View) = block.findViewById<TextView>(R.id.block_title)

    @Test
    fun shippedBlocksFillThreeLinesTheFirstAlone() {
        val lines = lines(home())
        // Five blocks are laid out as one, then two, then two, and the Tours block stands alone on
        // the first line.
        assertEquals(listOf(1, 2, 2), lines.map { it.childCount })
        assertEquals("Tours", title(lines[0].getChildAt(0)).text.toString())
        // The first block of the last line shows no title, and the last block keeps its image
        // view's space but hides it.
        assertEquals(View.GONE, title(lines[2].getChildAt(0)).visibility)
        val lastBlock = lines[2].getChildAt(1)
        assertEquals("Your visit", title(lastBlock).text.toString())
        assertEquals(View.INVISIBLE, lastBlock.findViewById<View>(R.id.block_image).visibility)
    }

    @Test
    fun toursBlockHiddenWhenItsToursAreNot() {
        // Hiding every tour ref before the screen is built removes the Tours block, which leaves
        // two full lines led by Menu.
        app.tourRefList.forEach { it.visible = false }
        val lines = lines(home())
        assertEquals(listOf(2, 2), lines.map { it.childCount })
        assertEquals("Menu", title(lines[0].getChildAt(0)).text.toString())
    }

    @Test
    @Config(qualifiers = "fr")
    fun deviceLanguageIsUsedWhenTheBundleOffersIt() {
        // With the device set to French, the application picks fr from the bundle, and the layout
        // still has three lines.
        assertEquals("fr", (RuntimeEnvironment.getApplication() as OrpheoApplication).language.lang)
        assertEquals(3, lines(home()).size)
    }

    @Test
    fun titleOrLogoAndNoScanWithAnApplicationAndServers() {
        var bar = home().supportActionBar!!.customView
        assertEquals("Forest of Fontainebleau", bar.findViewById<TextView>(R.id.action_bar_title).text.toString())
        assertEquals(View.GONE, bar.findViewById<View>(R.id.action_bar_scan).visibility)
        assertEquals(View.GONE, bar.findViewById<View>(R.id.action_bar_home).visibility)

        // Adding a logo asset replaces the title text with an image that loads asynchronously, so
        // the test waits up to 2 seconds for its drawable.
        app.assetRefs.add(Property().apply { name = "theme_actionbar_logo"; property = "tours" })
        bar = home().supportActionBar!!.customView
        assertEquals("", bar.findViewById<TextView>(R.id.action_bar_title).text.toString())
        val logo = bar.findViewById<ImageView>(R.id.action_bar_title_image)
        idle(2000) { logo.drawable != null }
        assertNotNull(logo.drawable)
    }

    @Test
    fun toursBlockOpensTheToursScreen() {
        val home = home()
        lines(home)[0].getChildAt(0).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
