// Stand-in for the Mapbox Maps SDK (a native GL renderer fed by Mapbox's servers, which cannot load on the
// JVM): it keeps what the app gives the map and draws nothing.
package com.mapbox.mapboxsdk.camera

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds

class CameraUpdate internal constructor(val target: LatLng?, val bounds: LatLngBounds?, val padding: Int)

object CameraUpdateFactory {
    fun newLatLng(latLng: LatLng) = CameraUpdate(latLng, null, 0)
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(null, bounds, padding)
}
