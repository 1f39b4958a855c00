package com.aldenor.orpheodroidui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.aldenor.orpheodroidmodel.tourml.extended.Application
import com.aldenor.orpheodroidmodel.tourml.extended.Block
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity
import com.aldenor.orpheodroidui.presenters.AssetPresenter
import com.aldenor.orpheodroidui.presenters.BlockPresenter
import java.util.Locale
import kotlin.math.ceil

/**
 * Home activity
 */
open class HomeActivity : NavigationViewActivity() {

    /** The [IDataPersistence]  */
    protected lateinit var dataPersistence: IDataPersistence

    /** Instance of BlockPresenter  */
    protected lateinit var blockPresenter: BlockPresenter

    /** Instance of the app [Application]  */
    protected lateinit var app: Application

    /** Current locale language  */
    protected lateinit var currentLanguage: String

    override fun initActivity(application: Application?, savedInstanceState: Bundle?) {
        setContentView(R.layout.home)

        initNavigationView(R.id.navigation_view, R.id.drawer_layout)

        // Falls back to the device language when the application has none.
        currentLanguage = (this.getApplication() as OrpheoApplication).language?.lang ?: Locale.getDefault().language

        // Both must exist before initActionBar and buildHomeLayout, which use them.
        dataPersistence = DataFilesPersistence(this)
        blockPresenter = BlockPresenter()
        // Get the app
        app = TourMLManager.getInstance().currentApplication

        initActionBar()

        val parentLinearLayout = findViewById<LinearLayout>(R.id.home_layout)

        val rootBlocks = app.applicationMetadata?.home?.blocks ?: listOf()
        buildHomeLayout(parentLinearLayout, rootBlocks)

        val bgColor = ThemeManager.getInstance().getProperty<Int>("theme_tour_bg_color")
        if (bgColor != null) {
            mDrawerLayout.setBackgroundColor(bgColor)
        }
    }


    override fun onResume() {
        super.onResume()

        // Analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, resources.getString(R.string.analytics_screen_home))
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, javaClass.simpleName)
        // Logged on every resume, not only on creation, so each return to this screen counts as a
        // view.
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }


    /**
     * Build the home layout.
     *
     * @param parent the main layout's linear layout
     * @param blocks the home blocks
     */
    protected open fun buildHomeLayout(parent: LinearLayout, blocks: List<Block>) {
        // check if block had to be display (depend of its description)
        val blocksToDisplay = ArrayList<Block>(blocks.filter { shouldDisplayBlock(it) })

        // 1 or 2 blocks by line
        val maxNbLine: Int = if (blocksToDisplay.size < 4) 1 else 2
        // Rounded up so a partly filled last line still counts, e.g. 5 blocks on 2 per line gives
        // ceil(2.5) = 3 lines.
        val nbTotalLine = ceil(blocksToDisplay.size.toFloat() / maxNbLine).toInt()
        // Full-width first item applies only when the blocks don't fill the lines evenly. With
        // fewer than 4 blocks each line holds one block, so size % 1 is always 0 and this stays
        // false.
        val displayFirstLineFullWidth = ThemeManager.getInstance().isProperty("theme_home_first_item_full_width") && !(blocksToDisplay.size % maxNbLine == 0)

        // build the first line
        var currentLineLinearLayout = buildLineLayout(parent, nbTotalLine)

        // build the blocks
        for (i in blocksToDisplay.indices) {
            // A new line starts when the current one is full, or at index 1 so the first block
            // keeps a line to itself. For 5 blocks: [b0], [b1, b2], [b3, b4].
            if (currentLineLinearLayout.childCount >= maxNbLine || displayFirstLineFullWidth && i == 1) {
                currentLineLinearLayout = buildLineLayout(parent, nbTotalLine)
            }
            buildBlockLayout(currentLineLinearLayout, blocksToDisplay[i])
        }
    }

    /**
     * Build the line layout with the given parent layout and the total number of line in the parent.
     *
     * @param parent the parent layout
     * @param nbLine the total number of line
     * @return the line layout
     */
    protected open fun buildLineLayout(parent: LinearLayout, nbLine: Int): LinearLayout {
        val lineLayout = LinearLayout(this)

        // Horizontal line taking its share of the parent's weight
        lineLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                PARENT_LAYOUT_WEIGHT / nbLine)
        lineLayout.orientation = LinearLayout.HORIZONTAL

        parent.addView(lineLayout)

        return lineLayout
    }

    /**
     * Build a block view child for the given parent.
     *
     * @param parent the parent view
     * @param block  the block
     */
    protected open fun buildBlockLayout(parent: LinearLayout, block: Block) {
        // The parent is passed so the root's layout params are resolved, but it is not attached
        // until it is fully configured below.
        val blockView = layoutInflater.inflate(R.layout.home_block, parent, false)
        val blockImage = blockView.findViewById<ImageView>(R.id.block_image)
        val blockTitle = blockView.findViewById<OrpheoTextView>(R.id.block_title)
        blockTitle.setTextSize(FontSize.body2)


        val color_bg = TourMLManager.getInstance().getIntProperty(block, "color_bg")
        if (color_bg != null) {
            blockView.setBackgroundColor(color_bg)
        }


        //Get the translation text for each block
        val blockTitleTextRef = TourMLManager.getInstance().getProperty(block, "translation_key")
        if (blockTitleTextRef != null) {
            blockTitle.text = TranslationManager.getInstance().getTranslationForDefaultLocale(this, blockTitleTextRef)
            val color_text = TourMLManager.getInstance().getIntProperty(block, "color_text")
            if (color_text != null) {
                blockTitle.setTextColor(color_text)
            }
        } else {
            // GONE removes the title's space, while a missing image below stays INVISIBLE and
            // keeps the block's size.
            blockTitle.visibility = View.GONE
        }

        // try to load block's image
        val blockAsset = TourMLManager.getInstance().getAsset(app, block, "image")
        if (blockAsset != null) {
            AssetPresenter.loadBitmapInto(this, dataPersistence, blockAsset, blockImage)
        } else {
            blockImage.visibility = View.INVISIBLE
        }

        // connect the click listener
        blockView.setOnClickListener {
            blockPresenter.clickBlock(this@HomeActivity, block)
        }

        parent.addView(blockView)
    }

    /**
     * Check if the block passed as argument should be display or not depending of its description.
     *
     * @param block
     * @return wheter the block should be displayed or not
     */
    protected open fun shouldDisplayBlock(block: Block): Boolean {
        val actionValue = TourMLManager.getInstance().getProperty(block, "action")

        // Do not check further if action is different than display tours
        if (!actionValue.equals("TOURS", ignoreCase = true)) {
            return true
        }
            val props = TourMLManager.getInstance().getProperties(block,"tour_ref")
            for (prop in props) {
                // Tour refs are looked up per language as "<tour_ref>-<language>", so this depends
                // on currentLanguage being set first. A TOURS block with no matching visible tour
                // is hidden.
                val tourRef = TourMLManager.getInstance().getTourRef(app, "$prop-$currentLanguage")
                if (tourRef != null) {
                    val hideFromDefaultList = TourMLManager.getInstance().isProperty(tourRef, "tour_hide_from_default_list")
                    val tourVisible = TourMLManager.getInstance().isTourVisible(tourRef)
                    // the tour must be visible and the tour_hide_from_default_list property must be false
                    if (tourVisible && !hideFromDefaultList) {
                        return true
                    }
                }
            }

        return false
    }

    /**
     * Init the action bar of the activity.
     */
    protected open fun initActionBar() {
        actionBar.displayHome(false)

        val appId = TranslationManager.getInstance().getTranslationForDefaultLocale(applicationContext, "application_id")

        // get the server uris from the resources file
        val serverUris = resources.getStringArray(R.array.default_server_uris)

        // Scanning is offered when no application id or no default server is configured.
        if (appId.isNullOrBlank() || serverUris.isEmpty()) {
            actionBar.displayScan(true)
        }

        // action bar logo, if any
        val actionbarLogoUri = ThemeManager.getInstance().getAssetUri("theme_actionbar_logo")

        if (!actionbarLogoUri.isNullOrBlank()) {
            // The title text is cleared so the logo takes its place.
            actionBar.setTitle("")
            AssetPresenter.loadBitmapInto(dataPersistence, actionbarLogoUri, actionBar.titleImageView)
        } else {
            // DEFAULT TITLE
            //Get the translation text for the action bar title
            actionBar.setTitle(TranslationManager.getInstance().getTranslationForDefaultLocale(applicationContext, "home_title"))
        }

    }

    companion object {
        /**
         * Total weight shared among the home lines.
         */
        protected var PARENT_LAYOUT_WEIGHT = 6.0f
    }
}
