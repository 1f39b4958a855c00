// Stand-in for the Mapbox Maps SDK (a native GL renderer fed by Mapbox's servers, which cannot load on the
// JVM): it keeps what the app gives the map and draws nothing.
package com.mapbox.mapboxsdk.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.mapbox.mapboxsdk.maps.Style

class LocationComponent internal constructor() {
    private var context: Context? = null
    val isLocationComponentActivated get() = context != null
    var isLocationComponentEnabled = false
    var renderMode = 0

    fun activateLocationComponent(options: LocationComponentActivationOptions) {
        context = options.context
    }

    /** Android's last known location; it throws before activation, as the SDK does. */
    val lastKnownLocation: Location?
        @SuppressLint("MissingPermission")
        get() = checkNotNull(context) { "LocationComponent has not been activated" }
            .getSystemService(LocationManager::class.java).getLastKnownLocation(LocationManager.GPS_PROVIDER)
}

class LocationComponentOptions private constructor(val foregroundTintColor: Int, val backgroundTintColor: Int) {
    class Builder internal constructor() {
        private var foreground = 0
        private var background = 0

        fun foregroundTintColor(color: Int) = apply { foreground = color }
        fun backgroundTintColor(color: Int) = apply { background = color }
        fun build() = LocationComponentOptions(foreground, background)
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun builder(context: Context) = Builder()
    }
}

class LocationComponentActivationOptions private constructor(
    val context: Context, val style: Style, val locationComponentOptions: LocationComponentOptions?
) {
    class Builder internal constructor(private val context: Context, private val style: Style) {
        private var options: LocationComponentOptions? = null

        fun locationComponentOptions(options: LocationComponentOptions) = apply { this.options = options }
        fun build() = LocationComponentActivationOptions(context, style, options)
    }

    companion object {
        fun builder(context: Context, style: Style) = Builder(context, style)
    }
}
