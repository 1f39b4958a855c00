/*
 * Drives MainActivity under Robolectric and checks four things: the tour list, its filters, the
 * map markers and what a tap opens. setUp saves two tours before the activity is built, then keeps
 * the MapboxMap handed to the map callback. Each test reads the list through the
 * ExpandableListView's adapter and the map through that MapboxMap. listed() gives the common view
 * of the list, filter() wraps each change of filters between the search button and OK, and
 * position() reads a tour's coordinates from TourMLManager to compare with markers and camera
 * bounds.
 */
package com.peldavik.fontainebleau

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.aldenor.orpheodroidutils.GPS
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.peldavik.fontainebleau.maplist.ListAdapter
import com.peldavik.fontainebleau.maplist.ListAdapterChild
import com.peldavik.fontainebleau.maplist.ListAdapterGroup
import com.peldavik.fontainebleau.maplist.MapListFragment
import com.peldavik.fontainebleau.tour.TourActivity
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.wefika.horizontalpicker.HorizontalPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ToursTest {
    private lateinit var tours: MainActivity
    private lateinit var map: MapboxMap
    private val list get() = tours.findViewById<ExpandableListView>(R.id.list)

    @Before
    fun setUp() {
        withPicasso()
        val saved = DataFilesPersistence(RuntimeEnvironment.getApplication())
        // Only rochers-en and etang-en are saved. markersShowEachTourAndItsDownloadState expects
        // rochers-en as downloaded, etang-en (saved at time 1) as needing an update, and both
        // unsaved tours as not downloaded.
        saved.saveTour("rochers-en", 1765900000000)
        saved.saveTour("etang-en", 1)
        tours = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // map is set only when the getMapAsync callback runs, after the view posts it, so idle()
        // follows before any test reads map.
        tours.findViewById<MapView>(R.id.mapview).getMapAsync { map = it }
        idle()
    }

    /** Group titles, each with its tours' titles, as listed. */
    private fun listed(): List<Pair<String?, List<String>>> {
        val adapter = list.expandableListAdapter
        // One pair per group, in adapter order; the !! throws for a child with no tourRef.
        return (0 until adapter.groupCount).map { g ->
            (adapter.getGroup(g) as ListAdapterGroup).groupTitle to (0 until adapter.getChildrenCount(g)).map {
                (adapter.getChild(g, it) as ListAdapterChild).tourRef!!.title
            }
        }
    }

    /** Opens the filters with the search button, sets them, and closes them with OK. */
    private fun filter(set: () -> Unit) {
        tours.supportActionBar!!.customView.findViewById<View>(R.id.action_bar_search).performClick()
        frames(tours)
        assertEquals(true, tours.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(tours.findViewById<View>(R.id.filter_view)))
        // The list is captured before the change and compared after it, so changing filters while
        // the drawer is open must leave the list as it was; only the OK click applies them.
        val before = listed()
        set()
        assertEquals(before, listed())
        tours.findViewById<View>(R.id.filters_layout_ok).performClick()
        frames(tours)
    }

    private fun arrow(filter: Int, arrow: Int) = tours.findViewById<View>(filter).findViewById<View>(arrow).performClick()

    /**
     * nextStartedActivity takes the intent off Robolectric's queue, so each call sees a start once
     * and gives null when none is left.
     */
    private fun startedTour() = shadowOf(tours).nextStartedActivity?.getStringExtra("tourRefId")

    @Test
    fun listsTheToursOfTheLanguageGroupedAndSorted() {
        assertEquals(listOf(
            "Default" to listOf("Chapel of the forest"),
            "Forest walks" to listOf("Around the ponds", "Gorges of Franchard"),
            "Rock trails" to listOf("Apremont rocks")), listed())
        assertEquals("Tours (4)", tours.findViewById<TextView>(R.id.list_header_text).text.toString())
        // Group 1, child 1 is Gorges of Franchard in the order asserted above, the same tour whose
        // tour_distance the recycled-row test removes.
        val row = list.expandableListAdapter.getChildView(1, 1, false, null, FrameLayout(tours))
        assertEquals("5km", row.findViewById<TextView>(R.id.distance_text).text.toString())
    }

    @Test
    fun aGroupTitledDefaultHasItsHeaderHidden() {
        val fragment = tours.supportFragmentManager.fragments.filterIsInstance<MapListFragment>().first()
        val group = ListAdapterGroup().apply { groupTitle = "default" }
        // A new adapter with a group titled "default" in lower case hides its header. The
        // activity's list, whose first group is "Default", still shows its header, so the hiding
        // depends on case.
        assertEquals(View.GONE, ListAdapter(tours, listOf(group), fragment).getGroupView(0, true, null, list).visibility)
        assertEquals(View.VISIBLE, list.expandableListAdapter.getGroupView(0, true, null, list).visibility)
    }

    @Test
    fun aRecycledRowShowsOnlyItsNewTour() {
        val adapter = list.expandableListAdapter
        // The row is first bound to Chapel of the forest, then passed back as the convertView for
        // Gorges, so whatever the first binding set must be replaced.
        val row = adapter.getChildView(0, 0, false, null, FrameLayout(tours))
        val gorges = (adapter.getChild(1, 1) as ListAdapterChild).tourRef!!
        // Gorges loses its images, its file in the external files folder and its distance, so the
        // rebound row should show an empty distance and the default icon.
        gorges.images.clear()
        File(tours.getExternalFilesDir(null), "gorges-en").delete()
        gorges.propertySet.list.removeIf { it.name == "tour_distance" }
        adapter.getChildView(1, 1, false, row, FrameLayout(tours))
        // Waits so that any delayed image load has landed before the vignette is read.
        idle(1000)
        assertEquals("", row.findViewById<TextView>(R.id.distance_text).text.toString())
        assertEquals(R.drawable.icon, shadowOf(row.findViewById<ImageView>(R.id.list_item_vignette).drawable).createdFromResId)
    }

    @Test
    fun filtersNarrowTheListWhenTheDrawerCloses() {
        // One step on the accessibility filter keeps only Around the ponds.
        filter { arrow(R.id.filter_accessiblity, R.id.filter_next) }
        assertEquals(listOf("Forest walks" to listOf("Around the ponds")), listed())
        filter {
            // prev undoes the accessibility step. One theme step, from All to Forest as the picker
            // values below show, leaves Gorges of Franchard.
            arrow(R.id.filter_accessiblity, R.id.filter_prev)
            arrow(R.id.filter_theme, R.id.filter_next)
        }
        assertEquals(listOf("Forest walks" to listOf("Gorges of Franchard")), listed())
        val picker = tours.findViewById<View>(R.id.filter_theme).findViewById<HorizontalPicker>(R.id.filter_picker)
        assertEquals(listOf("All", "Forest"), picker.values.take(2).map { it.toString() })
        filter {
            arrow(R.id.filter_theme, R.id.filter_prev)
            arrow(R.id.filter_theme, R.id.filter_prev)
            // After two theme steps back and a maximum distance of 10, Chapel of the forest and
            // Gorges of Franchard remain, flattened across groups.
            MainActivity.mRangeSeekBar!!.selectedMaxValue = 10
        }
        assertEquals(listOf("Chapel of the forest", "Gorges of Franchard"), listed().flatMap { it.second })
    }

    @Test
    fun markersShowEachTourAndItsDownloadState() {
        // One marker per tour: its title is the tour id and its icon id is the drawable's name.
        assertEquals(mapOf(
            "gorges-en" to "marker_not_downloaded", "rochers-en" to "marker_downloaded",
            "etang-en" to "marker_need_update", "chapel-en" to "marker_not_downloaded"),
            map.markers.associate { it.title to it.icon!!.id })
    }

    @Test
    fun rowOrMarkerOpensTheTourOncePerSecond() {
        // Group 2, child 0 is Apremont rocks; its packed position is turned into the list's flat
        // position for the click.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0)
        assertEquals("rochers-en", startedTour())
        val marker = map.markers.first { it.title == "gorges-en" }
        map.clickMarker(marker)
        // Two taps in a row start the tour once, so the next startedTour() gives null.
        map.clickMarker(marker)
        assertEquals("gorges-en", startedTour())
        assertNull(startedTour())
        // After a full second a tap starts the tour again.
        Thread.sleep(1000)
        map.clickMarker(marker)
        assertEquals("gorges-en", startedTour())
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
            tours.findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(tours.findViewById<View>(R.id.filter_view)))
    }

    @Test
    fun locationIconMovesTheCameraToTheTour() {
        val row = list.expandableListAdapter.getChildView(1, 1, false, null, FrameLayout(tours))
        row.findViewById<View>(R.id.location_icon).performClick()
        // The expected coordinates pass through Float. 48.4089 rounded to a Float and widened
        // differs from the Double literal, and the camera target must equal the rounded value.
        assertEquals(LatLng("48.4089".toFloat().toDouble(), "2.6256".toFloat().toDouble()), map.camera!!.target)
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED,
            tours.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState)
    }

    @Test
    fun cameraFitsTheToursOrTheUserAndTheThreeNearest() {
        assertEquals(listOf("gorges-en", "rochers-en", "etang-en", "chapel-en").map { position(it) }.toSet(),
            map.markers.map { it.position }.toSet())
        // Without a user location, the camera bounds hold every tour marker.
        assertEquals(true, map.markers.all { map.camera!!.bounds!!.contains(it.position!!) })
        // One degree of latitude is checked against 6371000 × π/180 ≈ 111195 m, within 100 m.
        assertEquals(111195.0, GPS.gps2m(48.0, 2.0, 49.0, 2.0), 100.0)

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.41; longitude = 2.62 })
        // A second activity is built so that it starts with the granted permission and the
        // simulated fix; map now holds that activity's map.
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<MapView>(R.id.mapview).getMapAsync { map = it }
        idle()
        val bounds = map.camera!!.bounds!!
        // The bounds hold the user at 48.41, 2.62 and the three tours nearest to it, leaving
        // etang-en out.
        assertEquals(listOf(true, true, true, true, false),
            listOf(LatLng(48.41, 2.62), position("gorges-en"), position("chapel-en"), position("rochers-en"), position("etang-en")).map { bounds.contains(it) })
    }

    /**
     * Reads the tour's geoposition properties from the current application, to compare with where
     * the markers and camera put it.
     */
    private fun position(tour: String) = TourMLManager.getInstance().getTourRef(TourMLManager.getInstance().currentApplication, tour).let {
        LatLng(TourMLManager.getInstance().getProperty(it, "geoposition_latitude").toDouble(),
            TourMLManager.getInstance().getProperty(it, "geoposition_longitude").toDouble())
    }
}
