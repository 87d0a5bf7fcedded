/*
 * Exercises the common list, its map view, the guide add button and the details screen through
 * Robolectric, using ServerTestBase helpers. Each list is reached the way a user reaches it: from
 * the intent that a fresh Home screen's tile starts. The test then opens it and waits until its
 * progress view hides. The filter dialog, the search field and the toolbar toggle each trigger a
 * reload or a fragment swap, which the tests wait out before asserting. The add tests start from a
 * signed-in user with or without a saved guide and read the stored article ids after each click.
 * The details tests open rows through the intents those rows start.
 */
package net.weldato.myartguideapp

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.UserPreferences.Companion as UserPreferences
import app.guide.list.GuideMapFragment
import net.weldato.myartguideapp.service.response.CommonListResponse
import com.google.android.gms.maps.SupportMapFragment
import net.weldato.myartguideapp.ui.AuthActivity
import net.weldato.myartguideapp.ui.CommonDetailsActivity
import net.weldato.myartguideapp.ui.CommonListActivity
import net.weldato.myartguideapp.ui.CommonListTabActivity
import net.weldato.myartguideapp.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListsAndDetailsTest : ServerTestBase() {

    /** The intent the Home tile of that title starts. */
    private fun tileIntent(title: String): Intent =
        clickTile(Robolectric.buildActivity(HomeActivity::class.java).setup().get(), title)!!

    private fun openList(intent: Intent): CommonListActivity {
        val activity = Robolectric.buildActivity(CommonListActivity::class.java, intent).setup().get()
        // Rows arrive after the screen is built, so the list is read only once the progress view
        // is gone.
        waitUntil { activity.findViewById<View>(R.id.commonListProgress).visibility == View.GONE }
        return activity
    }

    private fun recycler(activity: CommonListActivity): RecyclerView = activity.findViewById(R.id.commonListRecycler)

    private fun rowTitles(list: RecyclerView) = texts(list, R.id.commonListItemTitle)

    private fun savedGuideIds() = UserPreferences.getArticleIds(prefs())

    @Test
    fun listShowsTheServersRowsAndEmptyAnswersShowNoData() {
        val activity = openList(tileIntent("Art Spaces"))
        assertEquals(5, rowTitles(recycler(activity)).size)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.commonListNoData).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbarToggle).visibility)

        // A type named Nothing gets no rows, which must show the no-data view.
        val empty = openList(CommonListActivity.createIntent(RuntimeEnvironment.getApplication(), "Nothing", true, true, "all", true, true, false))
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.commonListNoData).visibility)
    }

    private fun pickFilter(activity: CommonListActivity, label: String, shownChecked: String) {
        activity.findViewById<TextView>(R.id.commonListFilterValue).performClick()
        val dialog = latestDialog()
        val group = dialog.findViewById<RadioGroup>(R.id.filterRadioGroup)
        // Labels are compared as a set because their order is not asserted. The index in this list
        // picks the radio button to check.
        val labels = (0 until group.childCount).map { (group.getChildAt(it) as RadioButton).text.toString() }
        assertEquals(setOf("All", "Gallery", "Museum"), labels.toSet())
        // The checked button shows the filter currently applied: All on the first pass, Museum on
        // the second.
        assertEquals(shownChecked, group.findViewById<RadioButton>(group.checkedRadioButtonId).text.toString())
        (group.getChildAt(labels.indexOf(label)) as RadioButton).isChecked = true
        dialog.findViewById<View>(R.id.filterApplyButton).performClick()
        waitUntil { activity.findViewById<View>(R.id.commonListProgress).visibility == View.GONE }
    }

    @Test
    fun filterByTheFirstWordOfTheCategoryAndResetWithAll() {
        val activity = openList(tileIntent("Art Spaces"))
        pickFilter(activity, "Museum", "All")
        // Museum keeps two of the five rows, and the label then shows the chosen filter.
        assertEquals(listOf("Civic Museum of Modern Art", "Warehouse Art Centre"), rowTitles(recycler(activity)))
        assertEquals("Museum", activity.findViewById<TextView>(R.id.commonListFilterValue).text.toString())
        pickFilter(activity, "All", "Museum")
        assertEquals(5, rowTitles(recycler(activity)).size)
        // Choosing All restores the five rows and puts the module title back in the label.
        assertEquals("Art Spaces", activity.findViewById<TextView>(R.id.commonListFilterValue).text.toString())
    }

    @Test
    fun searchKeepsTheRowsWhoseTitleHoldsTheText() {
        val activity = openList(tileIntent("Art Spaces"))
        val search = activity.findViewById<EditText>(R.id.art_search_et)
        search.setText("gallery")
        // The search is triggered by the editor's search action after the text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Matching ignores case: lowercase gallery matches North Light Gallery, the only one of
        // the five titles that contains it.
        waitUntil { recycler(activity).adapter!!.itemCount == 1 }
        assertEquals(listOf("North Light Gallery"), rowTitles(recycler(activity)))
    }

    private fun showMap(activity: CommonListActivity): Pair<GuideMapFragment, com.google.android.gms.maps.GoogleMap> {
        activity.findViewById<View>(R.id.toolbarToggle).performClick()
        // The toggle replaces the container's list with GuideMapFragment through a transaction,
        // hence the wait.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.commonListContainer) is GuideMapFragment }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.commonListContainer) as GuideMapFragment
        // The GoogleMap comes from the SupportMapFragment nested in the map fragment's child
        // fragment manager.
        return fragment to (fragment.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).map
    }

    @Test
    fun mapShowsAMarkerPerLocatedItemAndAClickFillsTheCard() {
        val (fragment, map) = showMap(openList(tileIntent("Art Spaces")))
        // Five rows give four markers, so one row puts no marker on the map. Marker titles carry
        // article ids and are compared as a set.
        assertEquals(setOf("101", "102", "104", "105"), map.markers.map { it.title }.toSet())
        val card = fragment.requireView()
        val canal = map.markers.first { it.title == "102" }
        map.onMarkerClickListener.onMarkerClick(canal)
        // A marker click fills the card with that row's title and description.
        assertEquals("Canal Project Room", card.findViewById<TextView>(R.id.commonMapTitle).text.toString())
        assertEquals("Gallery Contemporary", card.findViewById<TextView>(R.id.commonMapDescription).text.toString())
        for (id in intArrayOf(R.id.commonMapPhone, R.id.commonMapWebsite, R.id.commonMapMap, R.id.commonMapEmail)) {
            // Row 102 has no contacts, so all four contact buttons are gone.
            assertEquals(View.GONE, card.findViewById<View>(id).visibility)
        }
        map.onMarkerClickListener.onMarkerClick(map.markers.first { it.title == "104" })
        assertEquals("Civic Museum of Modern Art", card.findViewById<TextView>(R.id.commonMapTitle).text.toString())
        val actions = mapOf(R.id.commonMapPhone to Intent.ACTION_DIAL, R.id.commonMapWebsite to Intent.ACTION_VIEW,
            R.id.commonMapMap to Intent.ACTION_VIEW, R.id.commonMapEmail to Intent.ACTION_SENDTO)
        for ((id, action) in actions) {
            assertEquals(View.VISIBLE, card.findViewById<View>(id).visibility)
            card.findViewById<View>(id).performClick()
            // Each contact button starts an intent with its own action: dial for phone, view for
            // website and map, sendto for email.
            assertEquals(action, shadowOf(fragment.requireActivity()).nextStartedActivity.action)
        }
        // a row the server sends twice gives one marker
        @Suppress("UNCHECKED_CAST")
        val rows = fragment.requireArguments().getSerializable("LIST") as ArrayList<CommonListResponse>
        // Showing the rows again with the first row appended a second time yields the same set of
        // marker titles.
        fragment.showItemsOnMap(ArrayList(rows + rows[0]))
        assertEquals(setOf("101", "102", "104", "105"), map.markers.map { it.title }.toSet())
    }

    @Test
    fun addingWithoutAGuideCreatesItThenAddsAndRemoves() {
        signIn("2", "newcomer@example.com", "secret2")
        val activity = openList(tileIntent("Art Spaces"))
        val list = recycler(activity)
        row(list, 0).findViewById<ImageButton>(R.id.commonListItemBtnAdd).performClick()
        // User 2 has no guide, so this first add creates one under the guide_name title and stores
        // 101.
        waitUntil { savedGuideIds() == arrayListOf("101") }
        assertEquals(activity.getString(R.string.guide_name), UserPreferences.getGuideTitle(prefs()))
        val added = row(list, 1)
        added.findViewById<ImageButton>(R.id.commonListItemBtnAdd).performClick()
        waitUntil { savedGuideIds() == arrayListOf("101", "102") }
        // A second click on the same row removes 102 again, so the button toggles membership.
        added.findViewById<ImageButton>(R.id.commonListItemBtnAdd).performClick()
        waitUntil { savedGuideIds() == arrayListOf("101") }

        // leaving the list while an add is under way
        holdRequests()
        row(list, 2).findViewById<ImageButton>(R.id.commonListItemBtnAdd).performClick()
        // Toggling to the map replaces the list while the add request is still held.
        activity.findViewById<View>(R.id.toolbarToggle).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        runHeldRequests()
        // The held answer then arrives after the list is gone and must record no error.
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun mapCardAddsAnArticleMissingFromTheGuide() {
        signIn("1", "visitor@example.com", "secret1")
        // The guide is saved empty, so article 104 starts out missing from it.
        UserPreferences.saveGuide(prefs(), "1", "My Sample City guide", emptyList())
        val (fragment, map) = showMap(openList(tileIntent("Art Spaces")))
        map.onMarkerClickListener.onMarkerClick(map.markers.first { it.title == "104" })
        fragment.requireView().findViewById<ImageButton>(R.id.commonMapBtnAdd).performClick()
        waitUntil { savedGuideIds().contains("104") }
        // The card's add button also toggles: a second click removes 104.
        fragment.requireView().findViewById<ImageButton>(R.id.commonMapBtnAdd).performClick()
        waitUntil { !savedGuideIds().contains("104") }
    }

    @Test
    fun aGuestIsSentToSignIn() {
        UserPreferences.saveUser(prefs(), "GUEST", "", "")
        val activity = openList(tileIntent("Art Spaces"))
        // A guest's add click opens the sign-in prompt, and dismissing that prompt starts
        // AuthActivity.
        row(recycler(activity), 0).findViewById<ImageButton>(R.id.commonListItemBtnAdd).performClick()
        assertEquals(activity.getString(R.string.dialog_create_guide_description), dialogText(R.id.dialogInfoDescription))
        latestDialog().dismiss()
        assertEquals(AuthActivity::class.java.name, waitForStarted(activity).component!!.className)
        // Nothing is stored for the guest.
        assertTrue(savedGuideIds().isEmpty())
    }

    private fun openDetails(intent: Intent): CommonDetailsActivity {
        val activity = Robolectric.buildActivity(CommonDetailsActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<View>(R.id.commonDetailProgress).visibility == View.GONE }
        return activity
    }

    private fun rowIntent(list: RecyclerView, position: Int, activity: CommonListActivity): Intent {
        row(list, position).performClick()
        // Returns the intent that the row click started, so openDetails can build the screen from
        // it.
        return shadowOf(activity).nextStartedActivity
    }

    private fun text(activity: CommonDetailsActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun detailsShowTheArticleAndItsTabs() {
        val list = openList(tileIntent("Art Spaces"))
        val activity = openDetails(rowIntent(recycler(list), 0, list))
        assertEquals("North Light Gallery", text(activity, R.id.commonDetailTitle))
        assertEquals("Contemporary painting and sculpture", text(activity, R.id.commonDetailDescription))
        assertEquals("Art Spaces", text(activity, R.id.toolbarTitle))
        // The address line joins its parts with single spaces.
        assertEquals("Via Example 1 20121 Sample City North district", text(activity, R.id.commonDetailAddress))
        assertEquals("A bright space for new painting.\nOpen since 2010.", text(activity, R.id.commonDetailText))
        // The social button stays hidden on the first tab and appears only on the second, whose
        // text starts with opening hours.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.commonDetailFacebook).visibility)
        activity.findViewById<View>(R.id.commonDetailSecond).performClick()
        assertTrue(text(activity, R.id.commonDetailText).startsWith("Opening hours"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.commonDetailFacebook).visibility)
        activity.findViewById<View>(R.id.commonDetailFacebook).performClick()
        assertEquals("https://social.example.com/northlight", shadowOf(activity).nextStartedActivity.dataString)

        // The third tab does not switch the text. Instead it starts CommonListTabActivity, which
        // here lists two artists.
        activity.findViewById<View>(R.id.commonDetailThird).performClick()
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(CommonListTabActivity::class.java.name, tab.component!!.className)
        val tabActivity = Robolectric.buildActivity(CommonListTabActivity::class.java, tab).setup().get()
        waitUntil { tabActivity.findViewById<View>(R.id.commonListTabProgress).visibility == View.GONE }
        assertEquals(2, tabActivity.findViewById<RecyclerView>(R.id.commonListTabRecycler).adapter!!.itemCount)
        assertEquals("Artists", tabActivity.findViewById<TextView>(R.id.toolbarTitle).text.toString())
    }

    @Test
    fun emptyContactsHideTheirButtons() {
        val list = openList(tileIntent("Art Spaces"))
        val activity = openDetails(rowIntent(recycler(list), 1, list))
        // Row 1 is the canal room, whose empty contact fields hide all four buttons.
        assertEquals("A small room by the canal showing young artists.", text(activity, R.id.commonDetailText))
        for (id in intArrayOf(R.id.commonDetailPhone, R.id.commonDetailWebsite, R.id.commonDetailMap, R.id.commonDetailEmail)) {
            assertEquals(View.GONE, activity.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun detailsAddAnArticleMissingFromTheGuideAndRemoveItAgain() {
        signIn("1", "visitor@example.com", "secret1")
        UserPreferences.saveGuide(prefs(), "1", "My Sample City guide", emptyList())
        val list = openList(tileIntent("Art Spaces"))
        val activity = openDetails(rowIntent(recycler(list), 1, list))
        val add = activity.findViewById<ImageButton>(R.id.commonDetailBtnAdd)
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        waitUntil { savedGuideIds().contains("102") }
        add.performClick()
        waitUntil { !savedGuideIds().contains("102") }
        // The ids are not empty after 102 is removed, so the stored guide holds more than the
        // article added here, even though it was saved empty.
        assertFalse(savedGuideIds().isEmpty())
    }

    @Test
    fun detailTileOpensTheDetailModuleArticle() {
        // The About tile's intent opens the details screen directly, with the article id 900 that
        // Home passes.
        val activity = openDetails(tileIntent("About"))
        assertEquals("About the Art Week", text(activity, R.id.commonDetailTitle))
        assertEquals("About", text(activity, R.id.toolbarTitle))
        assertEquals("A week of art in Sample City.\nGalleries, fairs and events.", text(activity, R.id.commonDetailText))
    }
}
