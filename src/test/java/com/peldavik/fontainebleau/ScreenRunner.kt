/*
 * Renders the manifest's launcher activity with native graphics on a fixed 360 by 640 dp xhdpi
 * screen, and saves its decor view as a PNG.
 */
package com.peldavik.fontainebleau

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: starts the manifest's launcher activity and writes a PNG of its screen (README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ScreenRunner {
    @Test
    fun screen() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The activity class is read from the launcher intent, so it follows the manifest.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        withPicasso()
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // The test idles the full 2 seconds with no stop condition, so images posted by other
        // threads can arrive before drawing.
        idle(2000)
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path comes from the screen system property and defaults to target/screen.png,
        // resolved against the working directory.
        val file = File(System.getProperty("screen", "target/screen.png")).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $file")
    }
}
