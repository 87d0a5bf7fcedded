package net.weldato.myartguideapp

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import timber.log.Timber

/** Starts the content-server stand-in on this machine and points the app at it. */
abstract class ServerTestBase {
    lateinit var server: ContentServer

    /** What the app logged as failed, or RxJava could not hand to anyone (a crash on a device). */
    val errors = ArrayList<Throwable>()
    private val errorTree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if (t != null) errors.add(t) }
    }

    /** Requests started on the io scheduler after holdRequests() wait here until the test runs them. */
    val heldRequests = ArrayList<Runnable>()

    fun holdRequests() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { heldRequests.add(it) } }

    fun releaseRequests() = RxJavaPlugins.setIoSchedulerHandler(null)

    /** Runs the held requests in that order, then hands their answers to the screens. */
    fun runHeldRequests(order: List<Runnable> = heldRequests) {
        order.forEach { it.run() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun startServer() {
        server = ContentServer.start(0)
        System.setProperty("service.base.url", server.baseUrl())
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        Timber.plant(errorTree)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("service.base.url")
        RxJavaPlugins.reset()
        Timber.uproot(errorTree)
    }

    /** Runs the main looper until the condition holds (the requests run on RxJava's io threads). */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** Stores a signed-in user as the login screen does. */
    fun signIn(userId: String, email: String, password: String) {
        prefs().edit().putString("USER_ID", userId).putString("USERNAME", email).putString("PASSWORD", password).apply()
    }

    fun waitForStarted(activity: Activity): Intent {
        var intent: Intent? = null
        waitUntil { intent = shadowOf(activity).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The row at that position, bound as the list binds it. */
    fun row(list: RecyclerView, position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    fun texts(list: RecyclerView, id: Int): List<String> =
        (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(id).text.toString() }

    /** Clicks the Home tile of that title and returns the intent it starts, if any. */
    fun clickTile(home: Activity, title: String): Intent? {
        val grid = home.findViewById<RecyclerView>(R.id.homeGrid)
        row(grid, texts(grid, R.id.homeItemText).indexOf(title)).performClick()
        return shadowOf(home).nextStartedActivity
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun dialogText(id: Int): String = latestDialog().findViewById<TextView>(id).text.toString()
}
