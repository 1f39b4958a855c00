/*
 * Shows the current application's tours for the active language both as markers on a Mapbox map
 * and as a grouped expandable list in a sliding-up panel, and opens a tour through MainActivity
 * when either is tapped. onViewCreated wires the views and requests the map. Once the map and its
 * style are loaded, onMapReady turns on the location display when the gps flag is set, then calls
 * refresh. refresh rebuilds the markers and the childs list from tour properties, filtered by
 * MainActivity's accessibility, theme and distance selections, frames the camera and calls
 * updateList, which regroups childs into the list adapter. The header text follows the panel state
 * and the number of childs.
 */
package com.peldavik.fontainebleau.maplist

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.mapboxsdk.annotations.Icon
import com.mapbox.mapboxsdk.annotations.IconFactory
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef
import com.aldenor.orpheodroidui.OrpheoApplication
import com.aldenor.orpheodroidutils.GPS
import com.peldavik.fontainebleau.MainActivity
import com.peldavik.fontainebleau.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class MapListFragment : Fragment(R.layout.map_list) {
    private lateinit var listHeaderText: TextView;
    private lateinit var mapView: MapView
    private lateinit var listView: ExpandableListView
    /**
     * Null until getMapAsync delivers the map, so refresh skips marker and camera work while it is
     * null.
     */
    private var mapboxMap: MapboxMap? = null
    private var listAdapter: ExpandableListAdapter? = null
    /**
     * Markers added by the last refresh; the map keeps them on its own, so the next refresh needs
     * this list to remove them.
     */
    private val markers = ArrayList<Marker>()
    /**
     * One entry per tour that passed the filters in the last refresh; updateList groups these and
     * updateListHeaderText counts them.
     */
    private val childs = ArrayList<ListAdapterChild>()
    /**
     * Icon last chosen for each tour id; entries are overwritten on every refresh and are never
     * removed.
     */
    private val stateTours = HashMap<String, Icon>()
    private lateinit var slidingPanel: SlidingUpPanelLayout
    private lateinit var iconDownloaded: Icon
    private lateinit var iconNotDownloaded: Icon
    private lateinit var iconNeedUpdate: Icon
    private lateinit var dataPersistence: IDataPersistence
    /**
     * Wall-clock millis of the last accepted marker tap, used by onMarkerClicked to drop taps that
     * come within one second of it.
     */
    private var lastMarkerClickedTime: Long = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The icons and the persistence object are set here, before the map request below, because
        // refresh reads them once the map is ready.
        iconDownloaded = IconFactory.getInstance(view.context).fromResource(R.drawable.marker_downloaded);
        iconNotDownloaded = IconFactory.getInstance(view.context).fromResource(R.drawable.marker_not_downloaded);
        iconNeedUpdate = IconFactory.getInstance(view.context).fromResource(R.drawable.marker_need_update);
        dataPersistence = DataFilesPersistence(view.context)

        listHeaderText = view.findViewById(R.id.list_header_text)
        listHeaderText.text = TranslationManager.getInstance()
            .getTranslationForDefaultLocale(view.context, "onf_tap_list_message")

        listView = view.findViewById(R.id.list)
        // Returning true consumes group clicks, so the groups that updateList expands can't be
        // collapsed by the user.
        listView.setOnGroupClickListener { _, _, _, _ -> // Disable groups collapsing
            true
        }
        listView.setGroupIndicator(null);
        // A null adapter or a child that is not a ListAdapterChild returns false without opening
        // anything. tourRef!! relies on refresh setting tourRef on every child it creates.
        listView.setOnChildClickListener { _: ExpandableListView?, _: View?, groupPosition: Int, childPosition: Int, _: Long ->
            // Retreive adapter (to possibly do null safe checks)
            val adapter = listAdapter ?: return@setOnChildClickListener false

            // Retreive clicked child
            val listAdapterChild: ListAdapterChild =
                adapter.getChild(groupPosition, childPosition) as? ListAdapterChild ?: return@setOnChildClickListener false

            // Retreive clicked tour
            val tour: TourRef = listAdapterChild.tourRef!!

            // Open tour
            openTour(tour.id)

            // The return value indicates if the click has to be considered as "consumed"
            return@setOnChildClickListener false
        }

        mapView = view.findViewById(R.id.mapview)
        // onMapReady runs later, when the map is ready; until then mapboxMap stays null.
        mapView.getMapAsync { mapboxMap: MapboxMap -> onMapReady(mapboxMap) }
        slidingPanel = view.findViewById(R.id.sliding_layout)
        slidingPanel.setScrollableView(listView)
        slidingPanel.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {}
            override fun onPanelStateChanged(
                panel: View,
                previousState: SlidingUpPanelLayout.PanelState,
                newState: SlidingUpPanelLayout.PanelState
            ) {
                // updateListHeaderText only rewrites the text for EXPANDED and COLLAPSED, so other
                // states keep the previous text.
                updateListHeaderText()
            }
        })
    }

    private fun onMapReady(mapboxMap: MapboxMap) {
        this.mapboxMap = mapboxMap
        val mapboxAccountName = resources.getString(R.string.mapbox_account_name)
        val mapboxUUID = ThemeManager.getInstance().getPropertyString("tours_mapbox_uuid")
        val mapBoxStyleURL = "mapbox://styles/$mapboxAccountName/$mapboxUUID"

        // The block runs only after the style has loaded; enableLocationComponent needs a loaded
        // style, so the location setup and the first refresh are done here.
        mapboxMap.setStyle(Style.Builder().fromUri(mapBoxStyleURL)) { style: Style ->
            mapboxMap.uiSettings.isLogoEnabled = false
            mapboxMap.uiSettings.isAttributionEnabled = false
            mapboxMap.setOnMarkerClickListener { marker: Marker ->
                onMarkerClicked(
                    marker
                )
            }
            // The same gps flag also gates getUserLocation, which affects how refresh frames the
            // camera.
            if (resources.getBoolean(R.bool.gps)) {
                enableLocationComponent()
            }

            refresh()
        }
    }

    /**
     * Rebuilds everything from scratch: old markers and children are dropped first, then each
     * matching tour yields one marker (when the map exists) and one list child.
     */
    fun refresh() {
        // Clean previous markers
        for (m in markers) {
            mapboxMap?.removeMarker(m)
        }
        markers.clear()
        childs.clear()

        // Coordinates
        val tourLatLngs = ArrayList<LatLng>()

        // Parse all tours
        val application = TourMLManager.getInstance().currentApplication
        if (application.tourRefList != null) {
            for (tour in application.tourRefList) {
                // Only tours whose lang equals the application's current language are considered;
                // requireContext throws if the fragment is not attached.
                if (tour.lang == ((requireContext().applicationContext) as OrpheoApplication).language.lang) {

                    // Get tour coordinates
                    val lat = TourMLManager.getInstance()
                        .getProperty(tour, "geoposition_latitude")?.toDoubleOrNull() ?: 0.0
                    val lon = TourMLManager.getInstance()
                        .getProperty(tour, "geoposition_longitude")?.toDoubleOrNull() ?: 0.0


                    val tourPathFilters = TourMLManager.getInstance()
                        .getProperty(tour, "tour_accessibility_filter")
                    val tourThemesFilters = TourMLManager.getInstance()
                        .getProperty(tour, "tour_theme_filter")
                    val tourGroupName = TourMLManager.getInstance()
                        .getProperty(tour, "tour_group_key") ?: ""
                    val tourDistance = TourMLManager.getInstance()
                        .getProperty(tour, "tour_distance")?.toIntOrNull() ?: -1
                    var filteredPath = false
                    var filteredTheme = false
                    var filteredRange = false

                    // A tour missing either filter property, or without a parsable distance, gets
                    // both flags set in the else branch and is never shown.
                    if (tourPathFilters != null && tourThemesFilters != null && tourDistance != -1) {
                        // A null selection counts as "all", so no filtering applies on that axis.
                        val accessibilityFilterItem: String =
                            MainActivity.mFilterAccessibility?.getValue() ?: "accessibility_all_key"
                        if (accessibilityFilterItem == "accessibility_all_key") {
                            filteredPath = false
                        } else {
                            filteredPath = true
                            // The property is a slash-separated list of keys, and the tour passes
                            // if any key equals the selection: "a/b" passes for "b" and fails for
                            // "c".
                            for (key: String in tourPathFilters.split("/")) {
                                if (key == accessibilityFilterItem) {
                                    filteredPath = false
                                    break
                                }
                            }
                        }

                        val topicFilterItem: String =
                            MainActivity.mFilterTheme?.getValue() ?: "theme_all_key"
                        if (topicFilterItem == "theme_all_key") {
                            filteredTheme = false
                        } else {
                            filteredTheme = true
                            for (key: String in tourThemesFilters.split("/")) {
                                if (key == topicFilterItem) {
                                    filteredTheme = false
                                    break
                                }
                            }
                        }

                        // Without a seek bar the range is 0 to 100. Both ends are inclusive: a
                        // distance of 100 with max 100 is kept, and 101 is dropped.
                        val maxD =
                            MainActivity.mRangeSeekBar?.getSelectedMaxValue() ?: 100
                        val minD =
                            MainActivity.mRangeSeekBar?.getSelectedMinValue() ?: 0
                        filteredRange = !(tourDistance >= minD && tourDistance <= maxD)
                    } else {
                        filteredPath = true
                        filteredTheme = true
                    }

                    // Do not add tours with invalid coordinates
                    if (!filteredPath && !filteredTheme && lat != 0.0 && lon != 0.0 && !filteredRange
                    ) {
                        // Add to markers locations in order to know how far is every marker
                        tourLatLngs.add(LatLng(lat, lon))

                        // Both branches below overwrite this value. Saved with a matching
                        // lastModified gives downloaded, saved with a different one gives need
                        // update, and not saved gives not downloaded.
                        stateTours[tour.id] = iconNotDownloaded

                        if (dataPersistence.isTourSaved(tour.id)) {
                            val generatedListMillis = dataPersistence.getTourLastModified(tour.id)
                            if (tour.lastModified == generatedListMillis) {
                                stateTours[tour.id] = iconDownloaded
                            } else {
                                stateTours[tour.id] = iconNeedUpdate
                            }
                        } else {
                            stateTours[tour.id] = iconNotDownloaded
                        }
                        // The marker title ends up as the tour id, because setTitle runs last;
                        // onMarkerClicked passes that title to openTour.
                        mapboxMap?.run {
                            this@MapListFragment.markers.add(
                                this.addMarker(
                                    MarkerOptions()
                                        .position(LatLng(lat, lon))
                                        .icon(stateTours[tour.id])
                                        .title("coucou")
                                        .setTitle(tour.id)
                                )
                            )
                        }

                        // Add tour to list child
                        val childItem = ListAdapterChild()
                        childItem.tourRef = tour;
                        // The title is the translation of the tour_group_key property. A null or
                        // blank result becomes "Default", so all such tours share one group.
                        childItem.groupTitle =
                            TranslationManager.getInstance()
                                .getTranslationForDefaultLocale(context, tourGroupName)
                        if (childItem.groupTitle.isNullOrBlank()) childItem.groupTitle = "Default"
                        childs.add(childItem)
                    }
                }
            }
        }

        // Center map
        if (mapboxMap != null) {
            // Null when the gps flag is off, when neither location permission is granted, or when
            // no last location is available.
            val userLatLng = getUserLocation()
            val bounds = LatLngBounds.Builder()
            if (userLatLng != null) {
                // Compute bounds in order to sort by distance to the user position
                val toursDistanceList: MutableList<Double> = ArrayList()
                // Distances serve as keys so each sorted distance can be mapped back to its
                // coordinate.
                val toursLatLngDic = HashMap<Double, LatLng>()

                for (coord in tourLatLngs) {
                    val distance = GPS.gps2m(
                        userLatLng.latitude,
                        userLatLng.longitude,
                        coord.latitude,
                        coord.longitude
                    );

                    toursDistanceList.add(distance)
                    toursLatLngDic.put(distance, coord)
                }
                toursDistanceList.sort()

                // Zoom to the 3 nearest toursLatLng
                if (toursDistanceList.isNotEmpty()) {
                    // Takes up to the three nearest tours: with two tours, only indices 0 and 1
                    // are included. The user's position is then added so it is framed along with
                    // them.
                    for (i in 0..2) {
                        if (toursDistanceList.size > i) {
                            val coord = toursLatLngDic[toursDistanceList[i]]
                            bounds.include(coord!!)
                        }
                    }

                    // Zoom to the user position
                    bounds.include(LatLng(userLatLng.latitude, userLatLng.longitude))
                }
            } else {
                // Zoom to tours
                if (tourLatLngs.size > 1) {
                    for (coord in tourLatLngs) {
                        bounds.include(coord)
                    }
                }
            }
            try {
                // newLatLngBounds pads the bounds by 200 pixels, and the ease lasts 1000 ms; any
                // exception from building or applying the bounds is caught.
                mapboxMap!!.easeCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        bounds.build(),
                        200
                    ), 1000
                )
            } catch (e: Exception) {
            }
        }

        // Refresh the list
        updateList()
    }

    /**
     * Groups children by groupTitle, creating a group the first time a title appears; children
     * keep their childs order within a group.
     */
    private fun updateList() {
        // Group all childrens by theirs parents group name
        // Input: list
        //  [0]:  {groupTitle: "Foo"}
        //  [1]:  {groupTitle: "Bar"}
        //  [2]:  {groupTitle: "Foo"}
        // Output:
        //  [0]:  {groupTitle: "Foo", childs: [child0, child2]}
        //  [1]:  {groupTitle: "Bar", childs: [child1]}
        val listAdapterGroupsByTitle: MutableMap<String?, ListAdapterGroup> =
            HashMap<String?, ListAdapterGroup>()
        for (childItem in childs) {
            var listAdapterGroup: ListAdapterGroup? = listAdapterGroupsByTitle.get(childItem.groupTitle)
            if (listAdapterGroup == null) {
                listAdapterGroup = ListAdapterGroup()
                listAdapterGroup.groupTitle = childItem.groupTitle
                listAdapterGroupsByTitle[listAdapterGroup.groupTitle] = listAdapterGroup
            }
            listAdapterGroup.childs.add(childItem)
        }

        // Apply adapter
        listAdapter = ListAdapter(
            listView.context, ArrayList<ListAdapterGroup>(
                listAdapterGroupsByTitle.values
            ), this
        )
        listView.setAdapter(listAdapter)

        // Expand all groups (categories)
        repeat(listAdapterGroupsByTitle.size) {
            listView.expandGroup(it)
        }

        // Runs after the new list is built so the count shown matches childs.
        updateListHeaderText()
    }

    /**
     * If the context is not a MainActivity, nothing happens.
     */
    private fun openTour(tourRefId: String) {
        (context as? MainActivity)?.displayTour(tourRefId)
    }

    public override fun onStart() {
        super.onStart()
        // MapView needs each host lifecycle event forwarded to it; each override here calls super
        // and then the matching mapView method.
        mapView.onStart()
    }

    public override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Setting isLocationComponentEnabled on a component that was never activated throws, hence
        // the activation check. This runs before the map view is destroyed with the fragment's view.
        if (mapboxMap?.locationComponent?.isLocationComponentActivated == true) {
            mapboxMap!!.locationComponent.isLocationComponentEnabled = false
        }
        mapView.onDestroy()
    }

    /**
     * Moves only the map center, keeping the current zoom, over 1000 ms, then collapses the panel
     * so the map is visible. mapboxMap!! throws if this is called before onMapReady.
     */
    fun zoomTo(latitude: Float, longitude: Float) {
        mapboxMap!!.easeCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(
                    latitude.toDouble(),
                    longitude.toDouble()
                )
            ), 1000
        )
        slidingPanel.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    private fun updateListHeaderText() {
        // Expanded shows a fixed message. Collapsed shows the tap message with the count, for
        // example "(3)" for three tours, or a no-result message when childs is empty.
        if (slidingPanel.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            listHeaderText.text = TranslationManager.getInstance()
                .getTranslationForDefaultLocale(context, "onf_tap_list_message_expanded")
        }
        if (slidingPanel.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            if (childs.isNotEmpty()) {
                listHeaderText.text =
                    TranslationManager.getInstance()
                        .getTranslationForDefaultLocale(context, "onf_tap_list_message") + " (" + childs.size + ")"
            } else {
                listHeaderText.text = TranslationManager.getInstance()
                    .getTranslationForDefaultLocale(context, "onf_tap_list_message_no_result")
            }
        }
    }

    /**
     * Initialize the Maps SDK's LocationComponent
     */
    @SuppressLint("MissingPermission")
    private fun enableLocationComponent() {
        // Check if permissions are enabled
        if (context == null) return
        // Returns without doing anything if there is no context, no map or no location permission;
        // no permission is requested here.
        if (mapboxMap == null) return
        if (!PermissionsManager.areLocationPermissionsGranted(requireContext())) {
            return
        }

        // Create and customize the LocationComponent's options
        val color: Int = ThemeManager.getInstance().getColor(
            "theme_map_user_position_bg_color",
            ContextCompat.getColor(requireContext(), R.color.map_user_position_bg)
        )
        val customLocationComponentOptions = LocationComponentOptions.builder(requireContext())
            .foregroundTintColor(color)
            .backgroundTintColor(Color.WHITE)
            .build()

        // Get an instance of the LocationComponent and then adjust its settings
        val locationComponent = mapboxMap!!.locationComponent

        // Activation options need the map's style, so without a loaded style nothing is activated
        // or enabled.
        if (mapboxMap!!.style == null) return

        // Activate the LocationComponent with options
        locationComponent.activateLocationComponent(
            LocationComponentActivationOptions.builder(requireContext(), mapboxMap!!.style!!)
                .locationComponentOptions(customLocationComponentOptions)
                .build()
        )

        // Enable to make the LocationComponent visible
        locationComponent.isLocationComponentEnabled = true

        // Set the LocationComponent's render mode
        locationComponent.renderMode = RenderMode.COMPASS
    }


    @SuppressLint("MissingPermission")
    private fun getUserLocation(): Location? {
        // Returns null when detached, when the gps flag is off, or when both permissions are
        // denied.
        val context = context ?: return null

        if (!resources.getBoolean(R.bool.gps)) {
            return null
        }

        val fineLocationPermission = ActivityCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        )
        val coarseLocationPermission = ActivityCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // Either fine or coarse permission is enough to proceed.
        if (!(fineLocationPermission == PackageManager.PERMISSION_GRANTED) && !(coarseLocationPermission == PackageManager.PERMISSION_GRANTED)) {
            return null
        }
        try {
            // Any exception here yields null, so refresh treats it the same as having no location.
            return mapboxMap?.locationComponent?.lastKnownLocation
        } catch (e: Exception) {
            return null
        }
    }


    private fun onMarkerClicked(marker: Marker): Boolean {
        // Debounces taps: a tap at 5000 ms opens the tour, one at 5600 ms is ignored, and one at
        // 6100 ms opens again. Ignored taps still return true, so they are reported as handled.
        if (System.currentTimeMillis() - lastMarkerClickedTime < 1000) return true
        lastMarkerClickedTime = System.currentTimeMillis()
        openTour(marker.title)

        return true
    }
}
