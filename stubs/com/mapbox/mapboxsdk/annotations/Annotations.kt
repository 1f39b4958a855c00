// Stand-in for the Mapbox Maps SDK (a native GL renderer fed by Mapbox's servers, which cannot load on the
// JVM): it keeps what the app gives the map and draws nothing.
package com.mapbox.mapboxsdk.annotations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.mapbox.mapboxsdk.geometry.LatLng

class Marker internal constructor() {
    var position: LatLng? = null
    var icon: Icon? = null
    var title = ""
}

class MarkerOptions {
    internal val marker = Marker()

    fun position(position: LatLng) = apply { marker.position = position }
    fun icon(icon: Icon?) = apply { marker.icon = icon }
    fun title(title: String) = apply { marker.title = title }
    fun setTitle(title: String) = title(title)
}

/** An icon is named after its drawable. */
class Icon internal constructor(val id: String, val bitmap: Bitmap)

class IconFactory private constructor(private val context: Context) {
    fun fromResource(resourceId: Int) = Icon(
        context.resources.getResourceEntryName(resourceId),
        BitmapFactory.decodeResource(context.resources, resourceId)
    )

    companion object {
        fun getInstance(context: Context) = IconFactory(context.applicationContext)
    }
}
