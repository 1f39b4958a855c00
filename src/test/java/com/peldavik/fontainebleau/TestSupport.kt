package com.peldavik.fontainebleau

import android.os.Looper
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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
fun frames(activity: android.app.Activity) = repeat(40) {
    val view = activity.window.decorView
    view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}
