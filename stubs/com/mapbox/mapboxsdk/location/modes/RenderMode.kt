// Stand-in for the Mapbox Maps SDK (a native GL renderer fed by Mapbox's servers, which cannot load on the
// JVM): it keeps what the app gives the map and draws nothing.
package com.mapbox.mapboxsdk.location.modes

object RenderMode {
    const val COMPASS = 4
}
