/*
 * Shows a searchable list of entries handed in through fragment arguments and lets a logged-in
 * user add or remove each entry from a saved guide through the remote service. setupViews injects
 * dependencies, builds GuideAdapter and loads the argument list through setItems, which seeds the
 * adapter with article ids stored in preferences. Row clicks open a details screen, and add-button
 * taps reach updateGuide, which picks a create, add or remove request from the stored guide title
 * and shouldAdd. Responses from those requests are saved back to preferences by storeGuideId, and
 * onDestroy disposes every pending request.
 */
package app.guide.list

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.weldato.myartguideapp.R
import app.data.CircleCropTransformation
import app.data.UserPreferences.Companion as UserPreferences
import app.ui.Dialogs
import com.bumptech.glide.Glide
import app.base.BaseFragment
import di.AppComponentHolder
import java.util.Locale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_common_list.view.*
import kotlinx.android.synthetic.main.item_common_list.view.*
import app.util.ErrorLogger
import net.weldato.myartguideapp.service.MyArtGuidesAppService
import net.weldato.myartguideapp.service.response.CommonListResponse
import net.weldato.myartguideapp.service.response.CreateGuideResponse
import net.weldato.myartguideapp.service.response.GuideResponse
import net.weldato.myartguideapp.ui.AuthActivity
import net.weldato.myartguideapp.ui.CommonDetailsActivity

/**
 * Expects newInstance arguments; setupViews reads "TYPE", "LIST" and "SHOW_ADD" through
 * requireArguments, which throws if none were set.
 */
class GuideListFragment : BaseFragment() {
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Assigned in setupViews and used with !! afterwards, so setItems and the search listener must
     * not run before setupViews.
     */
    private var adapter: GuideAdapter? = null
    /**
     * Holds every request that updateGuide starts, so that onDestroy can cancel all of them at
     * once.
     */
    private val disposable = CompositeDisposable()
    /**
     * Replaced on each setItems call by the ids read from preferences; the adapter copies this
     * list rather than sharing it.
     */
    private var selectedIds = ArrayList<String>()
    @Inject
    lateinit var service: MyArtGuidesAppService

    companion object Factory {
        /**
         * The list is stored as Serializable, so the fragment gets its own copy when setupViews
         * reads "LIST" back.
         */
        fun newInstance(type: String, list: ArrayList<CommonListResponse>, hasGuideButton: Boolean): GuideListFragment {
            val fragment = GuideListFragment()
            val bundle = Bundle()
            bundle.putString("TYPE", type)
            bundle.putSerializable("LIST", list)
            bundle.putSerializable("SHOW_ADD", hasGuideButton)

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * items is the full list that searches run against, while filteredData is what is shown; both
     * start empty and are filled by updateItems.
     */
    class GuideAdapter(private val context: Context, private val items: ArrayList<CommonListResponse>, private val showAddButton: Boolean, private val itemClick: (id: Int) -> Unit, private val onAddRemoveGuideClicked: (id: Int, shouldAdd: Boolean) -> Unit) :
        RecyclerView.Adapter<GuideAdapter.GuideItemViewHolder>(), Filterable {

        /**
         * Replaced by publishResults after each search, and refilled by updateItems with the full
         * list.
         */
        var filteredData = ArrayList<CommonListResponse>()
        /**
         * Shared by reference with every bound row, so a toggle in one row changes state that
         * other rows read when they are rebound.
         */
        private val selectedIds = ArrayList<String>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideItemViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_common_list, parent, false)
            return GuideItemViewHolder(view, itemClick, onAddRemoveGuideClicked)
        }

        class GuideItemViewHolder(itemView: View, private val itemClick: (id: Int) -> Unit, private val onAddRemoveGuideClicked: (id: Int, shouldAdd: Boolean) -> Unit) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * Rows are recycled, so each call sets the image, texts, button state and click
             * listeners again for the new item.
             */
            fun bind(context: Context, item: CommonListResponse, showAddButton: Boolean, selectedIds: ArrayList<String>) {
                Glide.with(context).load(item.imageUrl).transform(CircleCropTransformation()).into(itemView.commonListItemImage)
                itemView.commonListItemTitle.text = item.title
                itemView.commonListItemDescription.text = item.cat

                // Taps toggle the item's id in the shared selection first, then update the icon
                // and report the new state, so shouldAdd is true only after the id has been added.
                if (showAddButton) {
                    itemView.commonListItemBtnAdd.setOnClickListener {
                        if (selectedIds.contains(item.id.toString())) {
                            selectedIds.remove(item.id.toString())
                        } else {
                            selectedIds.add(item.id.toString())
                        }
                        setAddButtonImage(context, itemView.commonListItemBtnAdd, selectedIds.contains(item.id.toString()))
                        onAddRemoveGuideClicked.invoke(item.id, selectedIds.contains(item.id.toString()))

                    }
                    // Sets the initial icon for a freshly bound row; without this a recycled row
                    // would keep the previous item's icon.
                    setAddButtonImage(context, itemView.commonListItemBtnAdd, selectedIds.contains(item.id.toString()))
                } else {
                    // With the button turned off, the disabled icon is shown and the row has no
                    // add or remove action.
                    itemView.commonListItemBtnAdd.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_guide_disabled, null))
                    itemView.commonListItemBtnAdd.isClickable = false
                }

                // The whole row opens the item by its numeric id, whether or not the add button is
                // shown.
                itemView.setOnClickListener {
                    itemClick.invoke(item.id)
                }
            }

            /**
             * Both drawables come from the context's resources with no theme, so they are drawn
             * without theme attributes.
             */
            private fun setAddButtonImage(context: Context, imageViewButton: ImageButton, isSelected: Boolean) {
                if (isSelected) {
                    imageViewButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_guide_selected, null))
                } else {
                    imageViewButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_guide_unselected, null))
                }
            }
        }

        /**
         * Positions index filteredData, not items, so they stay in line with getItemCount.
         */
        override fun onBindViewHolder(holder: GuideItemViewHolder, position: Int) {
            holder.bind(context, filteredData[position], showAddButton, selectedIds)
        }

        override fun getItemCount(): Int {
            return filteredData.size
        }

        /**
         * Android runs performFiltering on a worker thread and publishResults on the main thread,
         * so the adapter's lists are replaced only on the main thread.
         */
        @Suppress("UNCHECKED_CAST")
        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    // Both sides are lowercased with the default locale, making the match
                    // case-insensitive; for example "mona" matches a title "Mona Lisa".
                    val searchString = constraint.toString().toLowerCase(Locale.getDefault())
                    val results = FilterResults()
                    // A substring match on the title alone; an empty search string matches every
                    // item and restores the full list.
                    results.values = items.filter { it.title.lowercase(Locale.getDefault()).contains(searchString) }
                    results.count = (results.values as ArrayList<CommonListResponse>).size

                    return results
                }

                override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                    filteredData = filterResults.values as ArrayList<CommonListResponse>
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Copies into the existing lists instead of replacing them, so any Filter already created
         * keeps working against the current items.
         */
        fun updateItems(items: List<CommonListResponse>, selectedIds: ArrayList<String>) {
            this.items.clear()
            this.items.addAll(items)

            this.filteredData.clear()
            this.filteredData.addAll(items)

            // Replaces the shared selection, so icons reflect the given ids once the rows are
            // rebound.
            this.selectedIds.clear()
            this.selectedIds.addAll(selectedIds)

            notifyDataSetChanged()
        }
    }

    /**
     * id is the article id as a string, and shouldAdd is the state the row has just switched to.
     */
    private fun updateGuide(id: String, shouldAdd: Boolean) {
        // Users who are not logged in get an info dialog instead, and a login screen opens after
        // they dismiss it.
        if (UserPreferences.isLoggedIn(sharedPreferences)) {
            val guideTitle = UserPreferences.getGuideTitle(sharedPreferences)
            // With no stored guide title, a guide is created first and the article is added to it
            // in the same chain. Every request is kept in disposable, which onDestroy disposes.
            if (guideTitle.isNullOrEmpty()) {
                val userId = UserPreferences.getUserId(sharedPreferences)
                disposable.add(service.createGuide(
                    userId = userId!!,
                    idDestination = getString(R.string.destination_id),
                    startDate = getString(R.string.start_date),
                    endDate = getString(R.string.end_date),
                    title = getString(R.string.guide_name)
                ).flatMap { createGuideResponse: List<CreateGuideResponse> ->
                    // pick the id of the guide created for this destination, then add the article to it
                    var guideId = ""
                    // The inner break ends the scan of one item's guides, and the check after it
                    // stops the outer loop at the first match; if nothing matches, guideId stays
                    // empty and is still sent.
                    for (item in createGuideResponse) {
                        for (resp in item.guide) {
                            if (getString(R.string.destination_id).equals(resp.idDestination, true)) {
                                guideId = item.guideId.toString()
                                break
                            }
                        }
                        if (guideId.isNotEmpty()) {
                            break
                        }
                    }
                    // Read again inside the chain, so a user id saved meanwhile is the one sent
                    // with the add request.
                    val currentUserId = UserPreferences.getUserId(sharedPreferences)!!
                    service.addToGuide(guideId = guideId, articleId = id, userId = currentUserId)
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ listCreateGuideResponse -> storeGuideId(listCreateGuideResponse) }, CreateGuideErrorLogger))
            } else {
                if (shouldAdd) {
                    val guideId = UserPreferences.getGuideId(sharedPreferences)!!
                    val userId = UserPreferences.getUserId(sharedPreferences)!!
                    disposable.add(service.addToGuide(guideId = guideId, articleId = id, userId = userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ listCreateGuideResponse -> storeGuideId(listCreateGuideResponse) }, AddToGuideErrorLogger))
                } else {
                    val guideId = UserPreferences.getGuideId(sharedPreferences)!!
                    val userId = UserPreferences.getUserId(sharedPreferences)!!
                    disposable.add(service.removeFromGuide(guideId = guideId, articleId = id, userId = userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ listCreateGuideResponse -> storeGuideId(listCreateGuideResponse) }, RemoveFromGuideErrorLogger))
                }
            }
        } else {
            // This dialog follows only from the logged-out check, so no request is sent in that
            // case.
            Dialogs.showInfoDialogWithDismiss(requireActivity(), R.string.dialog_create_guide_title, getString(R.string.dialog_create_guide_description), object : Dialogs.OnDismissedCallback {
                override fun onDismissed() {
                    startActivity(AuthActivity.launcher.intentFor(requireActivity()))
                }
            })
        }
    }

    /**
     * The three loggers do the same work; each is tied to a single request type.
     */
    private object CreateGuideErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorLogger.log(t)
        }
    }

    private object AddToGuideErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorLogger.log(t)
        }
    }

    private object RemoveFromGuideErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorLogger.log(t)
        }
    }

    /**
     * Only the first response element's guide entries are searched, and the first entry that
     * belongs to the configured destination and has a guideId is kept.
     */
    private fun storeGuideId(listCreateGuideResponse: List<CreateGuideResponse>?) {
        if (listCreateGuideResponse != null) {
            var guideResponse: GuideResponse? = null
            for (resp in listCreateGuideResponse[0].guide) {
                if (getString(R.string.destination_id).equals(resp.idDestination, true) && resp.guideId != null) {
                    guideResponse = resp
                    break
                }
            }
            // If no entry matched, nothing is saved and the stored guide is left as it was.
            guideResponse?.apply {
                UserPreferences.saveGuide(sharedPreferences, guideId!!, title, articles)
            }
        }
    }

    /**
     * Injection has to run first, because setItems below reads sharedPreferences and a lateinit
     * field throws if it is read before being set.
     */
    override fun setupViews(view: View) {
        AppComponentHolder.getApplicationComponent().injectGuideList(this)

        view.commonListRecycler.layoutManager = LinearLayoutManager(activity)

        // Fixed size lets the RecyclerView skip a full layout pass when only the adapter's
        // contents change.
        view.commonListRecycler.setHasFixedSize(true)

        // An empty list that the adapter fills in updateItems; setItems below supplies the real
        // data.
        val items = ArrayList<CommonListResponse>()
        val showAddButton = requireArguments().getBoolean("SHOW_ADD")
        adapter = GuideAdapter(
            context = requireActivity(),
            items = items,
            showAddButton = showAddButton,
            itemClick = {
                startActivity(
                    CommonDetailsActivity.createIntent(
                        requireActivity(),
                        requireArguments().getString("TYPE"), it, requireArguments().getBoolean("SHOW_ADD")
                    )
                )
            },
            onAddRemoveGuideClicked = { articleId, shouldAdd ->
                updateGuide(articleId.toString(), shouldAdd)
            })

        view.commonListRecycler.adapter = adapter

        // The cast has no check, so the "LIST" argument must be the ArrayList stored by
        // newInstance.
        @Suppress("UNCHECKED_CAST")
        val data = requireArguments().getSerializable("LIST") as ArrayList<CommonListResponse>
        setItems(data)

        // Only the keyboard's search action filters and is consumed; returning false lets other
        // editor actions follow their default handling.
        view.art_search_et.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val pattern = view.text
                val filter = adapter!!.filter
                filter.filter(pattern)

                // Hides the keyboard once the search starts; results arrive later through
                // publishResults.
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_common_list

    /**
     * The stored article ids decide which rows show the selected icon, so calling this again
     * refreshes both the rows and their selection.
     */
    fun setItems(data: ArrayList<CommonListResponse>) {
        selectedIds = UserPreferences.getArticleIds(sharedPreferences)
        adapter!!.updateItems(data, selectedIds)
    }

    /**
     * Disposing cancels any unfinished request, so no response callback reaches this fragment
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable.apply {
            if (!this.isDisposed) {
                this.dispose()
            }
        }
    }
}
