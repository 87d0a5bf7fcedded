/*
 * Drives the agenda and my-guide screens through Robolectric, using helpers inherited from
 * ServerTestBase, and reads results from views, saved preferences and the intents each screen
 * starts. Every screen loads asynchronously, so each test waits on a progress view or on filled
 * text before it asserts. The agenda test pages through days with the arrows and with onDateSet.
 * It then holds requests so their answers arrive out of order. The guide test starts from a stale
 * saved guide, checks that the screen replaces it, and then walks categories, markers and rows.
 */
package net.weldato.myartguideapp

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.UserPreferences.Companion as UserPreferences
import com.google.android.gms.maps.SupportMapFragment
import net.weldato.myartguideapp.service.response.ArticlesResponse
import net.weldato.myartguideapp.ui.AgendaActivity
import net.weldato.myartguideapp.ui.CommonDetailsActivity
import net.weldato.myartguideapp.ui.MyGuideActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgendaAndGuideTest : ServerTestBase() {

    @Test
    fun agendaPagesThroughTheDays() {
        val activity = Robolectric.buildActivity(AgendaActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.agendaRecycler)
        val day = activity.findViewById<TextView>(R.id.agendaFilterValue)
        val noData = activity.findViewById<View>(R.id.agendaNoData)
        // Local helper: every day change starts a new load, so each step below waits for the
        // progress view to be gone before it reads the list.
        fun loaded() = waitUntil { activity.findViewById<View>(R.id.agendaProgress).visibility == View.GONE }
        loaded()
        assertEquals("Day: 19-09-2030", day.text.toString())
        assertEquals(2, list.adapter!!.itemCount)
        activity.findViewById<View>(R.id.agendaNext).performClick()
        loaded()
        assertEquals("Day: 20-09-2030", day.text.toString())
        assertEquals(3, list.adapter!!.itemCount)
        // The month is zero-based here, so 8 means September. The picker jumps straight to
        // 22-09-2030, a day with no entries, which must show the no-data view.
        activity.onDateSet(null, 2030, 8, 22)
        loaded()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, noData.visibility)
        // One step back from the 22nd lands on the 21st, and the no-data view must hide again once
        // rows arrive.
        activity.findViewById<View>(R.id.agendaPrevious).performClick()
        loaded()
        assertEquals("Day: 21-09-2030", day.text.toString())
        assertEquals(View.GONE, noData.visibility)
        assertEquals(2, list.adapter!!.itemCount)

        val first = row(list, 0)
        assertEquals(View.INVISIBLE, first.findViewById<View>(R.id.agendaItemBtnAdd).visibility)
        first.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CommonDetailsActivity::class.java.name, intent.component!!.className)
        // The row click passes the article id and the module title as extras.
        assertEquals(701, intent.getIntExtra("ID", -1))
        assertEquals("Art Itineraries", intent.getStringExtra("TYPE"))

        // two quick steps back: the older day's answer comes last and is dropped
        holdRequests()
        activity.findViewById<View>(R.id.agendaPrevious).performClick()
        activity.findViewById<View>(R.id.agendaPrevious).performClick()
        // Both requests are held until now. Reversing them answers the 19th first and the 20th
        // last. If the late answer were applied, the list would show three rows instead of two.
        runHeldRequests(heldRequests.reversed())
        assertEquals("Day: 19-09-2030", day.text.toString())
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun myGuideLogsInAgainAndGroupsTheArticles() {
        signIn("1", "visitor@example.com", "secret1")
        // a stale copy: the server holds three articles in guide 1
        UserPreferences.saveGuide(prefs(), "1", "My Sample City guide",
            listOf(ArticlesResponse(45.0, 9.0, "101", "", "North Light Gallery", "", "artspace")))
        val activity = Robolectric.buildActivity(MyGuideActivity::class.java).setup().get()
        val value = activity.findViewById<TextView>(R.id.myGuideValue)
        // Waits for the category label and for the end of loading together, so the stored guide
        // has been refreshed before it is read.
        waitUntil { value.text.isNotEmpty() && activity.findViewById<View>(R.id.myGuideProgress).visibility == View.GONE }
        // The stored ids now match the server's three, so opening the screen overwrote the
        // single-article copy.
        assertEquals(listOf("101", "401", "501"), UserPreferences.getArticleIds(prefs()))
        assertEquals("My Sample City guide", activity.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        // The label counts the articles of the shown category: of 101, 401 and 501, only 101 is an
        // art space.
        assertEquals("Art Spaces (1)", value.text.toString())

        val map = (activity.supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment).map
        val list = activity.findViewById<RecyclerView>(R.id.myGuideList)
        assertEquals(listOf("North Light Gallery"), texts(list, R.id.guideListItemTitle))
        assertEquals(listOf("101"), map.markers.map { it.title })

        // The arrows change category. Going back from Art Spaces lands on Main Fairs, and two
        // steps forward from there reach Leisure.
        activity.findViewById<View>(R.id.previousButton).performClick()
        assertEquals("Main Fairs (1)", value.text.toString())
        activity.findViewById<View>(R.id.nextButton).performClick()
        activity.findViewById<View>(R.id.nextButton).performClick()
        assertEquals("Leisure (0)", value.text.toString())
        // An empty category hides the list.
        assertEquals(View.GONE, list.visibility)
        activity.findViewById<View>(R.id.nextButton).performClick()
        assertEquals("Exhibitions (1)", value.text.toString())

        // a marker click or an arrow selects the article: the map draws it as selected
        assertEquals(1, map.markers.size)
        // Selecting the single Exhibitions marker redraws it: there is still one marker, now
        // titled 401.
        map.onMarkerClickListener.onMarkerClick(map.markers.first())
        assertEquals(listOf("401"), map.markers.map { it.title })
        activity.findViewById<View>(R.id.nextButton).performClick()
        activity.findViewById<View>(R.id.nextButton).performClick()
        assertEquals("Main Fairs (1)", value.text.toString())
        assertEquals(1, map.markers.size)
        val fair = row(list, 0)
        // The row's arrow button selects that article on the map, so its marker, 501, is drawn.
        fair.findViewById<ImageButton>(R.id.guideListItemBtnArrow).performClick()
        assertEquals(listOf("501"), map.markers.map { it.title })

        fair.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CommonDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals(501, intent.getIntExtra("ID", -1))
    }
}
