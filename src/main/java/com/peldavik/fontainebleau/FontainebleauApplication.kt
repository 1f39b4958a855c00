/*
 * After the base class's own start-up, registers this app's classes in OrpheoApplication's static
 * slots. These are a menu factory, the activities for the TOURS, MENU and DEBUG blocks, one
 * fragment class for each stop type key, a base stop strategy and a media controller. Class
 * objects are stored, not instances.
 */
package com.peldavik.fontainebleau

import com.aldenor.orpheodroidui.OrpheoApplication
import com.peldavik.fontainebleau.stop.MediaController
import com.peldavik.fontainebleau.stop.OnfBaseStopStrategy
import com.peldavik.fontainebleau.stop.audio.StopAudioFragment
import com.peldavik.fontainebleau.stop.card.StopCardFragment
import com.peldavik.fontainebleau.stop.m360.OnfStop360Fragment
import com.peldavik.fontainebleau.stop.quizz.StopMatchingFragment
import com.peldavik.fontainebleau.stop.quizz.StopQuizzCodeFragment
import com.peldavik.fontainebleau.stop.quizz.StopQuizzImagesFragment
import com.peldavik.fontainebleau.stop.quizz.StopQuizzPuzzleFragment
import com.peldavik.fontainebleau.stop.quizz.StopQuizzTextsFragment

/**
 * Loads the application bundle (in OrpheoApplication) and hands the framework this app's classes.
 */
class FontainebleauApplication : OrpheoApplication() {

    override fun onCreate() {
        // super.onCreate runs first, so these entries are set only after the base start-up has
        // finished.
        super.onCreate()
        OrpheoApplication.menuFactory = MenuFactory::class.java
        // The tests show these keys at work: the Tours home block starts MainActivity, and the
        // Debug drawer item starts DebugActivity.
        OrpheoApplication.blockActivities["TOURS"] = MainActivity::class.java
        OrpheoApplication.blockActivities["MENU"] = MenuActivity::class.java
        OrpheoApplication.blockActivities["DEBUG"] = DebugActivity::class.java
        // Each key names a stop type. In StopTest, the page of stop s3 is found as an
        // OnfStop360Fragment.
        OrpheoApplication.stopFragments["audio"] = StopAudioFragment::class.java
        OrpheoApplication.stopFragments["card"] = StopCardFragment::class.java
        OrpheoApplication.stopFragments["360"] = OnfStop360Fragment::class.java
        OrpheoApplication.stopFragments["matching"] = StopMatchingFragment::class.java
        OrpheoApplication.stopFragments["quizz_code"] = StopQuizzCodeFragment::class.java
        OrpheoApplication.stopFragments["quizz_images"] = StopQuizzImagesFragment::class.java
        OrpheoApplication.stopFragments["quizz_puzzle"] = StopQuizzPuzzleFragment::class.java
        OrpheoApplication.stopFragments["quizz_texts"] = StopQuizzTextsFragment::class.java
        OrpheoApplication.baseStopStrategy = OnfBaseStopStrategy::class.java
        OrpheoApplication.mediaController = MediaController::class.java
    }
}
