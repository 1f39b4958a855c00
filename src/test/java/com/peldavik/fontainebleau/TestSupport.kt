package com.peldavik.fontainebleau

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.aldenor.orpheodroidui.stop.StopActivity
import com.aldenor.orpheodroidui.stop.StopFactory
import com.peldavik.fontainebleau.tour.TourActivity
import com.squareup.picasso.PicassoProvider
import contentserver.ContentServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.net.URI
import java.nio.file.Paths
import java.time.Duration

/** Robolectric starts no manifest provider: Picasso's is started here. */
fun withPicasso() {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
}

/** Runs the main looper for about that long, while other threads (Picasso, downloads) post to it. */
fun idle(millis: Long = 300, until: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end && !until()) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

/** Draws the screen for a while: drawing moves the drawers' slides on, as frames do. */
fun frames(activity: Activity) = repeat(40) {
    val view = activity.window.decorView
    view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}

/** The content server stand-in, on the port of the first default server, once a JVM. */
fun startContentServer() {
    val port = URI(RuntimeEnvironment.getApplication().resources.getStringArray(R.array.default_server_uris)[0]).port
    runCatching { ContentServer.start(Paths.get("stubs/content"), port) }
}

fun tourScreen(id: String): TourActivity = Robolectric.buildActivity(TourActivity::class.java,
    Intent(RuntimeEnvironment.getApplication(), TourActivity::class.java).putExtra("tourRefId", id)).setup().get()

/** Downloads tour gorges-en through its screen, taps it again to start it, and gives the stop it opened. */
fun downloadAndStartTour(): Intent {
    withPicasso()
    startContentServer()
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    val tour = tourScreen("gorges-en")
    val state = tour.findViewById<View>(R.id.tour_state_layout)
    state.performClick()
    idle(10000) { DataFilesPersistence(tour).isTourSaved("gorges-en") }
    idle(200)
    state.performClick()
    return shadowOf(tour).nextStartedActivity
}

/** Opens a stop of the started tour as StopFactory does, with these extras. */
fun stopIntent(id: String, vararg extras: Pair<String, Boolean>): Intent {
    val stop = TourMLManager.getInstance().getStopById(TourMLManager.getInstance().currentTour, id)
    return StopFactory.stopActivityIntent(RuntimeEnvironment.getApplication(), stop).apply { extras.forEach { putExtra(it.first, it.second) } }
}

fun stopScreen(id: String, vararg extras: Pair<String, Boolean>): StopActivity =
    Robolectric.buildActivity(StopActivity::class.java, stopIntent(id, *extras)).setup().get()

/** Types the keycode in the Debug screen's START KEYCODE dialog and confirms it. */
fun typeDebugKeycode(debug: DebugActivity, keycode: String) {
    debug.findViewById<View>(R.id.debug_btn_scenario).performClick()
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    (shadowOf(dialog).view as EditText).setText(keycode)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle(100)
}
