/*
 * Shows one record fetched by ID from the service, and lets a logged-in user add it to or remove
 * it from their guide. onCreate reads the extras written by createIntent, sets up the toolbar and
 * the favourite button, then subscribes to service.details. The result fills the title, image,
 * address, contact buttons and up to four submenu tabs through bindSubmenu and setupTab. Tab
 * clicks either swap the text in commonDetailText or open CommonListTabActivity. toggleFavorite
 * and cacheGuide share selectedIds and the guide values in SharedPreferences, and every request is
 * held in one CompositeDisposable that onDestroy disposes.
 */
package net.weldato.myartguideapp.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.base.BaseActivity
import app.data.FormUtils
import app.data.UserPreferences.Companion as UserPreferences
import net.weldato.myartguideapp.R
import app.ui.Dialogs
import com.bumptech.glide.Glide
import di.AppComponentHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject
import net.weldato.myartguideapp.service.MyArtGuidesAppService
import net.weldato.myartguideapp.service.response.CommonDetailSubmenuResponse
import net.weldato.myartguideapp.service.response.CreateGuideResponse
import timber.log.Timber

class CommonDetailsActivity : BaseActivity() {

    /**
     * Both injected fields are filled by injectCommonDetails in onCreate; as lateinit properties
     * they throw if read before that call.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var service: MyArtGuidesAppService

    /**
     * Collects the details request and each guide request, so onDestroy can cancel whichever are
     * still running.
     */
    private val disposable = CompositeDisposable()

    /**
     * Article IDs the user has marked, loaded from preferences in onCreate and flipped locally by
     * toggleFavorite; the add button's icon reflects whether the current ID is in this list.
     */
    private var selectedIds: ArrayList<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_common_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come first: sharedPreferences is read a few lines below, and service is
        // used for the details request.
        AppComponentHolder.getApplicationComponent().injectCommonDetails(this)

        super.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The title is cleared so that only the custom toolbarTitle view shows the type.
        supportActionBar?.title = ""
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val indicator = ResourcesCompat.getDrawable(resources, R.drawable.ic_keyboard_backspace_black_24dp, null)
        supportActionBar!!.setHomeAsUpIndicator(indicator)

        selectedIds = UserPreferences.getArticleIds(sharedPreferences)

        // Falls back to the defaultType string when the launcher passed no TYPE extra.
        val type: String?
        type = if (intent.getStringExtra("TYPE") != null) {
            intent.getStringExtra("TYPE")
        } else {
            getString(R.string.defaultType)
        }

        type?.let {
            if (type.isNotEmpty()) {
                // Upper-cases only the first character using the device locale, so "museums"
                // becomes "Museums"; an empty type leaves the title as laid out.
                findViewById<AppCompatTextView>(R.id.toolbarTitle).text = type.substring(0, 1).toUpperCase(Locale.getDefault()) + type.substring(1)
            }
        }

        // Defaults to -1 when no ID extra was given, and that value is still sent to
        // service.details.
        val id = intent.getIntExtra("ID", -1)
        val showAdd = intent.getBooleanExtra("SHOW_ADD", false)
        // The add button appears only when the launcher asked for it. Its click works out at click
        // time whether the ID is already selected and passes that as the remove flag.
        if (showAdd) {
            findViewById<ImageButton>(R.id.commonDetailBtnAdd).visibility = View.VISIBLE
            setFavoriteIcon(findViewById(R.id.commonDetailBtnAdd), selectedIds.contains(id.toString()))
            findViewById<ImageButton>(R.id.commonDetailBtnAdd).setOnClickListener { toggleFavorite(id.toString(), selectedIds.contains(id.toString())) }
        }

        // The request runs on the IO scheduler and its callbacks run on the main thread, where
        // views are touched; the progress overlay is hidden in both the success path and the error
        // path.
        disposable.add(service.details(id = id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    findViewById<RelativeLayout>(R.id.commonDetailProgress).visibility = View.GONE
                    // Only the first element of the response list is shown; a null or empty list
                    // shows the no-data message instead.
                    if (!response.isNullOrEmpty()) {
                        val commonDetailReponse = response[0]

                        findViewById<AppCompatTextView>(R.id.commonDetailTitle).text = commonDetailReponse.title
                        findViewById<AppCompatTextView>(R.id.commonDetailDescription).text = commonDetailReponse.subTitle
                        Glide.with(this@CommonDetailsActivity)
                                .load(commonDetailReponse.imageUrl)
                                .centerCrop()
                                .into(findViewById<ImageView>(R.id.commonDetailImage))
                        // address_format receives the three categoryArt fields in order.
                        findViewById<AppCompatTextView>(R.id.commonDetailAddress).text =
                                String.format(getString(R.string.address_format), commonDetailReponse.categoryArt, commonDetailReponse.categoryArt1, commonDetailReponse.categoryArt2)

                        // Each contact button is wired only when its value is non-null and
                        // non-empty, and is hidden otherwise. ACTION_DIAL opens the dialer with
                        // the number filled in rather than placing the call.
                        if (commonDetailReponse.telephone != null && !"".equals(commonDetailReponse.telephone, ignoreCase = true)) {
                            findViewById<ImageButton>(R.id.commonDetailPhone).setOnClickListener {
                                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + commonDetailReponse.telephone))
                                startActivity(dialIntent)
                            }
                        } else {
                            findViewById<ImageButton>(R.id.commonDetailPhone).visibility = View.GONE
                        }

                        if (commonDetailReponse.website != null && !"".equals(commonDetailReponse.website, ignoreCase = true)) {
                            findViewById<ImageButton>(R.id.commonDetailWebsite).setOnClickListener {
                                // The website goes through FormUtils.prependHttp before it is
                                // parsed, while the map value in the next block is parsed as
                                // given.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(FormUtils.prependHttp(commonDetailReponse.website!!)))
                                startActivity(intent)
                            }
                        } else {
                            findViewById<ImageButton>(R.id.commonDetailWebsite).visibility = View.GONE
                        }

                        if (commonDetailReponse.map != null && !"".equals(commonDetailReponse.map, ignoreCase = true)) {
                            findViewById<ImageButton>(R.id.commonDetailMap).setOnClickListener {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(commonDetailReponse.map))
                                startActivity(intent)
                            }
                        } else {
                            findViewById<ImageButton>(R.id.commonDetailMap).visibility = View.GONE
                        }

                        // ACTION_SENDTO with a mailto: URI targets apps that handle email.
                        if (commonDetailReponse.mail != null && !"".equals(commonDetailReponse.mail, ignoreCase = true)) {
                            findViewById<ImageButton>(R.id.commonDetailEmail).setOnClickListener {
                                val intent = Intent(Intent.ACTION_SENDTO)
                                intent.data = Uri.parse("mailto:" + commonDetailReponse.mail)
                                startActivity(intent)
                            }
                        } else {
                            findViewById<ImageButton>(R.id.commonDetailEmail).visibility = View.GONE
                        }

                        val generalOverview = commonDetailReponse.overview
                        // The overview text falls back to content when overview is null or empty,
                        // and escaped newlines are then turned into real line breaks.
                        val generalOverviewFormatted = unescapeNewlines(if (generalOverview.isNullOrEmpty()) commonDetailReponse.content else commonDetailReponse.overview)
                        val contactsAndDetails = unescapeNewlines(commonDetailReponse.contactsAndDetails)
                        bindSubmenu(commonDetailReponse.submenu, generalOverviewFormatted, contactsAndDetails, commonDetailReponse.facebook, commonDetailReponse.instagram, commonDetailReponse.tumblr)
                        // Selects the first tab once setupTab has given it a listener, so the
                        // first submenu section shows as soon as the data arrives.
                        findViewById<AppCompatTextView>(R.id.commonDetailFirst).performClick()
                    } else {
                        findViewById<AppCompatTextView>(R.id.commonDetailNoData).visibility = View.VISIBLE
                    }
                }, Consumer { throwable ->
                    Timber.e(throwable)
                    findViewById<RelativeLayout>(R.id.commonDetailProgress).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.commonDetailNoData).visibility = View.VISIBLE
                }))
    }

    /**
     * Binds up to four submenu entries to the four fixed tab views, in order; entries past the
     * fourth are ignored. With no submenu, the overview text goes straight into commonDetailText
     * and the tab row keeps its layout visibility.
     */
    private fun bindSubmenu(submenu: List<CommonDetailSubmenuResponse>?, generalOverviewFormatted: String?, contactsAndDetails: String?, facebook: String, instagram: String, tumblr: String) {
        if (!submenu.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(R.id.commonDetailTabs).visibility = View.VISIBLE
            // All four views go in the list, so every click resets the style of each tab,
            // including hidden ones.
            val tabs = ArrayList<TextView>()
            tabs.add(findViewById<AppCompatTextView>(R.id.commonDetailFirst))
            tabs.add(findViewById<AppCompatTextView>(R.id.commonDetailSecond))
            tabs.add(findViewById<AppCompatTextView>(R.id.commonDetailThird))
            tabs.add(findViewById<AppCompatTextView>(R.id.commonDetailFourth))

            setupTab(findViewById(R.id.commonDetailFirst), tabs, submenu[0], generalOverviewFormatted, contactsAndDetails, facebook, instagram, tumblr)

            if (submenu.size > 1) {
                setupTab(findViewById(R.id.commonDetailSecond), tabs, submenu[1], generalOverviewFormatted, contactsAndDetails, facebook, instagram, tumblr)
            }

            if (submenu.size > 2) {
                setupTab(findViewById(R.id.commonDetailThird), tabs, submenu[2], generalOverviewFormatted, contactsAndDetails, facebook, instagram, tumblr)
            }

            if (submenu.size > 3) {
                setupTab(findViewById(R.id.commonDetailFourth), tabs, submenu[3], generalOverviewFormatted, contactsAndDetails, facebook, instagram, tumblr)
            }
        } else {
            findViewById<AppCompatTextView>(R.id.commonDetailText).text = generalOverviewFormatted
        }
    }

    /**
     * Makes a tab visible with the entry's title and sets its click action: reset all tabs,
     * highlight this one, then act on the entry type. A "text" entry titled Overview or Contacts &
     * Details swaps commonDetailText, while other text titles only move the highlight. A "list"
     * entry opens CommonListTabActivity. Titles and types are compared ignoring case.
     */
    private fun setupTab(tab: TextView, tabs: List<TextView>, submenuResponse: CommonDetailSubmenuResponse, generalOverviewFormatted: String?, contactsAndDetails: String?, facebook: String, instagram: String, tumblr: String) {
        tab.visibility = View.VISIBLE
        tab.text = submenuResponse.title
        tab.setOnClickListener {
            for (tabView in tabs) {
                resetTab(tabView)
            }
            highlightTab(tab)
            if (submenuResponse.type.equals("text", ignoreCase = true)) {
                if ((submenuResponse.title.equals("Overview", ignoreCase = true))) {
                    findViewById<AppCompatTextView>(R.id.commonDetailText).text = generalOverviewFormatted
                    // Social links belong only to the contacts section, so they are hidden here.
                    findViewById<AppCompatTextView>(R.id.commonDetailFacebook).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.commonDetailInstagram).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.commonDetailTumblr).visibility = View.GONE
                } else if ((submenuResponse.title.equals("Contacts & Details", ignoreCase = true))) {
                    // FROM_HTML_MODE_COMPACT exists from API 24; older releases use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        findViewById<AppCompatTextView>(R.id.commonDetailText).text = Html.fromHtml(contactsAndDetails, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        @Suppress("DEPRECATION")
                        findViewById<AppCompatTextView>(R.id.commonDetailText).text = Html.fromHtml(contactsAndDetails)
                    }

                    // Each social link is shown and made clickable only when its string is
                    // non-empty, and its address goes through FormUtils.prependHttp first.
                    if (facebook.isEmpty()) {
                        findViewById<AppCompatTextView>(R.id.commonDetailFacebook).visibility = View.GONE
                    } else {
                        findViewById<AppCompatTextView>(R.id.commonDetailFacebook).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.commonDetailFacebook).setOnClickListener {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(FormUtils.prependHttp(facebook))))
                        }
                    }

                    if (instagram.isEmpty()) {
                        findViewById<AppCompatTextView>(R.id.commonDetailInstagram).visibility = View.GONE
                    } else {
                        findViewById<AppCompatTextView>(R.id.commonDetailInstagram).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.commonDetailInstagram).setOnClickListener {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(FormUtils.prependHttp(instagram))))
                        }
                    }

                    if (tumblr.isEmpty()) {
                        findViewById<AppCompatTextView>(R.id.commonDetailTumblr).visibility = View.GONE
                    } else {
                        findViewById<AppCompatTextView>(R.id.commonDetailTumblr).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.commonDetailTumblr).setOnClickListener {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(FormUtils.prependHttp(tumblr))))
                        }
                    }
                }
            } else if (submenuResponse.type.equals("list", ignoreCase = true)) {
                // Reuses this activity's ID extra and passes the entry's type and title.
                startActivity(CommonListTabActivity.createIntent(this@CommonDetailsActivity, intent.getIntExtra("ID", -1), submenuResponse.type, submenuResponse.title))
            }
        }
    }

    /**
     * Turns escaped newlines into line breaks in two passes. The first pass shortens
     * backslash-backslash-n to backslash-n, and the second replaces backslash-n with a newline. So
     * text that holds either form as literal characters between "a" and "b" ends as a, line break,
     * b. Null becomes an empty string.
     */
    private fun unescapeNewlines(string: String?): String {
        var string = string ?: return ""
        string = string.replace("\\\\n", "\\n")
        string = string.replace("\\n", "\n")
        return string
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow behaves like back; super is still called afterwards and its result is
            // returned.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Disposes the details request and every guide request kept in disposable.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Disposing cancels every request still running, so none of their callbacks touch views
        // after the activity is destroyed.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Flips the ID in selectedIds and updates the icon at once, before any request, then syncs
     * with the server. With no stored guide title it creates a guide and adds the article, and the
     * remove flag is not used on that path. Otherwise the remove flag chooses between addToGuide
     * and removeFromGuide. The error handlers only log and leave selectedIds and the icon as set.
     * A user who is not logged in gets a dialog, and the sign-in screen opens when it is
     * dismissed.
     */
    private fun toggleFavorite(id: String, remove: Boolean) {
        if (UserPreferences.isLoggedIn(sharedPreferences)) {
            if (selectedIds.contains(id)) {
                selectedIds.remove(id)
            } else {
                selectedIds.add(id)
            }
            setFavoriteIcon(findViewById(R.id.commonDetailBtnAdd), selectedIds.contains(id))

            val guideTitle = UserPreferences.getGuideTitle(sharedPreferences)
            if (guideTitle == null || guideTitle.isEmpty()) { //User has no guide created yet - create one
                // Written inside flatMap on the IO thread and read later by the success callback,
                // so cacheGuide receives the ID found there.
                var guideId = ""
                disposable.add(service.createGuide(userId = UserPreferences.getUserId(sharedPreferences)!!, idDestination = getString(R.string.destination_id), startDate = getString(R.string.start_date),
                        endDate = getString(R.string.end_date), title = getString(R.string.guide_name)).flatMap { responses ->
                    for (response in responses) {
                        val guides = response.guide
                        for (guide in guides) {
                            if (getString(R.string.destination_id).equals(guide.idDestination, ignoreCase = true)) {
                                guideId = response.guideId.toString()
                                break
                            }
                        }
                        if (guideId.isNotEmpty()) {
                            break
                        }
                    }
                    // The add request is chained after creation, so it runs only when createGuide
                    // succeeds; a failure in either request goes to CreateGuideErrorHandler.
                    service.addToGuide(guideId = guideId, articleId = id, userId = UserPreferences.getUserId(sharedPreferences)!!)
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { response -> cacheGuide(guideId, response) }, CreateGuideErrorHandler.instance))
            } else if (!remove) {
                // The guide and user IDs are read from preferences for the request, and the guide
                // ID is read again in the callback.
                disposable.add(service.addToGuide(guideId = UserPreferences.getGuideId(sharedPreferences)!!, articleId = id, userId = UserPreferences.getUserId(sharedPreferences)!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { response -> cacheGuide(UserPreferences.getGuideId(sharedPreferences)!!, response) }, AddToGuideErrorHandler.instance))
            } else {
                disposable.add(service.removeFromGuide(guideId = UserPreferences.getGuideId(sharedPreferences)!!, articleId = id, userId = UserPreferences.getUserId(sharedPreferences)!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { response -> cacheGuide(UserPreferences.getGuideId(sharedPreferences)!!, response) }, RemoveFromGuideErrorHandler.instance))
            }
        } else {
            Dialogs.showInfoDialogWithDismiss(this, R.string.dialog_create_guide_title, getString(R.string.dialog_create_guide_description), object : Dialogs.OnDismissedCallback {
                override fun onDismissed() {
                    startActivity(AuthActivity.launcher.intentFor(this@CommonDetailsActivity))
                }
            })
        }
    }

    /**
     * Stores the guide returned by a create, add or remove call. Among the first response's
     * guides, the first whose idDestination matches destination_id is saved with its title and
     * articles under the given guideId. A null response, or no matching guide, leaves preferences
     * unchanged.
     */
    private fun cacheGuide(guideId: String, response: List<CreateGuideResponse>?) {
        // We only care about the first response
        if (response == null) {
            return
        }
        val guide = response[0].guide
        for (guideResponse in guide) {
            if (getString(R.string.destination_id).equals(guideResponse.idDestination, ignoreCase = true)) {
                UserPreferences.saveGuide(sharedPreferences, guideId, guideResponse.title, guideResponse.articles)
                break
            }
        }
    }

    /**
     * Selected style is white text in the black font; resetTab restores tabTextColor and the bold
     * font.
     */
    private fun highlightTab(view: TextView) {
        view.setTextColor(ResourcesCompat.getColor(resources, android.R.color.white, null))
        view.typeface = ResourcesCompat.getFont(this, R.font.archivo_black)
    }

    private fun resetTab(view: TextView) {
        view.setTextColor(ResourcesCompat.getColor(resources, R.color.tabTextColor, null))
        view.typeface = ResourcesCompat.getFont(this, R.font.archivo_bold)
    }

    private fun setFavoriteIcon(favoriteButton: ImageButton, on: Boolean) {
        if (on) {
            favoriteButton.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_favorite_button_on, null))
        } else {
            favoriteButton.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_favorite_button_off, null))
        }
    }

    /**
     * Reselects the first tab on every resume, including on return from a list screen. Before the
     * details load, setupTab has not yet set a listener on that tab.
     */
    override fun onResume() {
        super.onResume()
        findViewById<AppCompatTextView>(R.id.commonDetailFirst).performClick()
    }

    companion object {
        /**
         * Writes the ID, TYPE and SHOW_ADD extras that onCreate reads; a null type makes onCreate
         * use defaultType.
         */
        fun createIntent(context: Context, type: String?, id: Int, showAdd: Boolean): Intent {
            val intent = Intent(context, CommonDetailsActivity::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("TYPE", type)
            intent.putExtra("SHOW_ADD", showAdd)
            return intent
        }
    }
}
