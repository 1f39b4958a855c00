/*
 * Customizes the tour details screen from OldTourActivity with the theme's navigation bar color.
 * initActivity runs the parent setup first, then colors the action bar, navigation view, banner
 * and state image. It also fills the distance, an HTML description, a directions button and
 * accessibility pictos from tour properties. updateState lets the parent update, then restyles the
 * state image according to the download state. initGalleryView shows the supplied bitmaps in a
 * paged ViewFlow with a circle indicator.
 */
package com.peldavik.fontainebleau.tour

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidmodel.TourState
import com.aldenor.orpheodroidmodel.tourml.extended.Application
import com.aldenor.orpheodroidui.tours.details.OldTourActivity
import com.aldenor.orpheodroidutils.slideshow.ImageAdapter
import com.aldenor.orpheodroidutils.viewflow.CircleFlowIndicator
import com.aldenor.orpheodroidutils.viewflow.ViewFlow
import com.peldavik.fontainebleau.R

class TourActivity : OldTourActivity() {

    override fun initActivity(application: Application, savedInstanceState: Bundle?) {
        // The parent is initialized first, so the styling below is applied after its own setup.
        super.initActivity(application, savedInstanceState)
        // White is the fallback when the theme has no such key; this one color is reused for
        // progress, navigation, banner and state image.
        val color = ThemeManager.getInstance().getColor("theme_nav_bar_bg_color", Color.WHITE)
        tourProgressColor = color
        enableCircleProgress = true

        actionBar.displayMenu(true)
        actionBar.displayHome(false)
        actionBar.displayBack(true)
        navigationView.setBackgroundColor(color)
        navigationView.setItemBackgroundResource(R.drawable.bg_menu_item_selector)

        // distance
        val distance =
            TourMLManager.getInstance().getProperty(mTourRef, "tour_distance")
        // The property text gets "km" appended, e.g. "12.5" becomes "12.5km".
        findViewById<TextView>(R.id.distance_text).text = String.format("%skm", distance)

        // description
        var descr: String? = mTourRef.description
        // The description is wrapped in a minimal page with black text and 10px padding; a null
        // description gives the same page with an empty body.
        if (descr != null) {
            descr =
                "<!DOCTYPE html><html><head><style type=\"text/css\"> body{ color:black;margin:0px;padding:10px; } </style><title>WEBVIEW</title></head><body>$descr"
        } else {
            descr =
                "<!DOCTYPE html><html><head><style type=\"text/css\"> body{ color:black;margin:0px;padding:10px; } </style><title>WEBVIEW</title></head><body>"
        }
        // The closing tags are added once, for both branches.
        descr += "</body></html>"

        // The lookup is treated as nullable, so a layout without this view simply skips the
        // description.
        val webView: WebView? = findViewById<WebView>(R.id.tour_web_description)
        if (webView != null) {
            webView.webViewClient = WebViewClient()
            webView.settings.javaScriptEnabled = true
            webView.settings.builtInZoomControls = false
            webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
            webView.setBackgroundColor(Color.WHITE)
            // With assets as the base URL, relative references in the description resolve to files
            // bundled in the app.
            webView.loadDataWithBaseURL("file:///android_asset/", descr, "text/html", "utf-8", null)
        }

        val bandeau = findViewById<View>(R.id.bandeau)
        bandeau.setBackgroundColor(color)

        // Only a GradientDrawable background is recolored; any other background keeps its own
        // look.
        if (stateImage.background is GradientDrawable) {
            val shape = stateImage.background as GradientDrawable
            shape.setColor(color)
        }

        stateImage.visibility = View.VISIBLE
        stateImage.setColorFilter(Color.WHITE)
        // A tap on the state image is forwarded to blocStateLayout, so both run the same handler.
        stateImage.setOnClickListener { blocStateLayout.performClick() }

        val itinerary = findViewById<View>(R.id.itinerary)
        itinerary.setOnClickListener {

            val latitude =
                TourMLManager.getInstance().getProperty(mTourRef, "geoposition_latitude")
            val longitude =
                TourMLManager.getInstance().getProperty(mTourRef, "geoposition_longitude")

            // The coordinates are read when the button is tapped and passed as the destination;
            // ACTION_VIEW lets the system choose an app for the URL.
            val uriString = "http://maps.google.com/maps?daddr=$latitude,$longitude"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
            startActivity(intent)
        }


        /* Tour Picto */
        val filters_pictos = findViewById<LinearLayout>(R.id.filters_pictos)
        val listFilters =
            TourMLManager.getInstance().getProperty(mTourRef, "tour_accessibility_filter")
        // The property is a "/"-separated list of drawable names, e.g. "a / b" gives "a" and "b"
        // after trimming; a tour without it shows no picto.
        val filters = listFilters?.split("/") ?: emptyList()
        for (filter in filters) {
            // Each trimmed name is resolved to a drawable id by name at runtime; getIdentifier
            // returns 0 when no drawable has that name.
            val pictoId = resources.getIdentifier(
                filter.trim { it <= ' ' },
                "drawable",
                packageName
            )
            val pictoImageView = ImageView(this)
            pictoImageView.setImageResource(pictoId)
            // SRC_IN paints the picto's opaque pixels white while keeping its shape.
            pictoImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            filters_pictos.addView(pictoImageView)
        }

    }

    override fun updateState() {
        super.updateState()
        // While downloading, the background is removed entirely.
        if (tourDLState === TourState.DOWNLOADING) {
            stateImage.setBackgroundResource(0)
        } else {
            // Otherwise the round background is restored and, if it is a GradientDrawable, tinted
            // with the theme color, falling back to green.
            stateImage.setBackgroundResource(R.drawable.bg_round_green)

            val color = ThemeManager.getInstance()
                .getColor("theme_nav_bar_bg_color", Color.GREEN)
            if (stateImage.background is GradientDrawable) {
                val shape = stateImage.background as GradientDrawable
                shape.setColor(color)
            }
        }
    }

    /**
     * The parent version is not called; the bitmaps are shown as center-cropped pages.
     */
    override fun initGalleryView(bitmaps: List<Bitmap>) {
        val indicator = findViewById<CircleFlowIndicator>(R.id.tour_indicator)
        val flow = findViewById<ViewFlow>(R.id.tour_viewflow)

        val adapter = ImageAdapter(
            this,
            bitmaps,
            ImageView.ScaleType.CENTER_CROP
        )
        // The flow opens on the first bitmap, and the indicator is attached so it follows the page
        // changes.
        flow.setAdapter(adapter, 0)
        flow.setFlowIndicator(indicator)
    }

}
