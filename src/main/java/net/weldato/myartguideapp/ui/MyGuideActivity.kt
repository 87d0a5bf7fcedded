/*
 * Shows the user's saved guide as category modules, with a list and map markers for one module at
 * a time. onCreate injects dependencies, wires the toolbar, the previous/next buttons and the list
 * adapter, then requests the map. onMapReady centres the camera, logs in through the service and
 * stores the matching guide in preferences. Then reloadFrom rebuilds the modules from preferences
 * and updateUi refreshes the label, list and markers. The list and map are always fed the same
 * articles and selected id, read from the shared modules, selectedIndex and selectedMarker state.
 */
package net.weldato.myartguideapp.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.guide_list_item.view.*
import kotlinx.android.synthetic.main.myguide.*

import app.base.BaseActivity
import app.data.CircleCropTransformation
import app.data.UserPreferences.Companion as UserPreferences
import net.weldato.myartguideapp.R
import com.bumptech.glide.Glide
import app.util.ErrorLogger
import di.AppComponentHolder

import net.weldato.myartguideapp.service.MyArtGuidesAppService
import net.weldato.myartguideapp.service.response.ArticlesResponse

/**
 * MyGuide Activity
 *
 * @property sharedPreferences shared preferences
 * @property service myartguide service
 */
class MyGuideActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Filled by injectMyGuide in onCreate; supplies the guide title, login credentials and saved
     * guide articles.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Used once the map is ready, to log in and fetch the guides whose matching entry is saved to
     * preferences.
     */
    @Inject
    lateinit var service: MyArtGuidesAppService

    /**
     * Position in modules of the module on screen; the previous/next buttons wrap it around both
     * ends, and reloadFrom keeps it unchanged.
     */
    private var selectedIndex: Int = 0
    /**
     * Stays null until onMapReady; onResume checks it so no reload runs before the first load has
     * started.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Built in onCreate with an empty list; every refresh passes it the current module's articles
     * and selected id.
     */
    private var adapter: GuideAdapter? = null
    /**
     * Cleared and refilled in place by reloadFrom; its order is the order buildModules adds
     * enabled modules.
     */
    private val modules = ArrayList<ModuleItem>()
    /**
     * Its title, an article id, is passed as the selected id to both the list and the markers; set
     * on marker click and when showMarkers re-adds the highlighted marker.
     */
    private var selectedMarker: Marker? = null
    /**
     * Holds the login request so onDestroy can dispose it.
     */
    private var guideSubscription: Disposable? = null

    companion object {
        /**
         * Creates and returns an Intent instance to start this activity.
         *
         * @param context context
         * @return intent
         */
        fun createIntent(context: Context): Intent = Intent(context, MyGuideActivity::class.java)
    }

    /**
     * Item Class for modules
     *
     * @property title title
     * @property iconRes image drawable resource
     * @property articles articles
     */
    class ModuleItem(val title: String,
                     val iconRes: Int,
                     val articles: ArrayList<ArticlesResponse>?)

    override fun getLayoutId(): Int = R.layout.myguide

    /**
     * Called when the activity is first created. This is where you should do all of your normal
     * static set up: create views, bind data to lists, and so on. This method is passed a Bundle
     * object containing the activity's previous state, if that state was captured. Always followed
     * by onStart().
     * @param savedInstanceState Bundle object containing the activity's previous state, if that
     * state was captured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before sharedPreferences is read for the toolbar title just below.
        AppComponentHolder.getApplicationComponent().injectMyGuide(this)

        setSupportActionBar(toolbar)
        // Get the ActionBar here to configure the way it behaves.
        val actionBar = supportActionBar
        // Cleared because the guide title is shown in toolbarTitle instead.
        actionBar?.title = ""
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        val homeIcon = ResourcesCompat.getDrawable(resources, R.drawable.navigation_icon, null)
        supportActionBar!!.setHomeAsUpIndicator(homeIcon)

        toolbarTitle.text = UserPreferences.getGuideTitle(sharedPreferences)
        previousButton.setOnClickListener {
            // Example: with 3 modules and index 0, the index is set to 3 and then decremented to
            // 2, wrapping to the last module.
            selectedIndex = if (selectedIndex == 0) modules.size else selectedIndex
            selectedIndex -= 1
            updateUi()
        }
        nextButton.setOnClickListener {
            // Example: with 3 modules, index 2 wraps to 0; otherwise the index advances by one.
            selectedIndex = if (selectedIndex == modules.size - 1) 0 else selectedIndex + 1
            updateUi()
        }
        myGuideList.layoutManager = LinearLayoutManager(this)
        myGuideList.setHasFixedSize(true)
        // Row clicks open CommonDetailsActivity with the article category and the id parsed as
        // Int; arrow clicks make the clicked article id the selection for both the list and the
        // markers.
        adapter = GuideAdapter(this, ArrayList(),
            { itemId, cat ->
                startActivity(CommonDetailsActivity.createIntent(this, cat, itemId.toInt(), true))
            },
            {
                // A module's articles are null when no saved article has its category, so an empty
                // list is used instead.
                val markers = if (modules[selectedIndex].articles != null)
                    modules[selectedIndex].articles!! else ArrayList()
                adapter!!.updateItems(markers, it)
                showMarkers(if (modules[selectedIndex].articles != null)
                    modules[selectedIndex].articles!! else ArrayList(),
                    it)
            })
        myGuideList.adapter = adapter

        // The map loads asynchronously; onMapReady is called on this activity once it is usable.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapFragment)
                as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * Perform any final cleanup before an activity is destroyed. Add the call to the superclass
     * and release the dispose reference object.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the login callbacks from touching views after the activity is gone.
        guideSubscription?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    /**
     * Called when the user selects an option item. It will identify the selected option item and
     * call the appropriate method or take app action base on selected option item.
     *
     * @param item selected option item
     *
     * @return based on super class returns determination we have handled menu action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow acts as back; the call still falls through to the superclass.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called when the map is ready to be used.
     *
     * @param map map instance
     */
    override fun onMapReady(map: GoogleMap?) {
        // With a null map nothing is set up, including the guide request.
        map?.let {
            googleMap = it
            // The start position is stored as dimen resources, read as raw floats through
            // TypedValue and widened to Double.
            val latitude =
                    TypedValue()
                            .apply {
                                resources.getValue(R.dimen.map_latitude, this, true)
                            }
                            .float.toDouble()
            val longitude =
                    TypedValue()
                            .apply {
                                resources.getValue(R.dimen.map_longitude, this, true)
                            }
                            .float.toDouble()
            // Moves without animation to the resource coordinates, with the integer zoom resource
            // converted to Float.
            it.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                            LatLng(latitude, longitude),
                                            resources.getInteger(R.integer.map_zoom).toFloat()
                                    )
                    )
            // A tapped marker's title is an article id, so it selects the matching list row and
            // redraws markers with that one highlighted.
            it.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                override fun onMarkerClick(marker: Marker?): Boolean {
                    selectedMarker = marker
                    adapter!!.updateItems(
                        if (modules[selectedIndex].articles != null)
                            modules[selectedIndex].articles!! else ArrayList(),
                        selectedMarker!!.title
                    )
                    showMarkers(if (modules[selectedIndex].articles != null)
                        modules[selectedIndex].articles!! else ArrayList(),
                        if (selectedMarker != null) selectedMarker!!.title else "")
                    // Returning true consumes the click, so the map skips its default marker
                    // behaviour.
                    return true
                }
            })
            // The progress indicator is hidden again on both the success and the error path.
            myGuideProgress.visibility = View.VISIBLE
            // Both credentials must be stored; the !! operators throw if either is null.
            guideSubscription = service.login(
                    email = UserPreferences.getUsername(sharedPreferences)!!,
                    password = UserPreferences.getPassword(sharedPreferences)!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response != null && response.isNotEmpty() && response[0].code != 0) {
                            // Takes the first guide whose idDestination equals the
                            // guide_destination string, ignoring case; other guides are ignored.
                            val myGuide = response[0].guide.find { it ->
                                getString(R.string.guide_destination).equals(it.idDestination,
                                        true)
                            }
                            if (myGuide != null) {
                                // A missing guideId is saved as an empty string, along with the
                                // title and articles.
                                UserPreferences.saveGuide(sharedPreferences, myGuide.guideId ?: "",
                                        myGuide.title, myGuide.articles)
                            }
                        }
                        // Reloading on both paths means whatever guide is already in preferences
                        // is shown even when the request fails or returns nothing usable.
                        myGuideProgress.visibility = View.GONE
                        reloadFrom()
                    }, { e ->
                        ErrorLogger.log(e)
                        myGuideProgress.visibility = View.GONE
                        reloadFrom()
                    })
        }
    }

    /**
     * After the first load this refresh picks up preference changes, for example on returning from
     * a details screen.
     */
    override fun onResume() {
        super.onResume()
        if (googleMap != null) {
            reloadFrom()
        }
    }

    /**
     * Rebuilds modules from preferences and redraws; selectedIndex is not reset.
     */
    private fun reloadFrom() {
        modules.clear()
        modules.addAll(buildModules())
        updateUi()
    }

    /**
     * Groups the saved articles by category, then adds one module per enabled resource flag in a
     * fixed order: art spaces, leisure, exhibitions, events, base.
     */
    private fun buildModules(): java.util.ArrayList<ModuleItem> {
        val modules = ArrayList<ModuleItem>()

        //distribute articles per cat
        val guideArticles = UserPreferences.getGuideArticles(sharedPreferences)
        val guides: HashMap<String, java.util.ArrayList<ArticlesResponse>> = HashMap()
        // Example: articles with cat leisure, leisure and events give {leisure: [a, b], events:
        // [c]}, so the art spaces module gets null articles.
        guideArticles.forEach {
            if (!guides.containsKey(it.cat))
                guides[it.cat] = ArrayList()
            val list = guides.get(it.cat)!!
            list.add(it)
            guides[it.cat] = list
        }

        // Resource flags decide which modules exist; a disabled module is skipped, so later
        // modules move to lower indices.
        if (resources.getBoolean(R.bool.module_art_spaces)) {
            modules.add(ModuleItem(getString(R.string.module_art_spaces),
                    R.drawable.module_art_spaces_icon,
                    guides["artspace"]))
        }
        if (resources.getBoolean(R.bool.module_leisure)) {
            modules.add(ModuleItem(getString(R.string.module_leisure),
                    R.drawable.module_leisure_icon,
                    guides["leisure"]))
        }
        if (resources.getBoolean(R.bool.module_exhibitions)) {
            modules.add(ModuleItem(getString(R.string.module_exhibitions),
                    R.drawable.module_exhibitions_icon,
                    guides["exhibitions"]))
        }
        if (resources.getBoolean(R.bool.module_events)) {
            modules.add(ModuleItem(getString(R.string.module_events),
                    R.drawable.module_events_icon,
                    guides["events"]))
        }
        if (resources.getBoolean(R.bool.module_base)) {
            // The base module takes the articles whose category is "fair".
            modules.add(ModuleItem(getString(R.string.module_base),
                    R.drawable.module_base_icon,
                    guides["fair"]))
        }
        return modules
    }

    /**
     * Reads modules[selectedIndex], so modules must hold at least one entry before this runs.
     */
    private fun updateUi() {
        /*
            Appearance per module is as follows:
        - The title of the module.
        - A number indicating the number of contents in that module in the my guide.
        - An icon representing the module.
         */
        val numArticles = if (modules[selectedIndex].articles != null) {
            // Example: a module with 4 articles shows "4"; a null list shows "0".
            modules[selectedIndex].articles!!.size.toString()
        } else {
            "0"
        }
        // guide_module_format receives the module title first and the article count second.
        myGuideValue.text = String.format(getString(R.string.guide_module_format),
                modules[selectedIndex].title,
                numArticles)
        // The module icon is drawn in the left compound position of the label.
        myGuideValue.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(resources, modules[selectedIndex].iconRes, null), null,
                null, null)
        adapter!!.updateItems(if (modules[selectedIndex].articles != null)
            modules[selectedIndex].articles!! else ArrayList(),
                if (selectedMarker != null) selectedMarker!!.title else "")
        // The list is hidden when the module has no articles.
        myGuideList.visibility = if (adapter!!.itemCount > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

        //show markers for current module

        showMarkers(if (modules[selectedIndex].articles != null) modules[selectedIndex].articles!!
        else ArrayList(),
                if (selectedMarker != null) selectedMarker!!.title else "")
    }

    /**
     * Redraws the map with one marker per article, titled with the article id so marker clicks can
     * be traced back to the article.
     */
    private fun showMarkers(articles: ArrayList<ArticlesResponse>, selected: String) {
        // Both bitmaps are decoded again from resources on every call.
        val marker =
                BitmapFactory.decodeResource(
                        resources,
                        R.drawable.marker_icon,
                        null
                )
        val markerSelected =
                BitmapFactory.decodeResource(
                        resources,
                        R.drawable.marker_selected_icon,
                        null
                )
        // Removes every marker from the previous draw, including the one selectedMarker pointed
        // to.
        googleMap!!.clear()
        articles.forEach {
            val options = MarkerOptions()
                    .position(LatLng(it.latitude, it.longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(marker))
                    .title(it.id)
            // Id match ignores case; the matching marker gets the selected icon and becomes
            // selectedMarker, so it refers to a marker that is on the map now.
            if (selected.equals(it.id, true)) {
                options.icon(BitmapDescriptorFactory.fromBitmap(markerSelected))
                selectedMarker = googleMap!!.addMarker(options)
            } else {
                googleMap!!.addMarker(options)
            }
        }
    }

    /**
     * Keeps its own item list, which updateItems fills by copying; selectedId decides which row
     * shows the highlighted arrow.
     */
    class GuideAdapter(private val context: Context,
                       private val items: ArrayList<ArticlesResponse>,
                       private val itemClick: (String, String) -> Unit,
                       private val arrowClick: (String) -> Unit) :
            RecyclerView.Adapter<GuideAdapter.GuideViewHolder>() {
        /**
         * Compared ignoring case with each bound item's id.
         */
        private var selectedId: String = ""

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.guide_list_item, parent, false)
            return GuideViewHolder(view, itemClick, arrowClick)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
            holder.bind(context, items[position], selectedId)
        }

        /**
         * Stores the selected id before copying, so every rebound row uses the new selection.
         */
        fun updateItems(items: List<ArticlesResponse>, selectedId: String) {
            this.selectedId = selectedId
            this.items.clear()
            this.items.addAll(items)
            // Rebinds every row, because both the contents and the highlighted row may have
            // changed.
            notifyDataSetChanged()
        }

        class GuideViewHolder(view: View,
                              private val itemClick: (String, String) -> Unit,
                              private val arrowClick: (String) -> Unit) :
                RecyclerView.ViewHolder(view) {
            /**
             * Picks the highlighted or the normal arrow drawable from the selection flag.
             */
            private fun setArrowIcon(context: Context, btnArrow: ImageButton, isSelected: Boolean) {
                if (isSelected)
                    btnArrow.setImageDrawable(ResourcesCompat.getDrawable(context.resources,
                            R.drawable.arrow_selected, null))
                else
                    btnArrow.setImageDrawable(ResourcesCompat.getDrawable(context.resources,
                            R.drawable.arrow_normal, null))
            }

            /**
             * Holders are recycled, so each bind resets the image, texts, arrow state and both
             * click listeners for the new item.
             */
            fun bind(context: Context,
                     item: ArticlesResponse,
                     selectedId: String) {
                // The item image is loaded through Glide with a circular crop into the row's image
                // view.
                Glide.with(context)
                        .load(item.imageUrl)
                        .transform(CircleCropTransformation())
                        .into(itemView.guideListItemImage)

                itemView.guideListItemTitle.text = item.name
                itemView.guideListItemDescription.text = item.subtitle
                setArrowIcon(context, itemView.guideListItemBtnArrow,
                        item.id.equals(selectedId, true))
                itemView.guideListItemBtnArrow.setOnClickListener { arrowClick(item.id) }
                // Row clicks report both the id and the category, which the activity needs to open
                // the details screen.
                itemView.setOnClickListener { itemClick(item.id, item.cat) }
            }
        }
    }
}
