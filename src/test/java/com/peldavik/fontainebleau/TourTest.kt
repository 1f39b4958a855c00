/*
 * Tests the tour detail screen. It checks the title, distance, accessibility pictos, state marker
 * and image gallery, and the directions intent. It also covers a download that then starts the
 * tour where it resumes, the update state after a changed last-modified value, and a failed
 * download.
 */
package com.peldavik.fontainebleau

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.aldenor.orpheodroidui.scenarios.ScenarioManager
import com.aldenor.orpheodroidui.stop.StopFactory
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.peldavik.fontainebleau.tour.TourActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TourTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = withPicasso()

    /**
     * Gives the drawable resource the state image was created from, which the tests compare with
     * the marker for each download state.
     */
    private fun state(tour: TourActivity) = shadowOf(tour.findViewById<ImageView>(R.id.tour_state_image).drawable).createdFromResId

    private fun stateBlock(tour: TourActivity) = tour.findViewById<ViewGroup>(R.id.tour_state_layout)

    @Test
    fun showsTheTourDetails() {
        val tour = tourScreen("gorges-en")
        assertEquals("Gorges of Franchard", tour.supportActionBar!!.customView.findViewById<TextView>(R.id.action_bar_title).text.toString())
        assertEquals("5km", tour.findViewById<TextView>(R.id.distance_text).text.toString())
        // gorges-en shows two pictos; the next test shows they depend on the
        // tour_accessibility_filter property.
        assertEquals(2, tour.findViewById<ViewGroup>(R.id.filters_pictos).childCount)
        assertEquals(R.drawable.marker_not_downloaded, state(tour))
        val gallery = tour.findViewById<ViewGroup>(R.id.tour_viewflow)
        // Gallery images arrive from other threads, so the test idles up to 3 seconds until one is
        // added; a tap must then change the shown drawable.
        idle(3000) { gallery.childCount > 0 }
        val first = (gallery.getChildAt(0) as ImageView).drawable
        gallery.performClick()
        assertEquals(false, first == (gallery.getChildAt(0) as ImageView).drawable)
    }

    @Test
    fun aTourWithNoAccessibilityFilterShowsNoPictos() {
        TourMLManager.getInstance().getTourRef(TourMLManager.getInstance().currentApplication, "chapel-en")
            .propertySet.list.removeIf { it.name == "tour_accessibility_filter" }
        assertEquals(0, tourScreen("chapel-en").findViewById<ViewGroup>(R.id.filters_pictos).childCount)
    }

    @Test
    fun itineraryOpensDirectionsToTheTour() {
        val tour = tourScreen("gorges-en")
        tour.findViewById<View>(R.id.itinerary).performClick()
        val directions = shadowOf(tour).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // Directions use an ACTION_VIEW URI whose daddr holds the destination's latitude and
        // longitude.
        assertEquals(Uri.parse("http://maps.google.com/maps?daddr=48.4089,2.6256"), directions.data)
    }

    @Test
    fun downloadsThenStartsWhereTheTourResumes() {
        startContentServer()
        val tour = tourScreen("gorges-en")
        stateBlock(tour).performClick()
        // While downloading, the state block holds a second child, and it drops back to one when
        // done.
        assertEquals(2, stateBlock(tour).childCount)
        idle(10000) { stateBlock(tour).childCount == 1 }
        assertEquals(R.drawable.marker_downloaded, state(tour))
        // The last-modified value is saved per tour; anotherLastModifiedNeedsAnUpdate shows that a
        // different stored value marks the tour as needing an update.
        assertEquals(1765900000000, DataFilesPersistence(app).getTourLastModified("gorges-en"))

        var map: MapboxMap? = null
        // The map arrives through a callback, which idle lets run. The marker for the tour must
        // then use the downloaded icon.
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<MapView>(R.id.mapview).getMapAsync { map = it }
        idle()
        assertEquals("marker_downloaded", map!!.markers.first { it.title == "gorges-en" }.icon!!.id)

        // A tap on the downloaded tour starts it at s1, and at s3 once s3 has been visited and
        // becomes the resume stop.
        stateBlock(tour).performClick()
        assertEquals("s1", shadowOf(tour).nextStartedActivity.getStringExtra(StopFactory.EXTRA_STOP_ID))
        val current = TourMLManager.getInstance().currentTour
        ScenarioManager.visitStop(app, current, TourMLManager.getInstance().getStopById(current, "s3"))
        stateBlock(tour).performClick()
        assertEquals("s3", shadowOf(tour).nextStartedActivity.getStringExtra(StopFactory.EXTRA_STOP_ID))
    }

    @Test
    fun anotherLastModifiedNeedsAnUpdate() {
        // A stored last-modified of 1 differs from the tour's value, so the screen shows the
        // need-update marker.
        DataFilesPersistence(app).saveTour("gorges-en", 1)
        assertEquals(R.drawable.marker_need_update, state(tourScreen("gorges-en")))
    }

    @Test
    fun failedDownloadReturnsToTheStateBefore() {
        startContentServer()
        val tour = tourScreen("rochers-en")
        // rochers-en fails to download. Afterwards the marker is back to not downloaded, a toast
        // explains the failure and nothing is saved.
        stateBlock(tour).performClick()
        idle(10000) { stateBlock(tour).childCount == 1 }
        assertEquals(R.drawable.marker_not_downloaded, state(tour))
        assertEquals("The tour could not be downloaded.", ShadowToast.getTextOfLatestToast())
        assertEquals(false, DataFilesPersistence(app).isTourSaved("rochers-en"))
    }
}
