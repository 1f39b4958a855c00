/*
 * Adds a "next stop" control to a stop screen and opens the chained stop when it is tapped, with
 * its label, colors, image and confirmation text taken from the current stop's TourML properties.
 * initActivity must run first to store weak references to the activity and fragment. onResume then
 * rebuilds the control, and the click handler reads the same references, so both do nothing once
 * either reference is gone or was never supplied. The label sits in a TextView, while taps and
 * background tint belong to an enclosing layout. A non-blank popup message adds an OK/Cancel
 * dialog before the next stop opens.
 */
package com.peldavik.fontainebleau.stop

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.aldenor.orpheodroidmodel.tourml.extended.Application
import com.aldenor.orpheodroidui.navigation.IOrpheoActivity
import com.aldenor.orpheodroidui.presenters.AssetPresenter
import com.aldenor.orpheodroidui.stop.IBaseStopStrategy
import com.aldenor.orpheodroidui.stop.StopFragment
import com.peldavik.fontainebleau.R
import java.lang.ref.WeakReference

class OnfBaseStopStrategy : IBaseStopStrategy {

    /**
     * Weak references keep the strategy from holding the screen in memory; setupChainingButton and
     * onNextClicked return early when get() yields null.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var stopFragmentRef: WeakReference<StopFragment>? = null

    /**
     * A null argument leaves any earlier reference in place rather than clearing it, and the
     * activity is assumed to be an Activity, since the cast would throw otherwise.
     */
    override fun initActivity(activity: IOrpheoActivity?, stopFragment: StopFragment?, application: Application?, savedInstanceState: Bundle?) {
        if (activity != null) {
            activityRef = WeakReference(activity as Activity)
        }
        if (stopFragment != null) {
            stopFragmentRef = WeakReference(stopFragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
    }

    override fun onPause() {
    }

    /**
     * Runs on every resume, so the listener, label and tint are reapplied each time the screen
     * returns to the foreground.
     */
    override fun onResume() {
        setupChainingButton()
    }

    override fun onBackPressed() {
    }

    private fun setupChainingButton() {
        val activity = activityRef?.get() ?: return
        val fragment = stopFragmentRef?.get() ?: return

        // Without a chaining stop the views are left as the layout defines them.
        if (fragment.chainingStop == null) return

        // Button only, used for text:
        activity.findViewById<TextView?>(R.id.stop_chaining_next)?.let{ button ->
            button.setOnClickListener(null)
            // The TextView only shows the label; with no listener, no clickability and no
            // background, taps and the tinted background belong to the surrounding layout.
            button.isClickable = false
            button.text = TourMLManager.getInstance().getProperty(fragment.mStop, "chaining_label")
            // A missing or blank chaining_label hides the text, while the layout below is still
            // made visible.
            button.visibility = if (button.text.isNullOrBlank()) View.GONE else View.VISIBLE
            button.background = null
        }
        // Here is our click layout:
        activity.findViewById<View?>(R.id.stop_chaining_layout_next)?.let{ button ->
            button.setOnClickListener { onNextClicked() }
            button.visibility = View.VISIBLE
            // Color priority: the stop's chaining_bg_color, then the theme's theme_tour_bg_color,
            // which itself falls back to background_default.
            val bgColor = TourMLManager.getInstance().getColorProperty(fragment.mStop, "chaining_bg_color")
                ?: ThemeManager.getInstance().getColor("theme_tour_bg_color", ContextCompat.getColor(activity, R.color.background_default))
            // The color is written into the existing drawable so its shape is kept; any other
            // drawable type keeps its own color.
            when (val bg = button.background) {
                is ShapeDrawable -> bg.paint.color = bgColor
                is GradientDrawable -> bg.setColor(bgColor)
                is ColorDrawable -> bg.color = bgColor
            }
        }

        // Optional image button:
        TourMLManager.getInstance().getAsset(fragment.mTour, fragment.mStop, "chaining_next_image")?.let { asset ->
            val nextImage = activity.findViewById<ImageView>(R.id.stop_chaining_img_next)
            // Runs only when the stop defines a chaining_next_image asset, loading it from the
            // data files into the image view.
            AssetPresenter.loadBitmapInto(activity, DataFilesPersistence(activity), asset, nextImage)
        }
    }

    /**
     * Opens the next stop through the fragment, first asking for confirmation when the stop has a
     * popup message.
     */
    private fun onNextClicked() {
        val activity = activityRef?.get() ?: return
        val fragment = stopFragmentRef?.get() ?: return

        val stop = fragment.mStop ?: return

        val message = TourMLManager.getInstance().getProperty(stop, "chaining_popup_message")
        if (message.isNullOrBlank()) {
            fragment.openNextStop()
        }
        else {
            val ok = TranslationManager.getInstance().getTranslationForDefaultLocale(activity, "ui_ok")
            val cancel = TranslationManager.getInstance().getTranslationForDefaultLocale(activity, "ui_cancel")
            // The dialog cannot be dismissed outside its buttons; Cancel only closes it, while OK
            // opens the next stop, with both labels translated for the default locale.
            AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(message)
                    .setNegativeButton(cancel, null)
                    .setPositiveButton(ok) { _, _ -> fragment.openNextStop() }
                    .show()
        }
    }
}
