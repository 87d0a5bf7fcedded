/*
 * Shows a serializable list of entries as markers on a Google map with a shared ground overlay,
 * and lets a logged-in user add or remove the tapped entry in a guide stored on the server. The
 * map is requested in setupViews after injection; onMapReady positions the camera, calls
 * showItemsOnMap and installs a click listener that swaps marker icons and fills the detail panel
 * through showMarkerDetails. Each marker's title holds its entry id as a string, which is how a
 * tap finds its entry in items. The panel's add button calls updateGuideEntry, which toggles
 * addedIds at once and then either creates a guide and adds the entry, or adds to or removes from
 * the stored guide. Server replies go to saveGuideResponse, and every request is held in
 * disposable until onDestroy.
 */
package app.guide.list

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseFragment
import app.data.FormUtils
import app.data.UserPreferences.Companion as UserPreferences
import di.AppComponentHolder
import app.inject.ProviderHub
import app.util.ErrorLogger
import app.ui.Dialogs
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import javax.inject.Inject
import net.weldato.myartguideapp.R
import net.weldato.myartguideapp.service.MyArtGuidesAppService
import net.weldato.myartguideapp.service.response.CommonListResponse
import net.weldato.myartguideapp.service.response.CreateGuideResponse
import net.weldato.myartguideapp.ui.AuthActivity
import androidx.core.content.res.ResourcesCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class GuideMapFragment : BaseFragment(), OnMapReadyCallback {

    /**
     * Null until onMapReady; showItemsOnMap dereferences it with !!, so it may only run after the
     * map is ready.
     */
    private var googleMap: GoogleMap? = null
    /**
     * The one marker drawn with the selected icon; the click listener resets the previous one to
     * the default icon before replacing it.
     */
    private var selectedMarker: Marker? = null
    private val disposable = CompositeDisposable()
    /**
     * Entries keyed by id; a later entry in the list with the same id overwrites an earlier one.
     */
    private val items = HashMap<Int, CommonListResponse>()
    /**
     * String ids of entries in the user's guide; reloaded from preferences in setupViews and
     * showItemsOnMap and toggled locally by updateGuideEntry, it decides which add icon is shown.
     */
    private var addedIds = ArrayList<String>()

    @Inject
    lateinit var service: MyArtGuidesAppService
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    companion object Factory {
        /**
         * Packs the type and the list into the arguments bundle; onMapReady reads "LIST" back and
         * casts it to ArrayList<CommonListResponse>.
         */
        fun newInstance(type: String, list: ArrayList<CommonListResponse>?): GuideMapFragment {
            val guideMapFragment = GuideMapFragment()
            val bundle = Bundle()
            bundle.putString("TYPE", type)
            bundle.putSerializable("LIST", list)
            guideMapFragment.arguments = bundle
            return guideMapFragment
        }
    }

    /**
     * Stretches the drawable to a fixed 1080x1920 canvas whatever its own size; at ARGB_8888's
     * four bytes per pixel the bitmap takes 1080*1920*4 = 8,294,400 bytes.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, 1080, 1920)
        drawable.draw(canvas)

        return bitmap
    }

    /**
     * Looks up the entry by parsing the marker title, so a marker titled "42" shows items[42].
     * Every contact button is either shown with a fresh listener bound to this entry or set to
     * GONE. That way a button and its listener from the previously tapped marker never carry over.
     */
    private fun showMarkerDetails(marker: Marker) {
        if (marker.title != null) {
            val item = items[marker.title.toInt()]!!

            requireView().findViewById<AppCompatTextView>(R.id.commonMapTitle).setText(item.title)
            requireView().findViewById<AppCompatTextView>(R.id.commonMapDescription).setText(item.cat)
            Glide.with(this)
                    .load(item.imageUrl)
                    .dontAnimate()
                    .into(requireView().findViewById<ImageView>(R.id.commonMapImage))
            // The icon reflects whether the id is in addedIds now; the click passes the negation,
            // so a tap on an added entry asks for removal.
            updateAddButton(requireActivity(), requireView().findViewById<ImageButton>(R.id.commonMapBtnAdd), addedIds.contains(item.id.toString()))
            requireView().findViewById<ImageButton>(R.id.commonMapBtnAdd).setOnClickListener { updateGuideEntry(item.id.toString(), !addedIds.contains(item.id.toString())) }
            if (item.telephone != null && !"".equals(item.telephone, ignoreCase = true)) {
                requireView().findViewById<ImageButton>(R.id.commonMapPhone).visibility = View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.commonMapPhone).setOnClickListener {
                    startActivity(Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + item.telephone)))
                }
            } else {
                requireView().findViewById<ImageButton>(R.id.commonMapPhone).visibility = View.GONE
            }
            if (item.website != null && !"".equals(item.website, ignoreCase = true)) {
                requireView().findViewById<ImageButton>(R.id.commonMapWebsite).visibility = View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.commonMapWebsite).setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(FormUtils.prependHttp(item.website!!))))
                }
            } else {
                requireView().findViewById<ImageButton>(R.id.commonMapWebsite).visibility = View.GONE
            }
            if (item.map != null && !"".equals(item.map, ignoreCase = true)) {
                requireView().findViewById<ImageButton>(R.id.commonMapMap).visibility = View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.commonMapMap).setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(item.map)))
                }
            } else {
                requireView().findViewById<ImageButton>(R.id.commonMapMap).visibility = View.GONE
            }
            if (item.mail != null && !"".equals(item.mail, ignoreCase = true)) {
                requireView().findViewById<ImageButton>(R.id.commonMapEmail).visibility = View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.commonMapEmail).setOnClickListener {
                    // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle
                    // email.
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:" + item.mail)
                    startActivity(intent)
                }
            } else {
                requireView().findViewById<ImageButton>(R.id.commonMapEmail).visibility = View.GONE
            }
        }
    }

    /**
     * The local toggle goes by addedIds, not by add. The add flag only picks the server call when
     * a guide already exists. Without a saved guide title, the entry is always added to a newly
     * created guide. Error handlers only log, so the toggled state stays as set here.
     */
    private fun updateGuideEntry(entryId: String, add: Boolean) {
        if (UserPreferences.isLoggedIn(sharedPreferences)) {
            // update internal and UI
            if (addedIds.contains(entryId)) {
                addedIds.remove(entryId)
            } else {
                addedIds.add(entryId)
            }
            updateAddButton(requireActivity(), requireView().findViewById<ImageButton>(R.id.commonMapBtnAdd), addedIds.contains(entryId))

            if (UserPreferences.getGuideTitle(sharedPreferences).isNullOrEmpty()) {
                // create new guidebook for selected destination
                var guideId = ""
                val userId = UserPreferences.getUserId(sharedPreferences)!!
                // Destination, dates and title of the new guide all come from string resources.
                val idDestination = getString(R.string.destination_id)
                val startDate = getString(R.string.start_date)
                val endDate = getString(R.string.end_date)
                val title = getString(R.string.guide_name)
                disposable.add(service.createGuide(userId = userId, idDestination = idDestination, startDate = startDate, endDate = endDate, title = title)
                        .flatMap { createGuideResponses ->
                            for (createGuideResponse in createGuideResponses) {
                                val guides = createGuideResponse.guide
                                var found = false
                                for (guide in guides) {
                                    if (getString(R.string.destination_id).equals(guide.idDestination, ignoreCase = true)) {
                                        found = true // guide already exists for the desired idDestination
                                        guideId = createGuideResponse.guideId.toString()
                                        break
                                    }
                                }
                                if (found) {
                                    break
                                }
                            }
                            // now add to guide
                            service.addToGuide(guideId = guideId, articleId = entryId, userId = UserPreferences.getUserId(sharedPreferences)!!)
                        }
                        .subscribeOn(ProviderHub.getProvider())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ saveGuideResponse(guideId, it) }, CreateGuideErrorHandler))
            } else {
                // update existing guideBook
                if (add) {
                    // The existing guide's id comes from preferences and is passed both to the
                    // request and to saveGuideResponse.
                    disposable.add(service.addToGuide(guideId = UserPreferences.getGuideId(sharedPreferences)!!, articleId = entryId, userId = UserPreferences.getUserId(sharedPreferences)!!)
                            .subscribeOn(ProviderHub.getProvider())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ saveGuideResponse(UserPreferences.getGuideId(sharedPreferences)!!, it) }, AddToGuideErrorHandler))
                } else {
                    disposable.add(service.removeFromGuide(guideId = UserPreferences.getGuideId(sharedPreferences)!!, articleId = entryId, userId = UserPreferences.getUserId(sharedPreferences)!!)
                            .subscribeOn(ProviderHub.getProvider())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ saveGuideResponse(UserPreferences.getGuideId(sharedPreferences)!!, it) }, RemoveFromGuideErrorHandler))
                }
            }
        } else {
            // When not logged in, addedIds and the button stay unchanged; dismissing the dialog
            // opens the auth screen.
            Dialogs.showInfoDialogWithDismiss(requireActivity(), R.string.dialog_create_guide_title, getString(R.string.dialog_create_guide_description), object : Dialogs.OnDismissedCallback {
                override fun onDismissed() {
                    startActivity(AuthActivity.launcher.intentFor(requireActivity()))
                }
            })
        }
    }

    /**
     * Reads only the first response and saves id, title and articles of the guide whose
     * idDestination matches destination_id ignoring case; a null response saves nothing. For
     * example, with destination_id "x", a guide with idDestination "X" matches.
     */
    private fun saveGuideResponse(guideId: String, createGuideResponse: List<CreateGuideResponse>?) {
        if (createGuideResponse != null) {
            val createGuide = createGuideResponse[0]
            val guides = createGuide.guide
            for (guide in guides) {
                if (getString(R.string.destination_id).equals(guide.idDestination, ignoreCase = true)) {

                    UserPreferences.saveGuide(sharedPreferences,
                        guideId,
                        guide.title,
                        guide.articles)
                    break
                }
            }
        }
    }

    /**
     * ic_added when the entry is in the guide, ic_add otherwise.
     */
    private fun updateAddButton(context: Context, addButton: ImageButton, add: Boolean) {
        if (add) {
            addButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources,
                R.drawable.ic_added, null))
        } else {
            addButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources,
                R.drawable.ic_add, null))
        }
    }

    override fun setupViews(view: View) {
        // Injection must come first because sharedPreferences is lateinit and is read on the next
        // line and later in showItemsOnMap.
        AppComponentHolder.getApplicationComponent().injectGuideMap(this)
        addedIds = UserPreferences.getArticleIds(sharedPreferences)
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_guide_map
    }

    /**
     * Disposing cancels pending guide requests so their callbacks do not touch a destroyed
     * fragment; anything added to a disposed CompositeDisposable is disposed at once.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Every guide request is kept in disposable.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Initial latitude and longitude are float dimension resources read through TypedValue, so
     * they keep float precision of about seven significant digits. Zoom comes from an integer
     * resource.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        if (googleMap != null) {
            this.googleMap = googleMap
            val latitude = TypedValue()
            resources.getValue(R.dimen.initial_latitude, latitude, true)
            val lat = latitude.float.toDouble()
            val longitude = TypedValue()
            resources.getValue(R.dimen.initial_longitude, longitude, true)
            val lng = longitude.float.toDouble()

            this.googleMap!!.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(LatLng(lat, lng), resources.getInteger(R.integer.initial_zoom).toFloat()))

            showItemsOnMap(requireArguments().getSerializable("LIST") as ArrayList<CommonListResponse>)

            // Returning true consumes the click, so the map skips its default info window and
            // camera move.
            this.googleMap!!.setOnMarkerClickListener { marker ->
                if (this.selectedMarker != null) {
                    selectedMarker!!.setIcon(BitmapDescriptorFactory
                            .fromResource(R.drawable.marker_default))
                }
                selectedMarker = marker
                selectedMarker!!.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_selected))
                showMarkerDetails(selectedMarker!!)
                true
            }
        }
    }

    /**
     * Rebuilds items from the list and redraws everything; clear() also removes earlier markers
     * and the overlay, so repeated calls do not stack them.
     */
    fun showItemsOnMap(list: ArrayList<CommonListResponse>) {
        addedIds = UserPreferences.getArticleIds(sharedPreferences)
        val bitmapDefault = BitmapFactory.decodeResource(getResources(),
                R.drawable.marker_default, null)
        val bitmapPathActive = BitmapFactory.decodeResource(getResources(),
                R.drawable.marker_selected, null)

        items.clear()
        list.forEach({ p -> items[p.id] = p })

        googleMap!!.clear()

        // Walks the keys in HashMap order; only the last index gets the selected icon. With three
        // entries that all have coordinates, indexes 0 and 1 get the default icon and index 2 the
        // selected one. Entries with an empty latitude or longitude get no marker.
        for (index in 0 until items.size) {
            val markerOptions = MarkerOptions()
            val item = items[items.keys.elementAt(index)]!!
            if (item.latitude.isNotEmpty() && item.longitude.isNotEmpty()) {
                // A non-numeric coordinate string throws NumberFormatException here.
                val latitude = item.latitude.toDouble()
                val longitude = item.longitude.toDouble()
                markerOptions
                        .position(LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                if (index < items.size - 1) bitmapDefault else bitmapPathActive)).title(item.id.toString())
                // Overwritten on each added marker, so it ends as the last marker placed, whose
                // details are shown below.
                selectedMarker = googleMap!!.addMarker(markerOptions)
            }
        }

        val drawable = ResourcesCompat.getDrawable(resources,
                R.drawable.overlay, null)
        val bitmap = drawableToBitmap(drawable!!)

        val latitude = TypedValue()
        resources.getValue(R.dimen.overlay_latitude, latitude, true)
        val lat = latitude.float.toDouble()
        val longitude = TypedValue()
        resources.getValue(R.dimen.overlay_longitude, longitude, true)
        val lng = longitude.float.toDouble()

        // Anchor (0, 1) pins the image's bottom-left corner at the given position; width and
        // height are given in metres, and transparency 0.5 draws it half see-through.
        val groundOverlayOptions = GroundOverlayOptions()
            .image(
                BitmapDescriptorFactory.fromBitmap(bitmap)
            )
            .anchor(0f, 1f)
            .position(LatLng(lat, lng), 1.2742E8f, 1.2742E8f).transparency(0.5f)

        googleMap!!.addGroundOverlay(groundOverlayOptions)

        // Fills the detail panel for the marker left in selectedMarker.
        showMarkerDetails(selectedMarker!!)
    }

    /**
     * Each of the three handlers only logs the error; no UI state is restored.
     */
    private object CreateGuideErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorLogger.log(t)
        }
    }

    private object AddToGuideErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorLogger.log(t)
        }
    }

    private object RemoveFromGuideErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorLogger.log(t)
        }
    }
}
