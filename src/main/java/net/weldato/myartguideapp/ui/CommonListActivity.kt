/*
 * Shows a list of guide entries fetched from the service for one type and category, with an
 * optional switch between a list fragment and a map fragment and an optional category filter
 * dialog. Intent extras built by createIntent drive the title, category, end date, map toggle, add
 * button and filter. fetchItems stores each result in items and fills filters. pushItemsToFragment
 * then hands items to whichever fragment is in the container. The toggle and onResume reuse that
 * same items field.
 */
package net.weldato.myartguideapp.ui

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.data.SelectableItem
import app.guide.list.GuideListFragment
import app.guide.list.GuideMapFragment
import app.inject.ProviderHub
import app.ui.Dialogs
import app.util.ErrorLogger
import di.AppComponentHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_common_list.*
import net.weldato.myartguideapp.R
import net.weldato.myartguideapp.service.MyArtGuidesAppService
import net.weldato.myartguideapp.service.response.CommonListResponse

class CommonListActivity : BaseActivity() {

    /**
     * Last non-empty result, replaced on each successful fetch and emptied when a fetch returns
     * nothing; the toggle and onResume read it to rebuild or refresh the current fragment.
     */
    private var items = arrayListOf<CommonListResponse>()
    /**
     * Entries for the filter dialog, keyed by the string that onFilterSelected compares against;
     * only a non-empty successful fetch adds entries and none are removed, so a key seen once
     * stays for later dialogs.
     */
    private val filters = hashMapOf<String, SelectableItem>()

    /**
     * True while the map fragment fills the container; only the toolbar toggle flips it.
     */
    private var mapMode = false

    @Inject
    internal lateinit var service: MyArtGuidesAppService
    /**
     * Current list request; each fetchItems call replaces it and onDestroy disposes it.
     */
    private var disposable: Disposable? = null

    override fun getLayoutId() = R.layout.activity_common_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppComponentHolder.getApplicationComponent().injectCommonList(this)

        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ResourcesCompat.getDrawable(resources, R.drawable.ic_back, null))

        toolbarTitle.text = intent.getStringExtra("TYPE")
        commonListFilterValue.text = intent.getStringExtra("TYPE")

        if (intent.getBooleanExtra("ENABLE_FILTER", false)) {
            commonListFilterValue.setOnClickListener {
                Dialogs.showFilterDialog(this@CommonListActivity, filters, object : Dialogs.OnFilterSelectedListener {
                    override fun onFilterSelected(filter: String) {
                        // Marks just the entries whose key equals the chosen filter ignoring case,
                        // so with keys Modern and Photo and filter "modern" only Modern ends up
                        // checked.
                        filters.entries.forEach {
                            it.value.isChecked = it.key.equals(filter, true)
                        }

                        // An empty filter means no specific choice: the label falls back to the
                        // type and the fetch falls back to the launch category.
                        commonListFilterValue.text = if (filter.isEmpty()) {
                            intent.getStringExtra("TYPE")
                        } else {
                            filter
                        }

                        fetchItems(if (filter.isEmpty()) intent.getStringExtra("CATEGORY")!! else filter)
                    }
                })
            }
        }

        toolbarToggle.setOnClickListener {
            // Reads the mode before the swap so the new fragment and icon follow the old state,
            // then flips it at the end; the icon shows the mode that the next tap switches to.
            val wasMapMode = mapMode
            val transaction = supportFragmentManager.beginTransaction()
            val type = intent.getStringExtra("TYPE") ?: ""
            if (wasMapMode) {
                transaction.replace(R.id.commonListContainer,
                        GuideListFragment.newInstance(type, items, intent.getBooleanExtra("SHOW_ADD", false)))
                        .commit()
                toolbarToggle.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_map, null))
            } else {
                transaction.replace(R.id.commonListContainer,
                        GuideMapFragment.newInstance(type, items))
                        .commit()
                toolbarToggle.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_list, null))
            }

            mapMode = !wasMapMode
        }

        // The list fragment always starts in the container with the current, still empty items,
        // and the first fetch fills it through pushItemsToFragment.
        val transaction = supportFragmentManager.beginTransaction()
        val type = intent.getStringExtra("TYPE") ?: ""
        transaction.replace(R.id.commonListContainer,
                GuideListFragment.newInstance(type, items, intent.getBooleanExtra("SHOW_ADD", false)))
                .commit()

        // createIntent always puts a non-null category, which this !! relies on.
        fetchItems(intent.getStringExtra("CATEGORY")!!)
    }

    private fun fetchItems(categoryFilter: String) {
        commonListProgress.visibility = View.VISIBLE
        commonListNoData.visibility = View.GONE
        // Hiding the toggle during a load stops the user from switching fragments until a
        // non-empty result arrives.
        toolbarToggle.visibility = View.GONE

        val type = intent.getStringExtra("TYPE") ?: ""
        val destinationId = resources.getString(R.string.destination_id)
        val startDate = getString(R.string.start_date)
        // USE_END_DATE defaults to true; when it is false the request gets an empty end date.
        val endDate = if (intent.getBooleanExtra("USE_END_DATE", true)) {
            getString(R.string.end_date)
        } else {
            ""
        }
        // Cancels any earlier request so an older response cannot overwrite the result for the
        // newer filter.
        disposable?.dispose()
        disposable = service.list(destinationId = destinationId,
                type = type, category = categoryFilter, startDate = startDate, endDate = endDate)
                .subscribeOn(ProviderHub.getProvider())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ r ->
                    commonListProgress.visibility = View.GONE

                    // Looks up whichever fragment, list or map, is in the container at the moment
                    // the response arrives.
                    val fragment = supportFragmentManager.findFragmentById(R.id.commonListContainer)

                    if (r != null && !r.isEmpty()) {
                        items = r

                        val allItem = this@CommonListActivity.getString(R.string.all_filter)
                        val allCategory = this@CommonListActivity.getString(R.string.all_category)
                        val allChecked = categoryFilter.equals(allCategory, true)
                        // The all entry is checked only when the requested category equals the
                        // all_category string ignoring case.
                        filters[destinationId] = SelectableItem(allItem, allChecked)
                        if (!intent.getBooleanExtra("CUSTOM_FILTER", false)) {
                            // Builds one entry per distinct first word of cat, e.g. "Modern Art"
                            // and "Modern Design" both give key Modern, and the last item seen
                            // decides the stored entry.
                            r.forEach {
                                // The first word of the category is used as the filter key
                                val category = it.cat.split(" ")[0]
                                val categoryChecked = categoryFilter.equals(category, true)
                                filters[category] = SelectableItem(category, categoryChecked)
                            }
                        }
                        pushItemsToFragment(fragment)

                        // The map toggle appears only when SHOW_MAP was set and the fetch returned
                        // items.
                        if (intent.getBooleanExtra("SHOW_MAP", false)) {
                            toolbarToggle.visibility = View.VISIBLE
                        }
                    } else {
                        // Clears the list and hands it to the fragment so it is given an empty
                        // list rather than keeping the previous one, then shows the empty-state
                        // view.
                        items.clear()
                        pushItemsToFragment(fragment)
                        commonListNoData.visibility = View.VISIBLE
                    }
                }, { err ->
                    ErrorLogger.log(err)

                    // On error, items and filters keep their previous contents; only the progress
                    // and empty-state views change.
                    commonListProgress.visibility = View.GONE
                    commonListNoData.visibility = View.VISIBLE
                })
    }

    private fun pushItemsToFragment(fragment: Fragment?) {
        // A null fragment or any other fragment type is ignored.
        if (fragment != null) {
            if (fragment is GuideListFragment) {
                fragment.setItems(items)
            } else if (fragment is GuideMapFragment) {
                fragment.showItemsOnMap(items)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // filters gains entries only after a successful non-empty fetch, so this re-sends the last
        // result to the current fragment when the activity resumes.
        if (!filters.isEmpty()) {
            pushItemsToFragment(supportFragmentManager.findFragmentById(R.id.commonListContainer))
        }
    }

    companion object Intent {
        /**
         * Builds the launch intent; each extra key here must match the key read in onCreate and
         * fetchItems.
         */
        fun createIntent(context: Context, type: String, showMap: Boolean, showAdd: Boolean,
                         category: String, useEndDate: Boolean, enableFilter: Boolean,
                         customFilter: Boolean): android.content.Intent {
            val intent = android.content.Intent(context, CommonListActivity::class.java)
            intent.putExtra("SHOW_MAP", showMap)
            intent.putExtra("SHOW_ADD", showAdd)
            intent.putExtra("TYPE", type)
            intent.putExtra("CATEGORY", category)
            intent.putExtra("USE_END_DATE", useEndDate)
            intent.putExtra("ENABLE_FILTER", enableFilter)
            intent.putExtra("CUSTOM_FILTER", customFilter)
            return intent
        }
    }
}
