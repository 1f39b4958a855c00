/*
 * Builds the main tours screen: the layout, the navigation drawer, Mapbox with its token, theme
 * colours, translated labels, and a second drawer holding the accessibility, theme and distance
 * filters. The search button toggles the filter drawer. A drawer listener keeps only one drawer
 * open at a time and refreshes the map/list fragment when the filter drawer closes, which is when
 * the filters take effect. The filter views are stored in static fields so code elsewhere can read
 * them. displayTour opens a tour and locks the filter drawer closed, and each resume refreshes the
 * fragment.
 */
package com.peldavik.fontainebleau

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import com.mapbox.mapboxsdk.Mapbox
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager
import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager
import com.aldenor.orpheodroidmodel.tourml.extended.Application
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity
import com.peldavik.fontainebleau.filter.Filterlayout
import com.peldavik.fontainebleau.filter.Filters
import com.peldavik.fontainebleau.maplist.MapListFragment
import com.peldavik.fontainebleau.tour.TourActivity
import org.florescu.android.rangeseekbar.RangeSeekBar

class MainActivity : NavigationViewActivity() {
    companion object {
        /**
         * These static fields are null until initActivity runs and then point at the views of the
         * latest MainActivity.
         */
        var mFilterAccessibility: Filterlayout? = null
        var mFilterTheme: Filterlayout? = null
        var mRangeSeekBar: RangeSeekBar<Int>? = null

    }

    private lateinit var mFilterView: LinearLayout
    /**
     * One fragment instance per activity, used both for the replace transaction and for every
     * refresh call.
     */
    private val mainMapToursFragment = MapListFragment()
    /**
     * Updated by the search button and by the drawer callbacks, so it stays correct when the
     * drawer is opened or closed by swiping.
     */
    private var isFilterViewOpened: Boolean = false

    override fun initActivity(application: Application?, savedInstanceState: Bundle?) {
        setContentView(R.layout.main)
        initNavigationView(R.id.navigation_view, R.id.drawer_layout)
        // Mapbox is initialised before the fragment transaction below adds the map fragment.
        Mapbox.getInstance(this.applicationContext, getString(R.string.mapbox_access_token))

        // Falls back to white when the theme defines no navigation bar colour.
        val colorPrimary = ThemeManager.getInstance().getColor("theme_nav_bar_bg_color", Color.WHITE)
        navigationView.setBackgroundColor(colorPrimary)

        mFilterView = findViewById(R.id.filter_view)
        val filterTitle = findViewById<TextView>(R.id.filters_title)
        filterTitle.text = TranslationManager.getInstance().getTranslationForDefaultLocale(this, "onf_filter_title")
        filterTitle.setTextColor(colorPrimary)
        val validationButton = findViewById<TextView>(R.id.filters_ok)
        validationButton.text = TranslationManager.getInstance().getTranslationForDefaultLocale(this, "onf_filter_validation")
        validationButton.setTextColor(colorPrimary)
        // The OK button only closes the drawer; the list refresh comes from onDrawerClosed.
        findViewById<LinearLayout>(R.id.filters_layout_ok).setOnClickListener { mDrawerLayout.closeDrawer(mFilterView) }

        val accessibilityTitle = findViewById<TextView>(R.id.filter_accessiblity_title)
        val themeTitle = findViewById<TextView>(R.id.filter_theme_title)
        val distanceTitle = findViewById<TextView>(R.id.filter_distance_title)
        mRangeSeekBar = findViewById(R.id.filter_distance_rangeseekbar)

        accessibilityTitle.text = TranslationManager.getInstance().getTranslationForDefaultLocale(this, "tour_accessibility_filter")
        themeTitle.text = TranslationManager.getInstance().getTranslationForDefaultLocale(this, "tour_theme_filter")
        distanceTitle.text = TranslationManager.getInstance().getTranslationForDefaultLocale(this, "tour_distance_filter")
        actionBar.setTitle(TranslationManager.getInstance().getTranslationForDefaultLocale(this, "title_tours"))
        actionBar.displayMenu(true)
        actionBar.displaySearch(true)
        actionBar.displayHome(false)
        actionBar.displayBack(false)

        // A second tap on search closes the drawer the first tap opened.
        actionBar.setOnClickSearchListener {
            if (isFilterViewOpened) {
                isFilterViewOpened = false
                mDrawerLayout.closeDrawer(mFilterView)
            } else {
                isFilterViewOpened = true
                mDrawerLayout.openDrawer(mFilterView)
            }
        }

        // The filters are nullable, so a layout without this view leaves the filter null and the
        // safe calls skip it.
        mFilterAccessibility = findViewById(R.id.filter_accessiblity)
        mFilterAccessibility?.init(mDrawerLayout, mFilterView)
        mFilterAccessibility?.setValues(Filters.accessibility)

        mFilterTheme= findViewById(R.id.filter_theme)
        mFilterTheme?.init(mDrawerLayout, mFilterView)
        mFilterTheme?.setValues(Filters.theme)


        // Keeps the navigation drawer and the filter drawer mutually exclusive
        val drawerToggle = object : ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            // Opening either drawer closes the other and records which one is open.
            override fun onDrawerOpened(view: View) {
                super.onDrawerOpened(view)
                invalidateOptionsMenu()

                if (view.id == R.id.navigation_view) {
                    mDrawerLayout.closeDrawer(mFilterView)
                    isNavViewOpened = true
                } else if (view.id == R.id.filter_view) {
                    mDrawerLayout.closeDrawer(navigationView)
                    isFilterViewOpened = true
                }
            }

            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)
                invalidateOptionsMenu()
                if (view.id == R.id.navigation_view)
                    isNavViewOpened = false
                else if (view.id == R.id.filter_view) {
                    // Closing the filter drawer by OK, search or swipe all lead here.
                    isFilterViewOpened = false
                    // refresh main list
                    mainMapToursFragment.refresh()
                }
            }
        }

        // Without this registration the callbacks above never run.
        mDrawerLayout.setDrawerListener(drawerToggle)

        // Show the tours map/list fragment
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.content_frame, mainMapToursFragment)
                .commit()

        // The screen starts with both drawers closed.
        mDrawerLayout.closeDrawers()

        // The distance range is 0 to 100 with both thumbs at the ends, so the whole range is
        // selected at first.
        mRangeSeekBar?.setRangeValues(0, 100)
        mRangeSeekBar?.setTextAboveThumbsColor(colorPrimary)
        mRangeSeekBar?.setSelectedMinValue(0)
        mRangeSeekBar?.setSelectedMaxValue(100)

    }


    fun displayTour(tourRefId: String) {
        val intent = Intent(this, TourActivity::class.java)
        intent.putExtra("tourRefId", tourRefId)
        startActivity(intent)
        mDrawerLayout.closeDrawers()
        // After leaving for a tour, the filter drawer stays locked closed.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mFilterView)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, for example back from TourActivity.
        mainMapToursFragment.refresh()
    }
}
