/*
 * One tour row of the map list, ordered by tour title, where a missing tour or title compares as
 * an empty string.
 */
package com.peldavik.fontainebleau.maplist

import android.graphics.Bitmap
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef

class ListAdapterChild : Comparable<ListAdapterChild> {
    @JvmField var tourRef: TourRef? = null
    @JvmField var groupTitle: String? = null
    @JvmField var tourImage: Bitmap? = null

    override fun compareTo(other: ListAdapterChild): Int {
        return (tourRef?.title ?: "").compareTo(other.tourRef?.title ?: "")
    }
}
