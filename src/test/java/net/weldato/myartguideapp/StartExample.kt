/*
 * Builds the launcher activity under Robolectric, prints each visible non-empty text in its view
 * tree, and renders its window into a 480 by 800 PNG.
 */
package net.weldato.myartguideapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as the launcher would, with Robolectric as its host: prints the texts the first
 * screen shows and saves a picture of it (README, "Try it"). Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent names the activity class, which is loaded by reflection, so the test
        // follows whichever activity the package marks as its launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        // Runs the work posted to the main looper during setup before the texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        println("${screen.simpleName} against ${System.getProperty("service.base.url")}")
        printTexts(activity.window.decorView)

        val decor = activity.window.decorView
        // Measures and lays out the decor at exactly 480 by 800 pixels, so drawing it fills the
        // bitmap of the same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The system property shot overrides the output path, and the default is target/start.png.
        val path = System.getProperty("shot", "target/start.png")
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: $path")
    }

    private fun printTexts(view: View) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  [${view.javaClass.simpleName}] ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
