// Stand-in for the Mapbox Maps SDK (a native GL renderer fed by Mapbox's servers, which cannot load on the
// JVM): it keeps what the app gives the map and draws nothing.
package com.mapbox.mapboxsdk.geometry

data class LatLng(val latitude: Double, val longitude: Double)

class LatLngBounds private constructor(private val points: List<LatLng>) {
    fun contains(point: LatLng) = point.latitude in points.minOf { it.latitude }..points.maxOf { it.latitude } &&
        point.longitude in points.minOf { it.longitude }..points.maxOf { it.longitude }

    class Builder {
        private val points = ArrayList<LatLng>()

        fun include(point: LatLng) = apply { points.add(point) }

        /** Needs two points at least, as the SDK's does. */
        fun build(): LatLngBounds {
            check(points.size >= 2) { "Cannot create a LatLngBounds from ${points.size} items" }
            return LatLngBounds(ArrayList(points))
        }
    }
}
