/*
 * Covers sign-in, sign-up, guest entry and the home grid through Robolectric, using helpers from
 * ServerTestBase. Each form is opened from one of AuthActivity's buttons as a fragment found by
 * tag, then filled and submitted. Results are read from dialogs, preferences and started intents.
 * Three tests hold requests, close the form before the answer arrives, then let it run, and expect
 * no recorded errors. The home tests change the stored user between clicks to reach each branch of
 * the My Guide tile.
 */
package net.weldato.myartguideapp

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.auth.LoginFragment
import app.auth.RegisterFragment
import app.data.FormUtils
import app.data.UserPreferences.Companion as UserPreferences
import di.AppComponentHolder
import di.DaggerApplicationComponent
import net.weldato.myartguideapp.ui.AgendaActivity
import net.weldato.myartguideapp.ui.AuthActivity
import net.weldato.myartguideapp.ui.CommonDetailsActivity
import net.weldato.myartguideapp.ui.CommonListActivity
import net.weldato.myartguideapp.ui.HomeActivity
import net.weldato.myartguideapp.ui.MyGuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthAndHomeTest : ServerTestBase() {

    private fun auth() = Robolectric.buildActivity(AuthActivity::class.java).setup().get()

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    @Test
    fun startBuildsTheComponentAndShowsSignIn() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        // The holder contains the generated component, which shows that App.onCreate ran for the
        // test application.
        assertTrue(AppComponentHolder.getApplicationComponent() is DaggerApplicationComponent)
        val activity = auth()
        for (id in intArrayOf(R.id.guestButton, R.id.loginButton, R.id.signUpButton, R.id.websiteButton)) {
            assertEquals(View.VISIBLE, activity.findViewById<Button>(id).visibility)
        }
    }

    @Test
    fun guestGoesHomeWithoutLogout() {
        val activity = auth()
        activity.findViewById<Button>(R.id.guestButton).performClick()
        // A guest is stored under the user id GUEST, yet isLoggedIn stays false, which is why Home
        // hides the logout button.
        assertEquals("GUEST", prefs().getString("USER_ID", null))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        // The flags must match exactly: together they clear the existing task, so Home starts with
        // no sign-in screen beneath it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        assertFalse(UserPreferences.isLoggedIn(prefs()))
        assertEquals(View.GONE, home().findViewById<ImageView>(R.id.toolbarLogout).visibility)
    }

    private fun loginWith(activity: AuthActivity, email: String, password: String): View {
        // The activity's button opens the form. The fragment's own submit button shares the same
        // id, so it is looked up within the fragment's view.
        activity.findViewById<Button>(R.id.loginButton).performClick()
        // The form is added by a fragment transaction, so its view exists only after this wait.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("LoginFragment")?.view != null }
        val view = (activity.supportFragmentManager.findFragmentByTag("LoginFragment") as LoginFragment).requireView()
        view.findViewById<EditText>(R.id.loginEmail).setText(email)
        view.findViewById<EditText>(R.id.loginPassword).setText(password)
        view.findViewById<Button>(R.id.loginButton).performClick()
        return view
    }

    @Test
    fun loginChecksFieldsThenSignsInAndSavesTheGuide() {
        val activity = auth()
        val form = loginWith(activity, "not-an-email", "secret1")
        // The field must span at least half the screen width, which tests that
        // BaseFragment.onStart stretches the dialog window to the screen's width.
        assertTrue(form.findViewById<View>(R.id.loginEmail).width * 2 >= activity.resources.displayMetrics.widthPixels)
        assertEquals(activity.getString(R.string.dialog_check_fields), dialogText(R.id.dialogInfoDescription))
        latestDialog().dismiss()
        // A valid email with a four-character password fails the length rule, which needs five
        // characters after trimming.
        loginWith(activity, "visitor@example.com", "1234")
        assertEquals(activity.getString(R.string.dialog_check_fields), dialogText(R.id.dialogInfoDescription))
        latestDialog().dismiss()

        // closed while the server has not answered yet
        holdRequests()
        loginWith(activity, "visitor@example.com", "secret1").findViewById<View>(R.id.closeButton).performClick()
        // Removal must finish before the held answer is delivered, so that the answer reaches a
        // form that is already gone.
        activity.supportFragmentManager.executePendingTransactions()
        runHeldRequests()
        // No error may be recorded when the answer arrives for a closed form.
        assertEquals(emptyList<Throwable>(), errors)
        // Later requests in this test go through without being held.
        releaseRequests()

        loginWith(activity, "visitor@example.com", "secret1")
        assertEquals(HomeActivity::class.java.name, waitForStarted(activity).component!!.className)
        assertEquals("1", prefs().getString("USER_ID", null))
        assertEquals("My Sample City guide", UserPreferences.getGuideTitle(prefs()))
        // A successful login also stores user 1's guide, with its title and its three article ids.
        assertEquals(listOf("101", "401", "501"), UserPreferences.getArticleIds(prefs()))
        assertTrue(UserPreferences.isLoggedIn(prefs()))
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val activity = auth()
        loginWith(activity, "visitor@example.com", "wrong-password")
        // runCatching turns the lookup's failure, which happens before any dialog exists, into
        // null, so the condition reads false instead of throwing.
        waitUntil { runCatching { dialogText(R.id.dialogInfoDescription) }.getOrNull() == "Wrong email or password" }
        // A rejected login stores no user id.
        assertNull(prefs().getString("USER_ID", null))
    }

    private fun register(activity: AuthActivity, email: String, password: String, repeat: String): View {
        activity.findViewById<Button>(R.id.signUpButton).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("SignUpFragment")?.view != null }
        val view = (activity.supportFragmentManager.findFragmentByTag("SignUpFragment") as RegisterFragment).requireView()
        view.findViewById<EditText>(R.id.registerName).setText("Ada")
        view.findViewById<EditText>(R.id.registerSurname).setText("Lovelace")
        view.findViewById<EditText>(R.id.registerEmail).setText(email)
        view.findViewById<EditText>(R.id.registerPassword).setText(password)
        view.findViewById<EditText>(R.id.registerRepeatPassword).setText(repeat)
        view.findViewById<Button>(R.id.registerButton).performClick()
        return view
    }

    @Test
    fun signUpChecksTheRepeatThenRegisters() {
        val activity = auth()
        // The password and its repeat differ, engine1 against engine2, so the check-fields dialog
        // appears.
        val form = register(activity, "ada@example.com", "engine1", "engine2")
        assertTrue(form.findViewById<View>(R.id.registerEmail).width * 2 >= activity.resources.displayMetrics.widthPixels)
        assertEquals(activity.getString(R.string.dialog_check_fields), dialogText(R.id.dialogInfoDescription))

        // closed while the server has not answered yet
        holdRequests()
        register(activity, "ada@example.com", "engine1", "engine1").findViewById<View>(R.id.closeButton).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        runHeldRequests()
        assertEquals(emptyList<Throwable>(), errors)
        releaseRequests()

        register(activity, "ada@example.com", "engine1", "engine1")
        assertEquals(HomeActivity::class.java.name, waitForStarted(activity).component!!.className)
        // The stored username is the email entered in the form.
        assertEquals("ada@example.com", prefs().getString("USERNAME", null))
        assertTrue(UserPreferences.isLoggedIn(prefs()))
    }

    @Test
    fun signUpWithATakenEmailShowsTheServersMessage() {
        val activity = auth()
        register(activity, "visitor@example.com", "engine1", "engine1")
        waitUntil { runCatching { dialogText(R.id.dialogInfoDescription) }.getOrNull() == "This email is already registered" }
        // No screen is started after the refusal.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun websiteOpensTheSite() {
        val activity = auth()
        activity.findViewById<Button>(R.id.websiteButton).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(activity.getString(R.string.website_url), intent.dataString)
    }

    @Test
    fun homeShowsTheEnabledModulesInOrderAndRoutesEachKind() {
        val activity = home()
        // The order of the tiles is asserted, not just the set of titles.
        assertEquals(listOf("Art Spaces", "Exhibitions", "Events", "Main Fairs", "Other Fairs", "Art Itineraries", "Artists",
            "Leisure", "Committee", "Projects", "About", "My Guide", "Agenda"), texts(activity.findViewById(R.id.homeGrid), R.id.homeItemText))

        assertEquals(AgendaActivity::class.java.name, clickTile(activity, "Agenda")!!.component!!.className)
        val list = clickTile(activity, "Art Spaces")!!
        assertEquals(CommonListActivity::class.java.name, list.component!!.className)
        assertEquals("Art Spaces", list.getStringExtra("TYPE"))
        // A list tile opens CommonListActivity for that title, with the category set to all.
        assertEquals("all", list.getStringExtra("CATEGORY"))
        val detail = clickTile(activity, "About")!!
        assertEquals(CommonDetailsActivity::class.java.name, detail.component!!.className)
        assertEquals(900, detail.getIntExtra("ID", -1))

        // my guide: a guest is told to sign in, and closing the dialog opens sign-in
        UserPreferences.saveUser(prefs(), "GUEST", "", "")
        // A null intent means the tile started no screen and showed a dialog instead.
        assertNull(clickTile(activity, "My Guide"))
        assertEquals(activity.getString(R.string.dialog_create_guide_description), dialogText(R.id.dialogInfoDescription))
        latestDialog().dismiss()
        assertEquals(AuthActivity::class.java.name, waitForStarted(activity).component!!.className)
        // a user without a guide is told so; one with a guide gets it
        signIn("2", "newcomer@example.com", "secret2")
        assertNull(clickTile(activity, "My Guide"))
        assertEquals(activity.getString(R.string.no_guide_description), dialogText(R.id.dialogInfoDescription))
        // A guide with an empty article list is enough to open My Guide.
        UserPreferences.saveGuide(prefs(), "1", "My Sample City guide", emptyList())
        assertEquals(MyGuideActivity::class.java.name, clickTile(activity, "My Guide")!!.component!!.className)
    }

    @Test
    fun logoutClearsTheUserAndReturnsToSignIn() {
        signIn("1", "visitor@example.com", "secret1")
        UserPreferences.saveGuide(prefs(), "1", "My Sample City guide", emptyList())
        val activity = home()
        val logout = activity.findViewById<ImageView>(R.id.toolbarLogout)
        assertEquals(View.VISIBLE, logout.visibility)
        logout.performClick()
        latestDialog().findViewById<View>(R.id.confirmButton).performClick()
        // Confirming logout removes both the user id and the guide id from preferences.
        assertNull(prefs().getString("USER_ID", null))
        assertNull(prefs().getString("USER_GUIDE_ID", null))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
    }

    @Test
    fun formRules() {
        assertTrue(FormUtils.isValidEmail("a@b.it"))
        assertFalse(FormUtils.isValidEmail("a@b"))
        assertFalse(FormUtils.isValidEmail(null))
        assertTrue(FormUtils.hasMinimumLength("abcde"))
        // Length is counted after trimming: "  abcd " has seven characters but only four after
        // trimming, below the five that abcde meets.
        assertFalse(FormUtils.hasMinimumLength("  abcd "))
        assertFalse(FormUtils.hasMinimumLength(null))
        // isNotEmpty does not trim, so a single space counts as content.
        assertTrue(FormUtils.isNotEmpty(" "))
        assertFalse(FormUtils.isNotEmpty(""))
        assertEquals("http://a.it", FormUtils.prependHttp("a.it"))
        assertEquals("https://a.it", FormUtils.prependHttp("https://a.it"))
    }
}
