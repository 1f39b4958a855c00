/*
 * Backs an expandable list of tours grouped under titles, with groups sorted by title and each
 * group's tours sorted by tour title once, at construction. Each tour row shows the tour's title,
 * its distance in km and a thumbnail. The thumbnail is read from a file in the app's external
 * files directory when that file exists. Otherwise it is downloaded from the tour's image and
 * saved there as a PNG for later binds. Tapping a row's location icon asks the map list fragment
 * to zoom to the tour's coordinates. Group headers take the theme's tour tint color when the theme
 * defines one.
 */
package com.peldavik.fontainebleau.maplist

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.peldavik.fontainebleau.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

class ListAdapter(context: Context, groups: List<ListAdapterGroup>, mapListFragment: MapListFragment) : BaseExpandableListAdapter() {

    /**
     * Holds the app's external files directory path, or an empty string when getExternalFilesDir
     * returns null.
     */
    internal val externalFilesDir = context.getExternalFilesDir(null)?.path ?: ""
    /**
     * sorted() builds a new list ordered by group title, so the caller's list order is left as it
     * was.
     */
    private val groups = groups.sorted()

    /**
     * The fragment is held weakly, so a click that comes after the fragment has been collected
     * does nothing.
     */
    private val mapListFragmentRef: WeakReference<MapListFragment> = WeakReference(mapListFragment)

    init {
        // Each group's children are sorted in place by tour title, which also reorders the
        // caller's ListAdapterGroup objects.
        for(group in this.groups) {
            group.childs.sort()
        }
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {

        var view = convertView

        // A fresh row is inflated only when there is no recycled view, and its holder is stored in
        // the tag so later binds skip the findViewById lookups.
        if (view == null) {
            val inflater = LayoutInflater.from(parent.context)
            view = inflater.inflate(R.layout.map_list_item, parent, false)
            val viewHolder = ChildViewHolder(view)
            view!!.tag = viewHolder
        }

        val childViewHolder = view!!.tag as ChildViewHolder

        val child = groups[groupPosition].childs[childPosition]

        // A recycled row cancels the image requests of the tour it showed before.
        Picasso.get().cancelRequest(childViewHolder.thumbnail)
        (childViewHolder.thumbnail.tag as? Target)?.let { Picasso.get().cancelRequest(it) }

        // Thumbnails are cached in the external files dir, named after the tour id
        val file = File(externalFilesDir, child.tourRef?.id ?: "")

        if (file.exists()) {

            // This is the path a second bind of the same tour takes once the download below has
            // written its file.
            Picasso.get().load(file).into(childViewHolder.thumbnail)

        } else {

            // On success the target shows the bitmap at once and then writes it as a PNG under the
            // tour id, so the next bind takes the file branch; write errors are only printed.
            val target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    childViewHolder.thumbnail.setImageBitmap(bitmap)
                    val file = File(externalFilesDir, child.tourRef?.id ?: "")
                    try {
                        file.createNewFile()
                        val ostream = FileOutputStream(file)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, ostream)
                        ostream.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {}

                override fun onPrepareLoad(placeHolderDrawable: Drawable) {
                    // Shows the icon placeholder passed to placeholder() below while the download
                    // is pending.
                    childViewHolder.thumbnail.setImageDrawable(placeHolderDrawable)
                }
            }

            // Picasso only keeps a weak reference to the target
            childViewHolder.thumbnail.tag = target
            Picasso.get().load(child.tourRef?.image).placeholder(R.drawable.icon).into(target)
        }

        childViewHolder.title.text = child.tourRef?.title ?: ""

        // The distance property is a string shown with a km suffix, e.g. "12.5" displays as
        // "12.5km"; the text is cleared when the property is absent so a recycled row does not
        // keep another tour's distance.
        val distance = TourMLManager.getInstance().getProperty(child.tourRef, "tour_distance")

        if (distance != null) {
            childViewHolder.distanceText.text = String.format("%skm", distance)
        } else {
            childViewHolder.distanceText.text = ""
        }

        // The listener is replaced on every bind, and the coordinates are read only when the icon
        // is clicked; nothing happens if either property is missing.
        childViewHolder.location.setOnClickListener {

            val latitude = TourMLManager.getInstance().getProperty(child.tourRef, "geoposition_latitude")
            val longitude = TourMLManager.getInstance().getProperty(child.tourRef, "geoposition_longitude")

            if (latitude != null && longitude != null) {
                val mapListFragment = mapListFragmentRef.get()
                if (mapListFragment != null) {
                    mapListFragment.zoomTo(latitude.toFloat(), longitude.toFloat())
                }
            }
        }

        return view
    }

    /**
     * The holder finds the row's four views once per inflated row and forces the title text to
     * black.
     */
    internal class ChildViewHolder(view: View) {
        val title: TextView
        var distanceText: TextView
        var thumbnail: ImageView
        var location: ImageView

        init {
            title = view.findViewById(R.id.list_item_text)
            distanceText = view.findViewById(R.id.distance_text)
            thumbnail = view.findViewById(R.id.list_item_vignette)
            location = view.findViewById(R.id.location_icon)

            title.setTextColor(Color.BLACK)
        }
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groups[groupPosition].childs[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return groups[groupPosition].childs.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return groups[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {

        val view: View
        val innerView: TextView

        // A group titled "default" uses the hidden group layout; a fresh view is inflated on
        // every call.
        if (groups[groupPosition].groupTitle != "default") {
            val inflater = LayoutInflater.from(parent!!.context)
            view = inflater.inflate(R.layout.map_list_group, parent, false)
            innerView = view.findViewById(R.id.listGroupText)
        } else {
            val inflater = LayoutInflater.from(parent!!.context)
            view = inflater.inflate(R.layout.map_list_group_hidden, parent, false)
            innerView = view.findViewById(R.id.listGroupText)
        }

        innerView.text = groups[groupPosition].groupTitle

        // When the theme has no tint color, each layout keeps its own background.
        val toolbarColor = ThemeManager.getInstance().getProperty<Int>("theme_tour_tint_color")

        if (toolbarColor != null) {
            view.setBackgroundColor(toolbarColor)
        }

        return view
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
