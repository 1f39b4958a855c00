/*
 * A titled group of tour rows, ordered by group title, where a null title compares as an empty
 * string.
 */
package com.peldavik.fontainebleau.maplist

class ListAdapterGroup : Comparable<ListAdapterGroup> {
    @JvmField var groupTitle: String? = null
    @JvmField var childs: MutableList<ListAdapterChild> = ArrayList()

    override fun compareTo(other: ListAdapterGroup): Int {
        return (groupTitle ?: "").compareTo(other.groupTitle ?: "")
    }
}
