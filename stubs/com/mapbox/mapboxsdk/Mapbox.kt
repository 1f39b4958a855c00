// Stand-in for the Mapbox Maps SDK (a native GL renderer fed by Mapbox's servers, which cannot load on the
// JVM): it keeps what the app gives the map and draws nothing.
package com.mapbox.mapboxsdk

import android.content.Context

object Mapbox {
    @Suppress("UNUSED_PARAMETER")
    fun getInstance(context: Context, accessToken: String?): Mapbox = this
}
