// Stand-in for the Mapbox Maps SDK (a native GL renderer fed by Mapbox's servers, which cannot load on the
// JVM): it keeps what the app gives the map and draws nothing.
package com.mapbox.mapboxsdk.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.location.LocationComponent

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val map = MapboxMap()

    /** Calls back once the view is ready, as the SDK does. */
    fun getMapAsync(callback: (MapboxMap) -> Unit) {
        post { callback(map) }
    }

    fun onStart() {}
    fun onStop() {}
    fun onResume() {}
    fun onPause() {}
    fun onSaveInstanceState(@Suppress("UNUSED_PARAMETER") outState: Bundle) {}
    fun onLowMemory() {}
    fun onDestroy() {}
}

class MapboxMap internal constructor() {
    val markers = ArrayList<Marker>()
    var style: Style? = null
        private set
    val uiSettings = UiSettings()
    val locationComponent = LocationComponent()
    /** The last camera move. */
    var camera: CameraUpdate? = null
        private set
    private var onMarkerClick: (Marker) -> Boolean = { false }

    fun setStyle(builder: Style.Builder, onStyleLoaded: (Style) -> Unit) {
        val loaded = Style(builder.uri)
        style = loaded
        onStyleLoaded(loaded)
    }

    fun setOnMarkerClickListener(listener: (Marker) -> Boolean) {
        onMarkerClick = listener
    }

    /** What a tap on the marker runs. */
    fun clickMarker(marker: Marker) = onMarkerClick(marker)

    fun addMarker(options: MarkerOptions): Marker = options.marker.also { markers.add(it) }

    fun removeMarker(marker: Marker) {
        markers.remove(marker)
    }

    fun easeCamera(update: CameraUpdate, @Suppress("UNUSED_PARAMETER") durationMs: Int) {
        camera = update
    }
}

class UiSettings internal constructor() {
    var isLogoEnabled = true
    var isAttributionEnabled = true
}

class Style internal constructor(val uri: String?) {
    class Builder {
        var uri: String? = null
            private set

        fun fromUri(uri: String) = apply { this.uri = uri }
    }
}
