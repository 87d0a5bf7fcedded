/*
 * Shows a read-only list of entries for one article tab, fetched once in onCreate from the service
 * using the type, article id and text passed by createIntent. The response goes straight into a
 * new TabAdapter, which binds each entry's circle-cropped image, title and cat into
 * item_common_list rows with the add button hidden. The progress view is hidden on every outcome,
 * and the empty-state view is shown when the response is null, empty or fails.
 */
package net.weldato.myartguideapp.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.data.CircleCropTransformation
import app.inject.ProviderHub
import com.bumptech.glide.Glide
import app.util.ErrorLogger
import di.AppComponentHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_common_list_tab.*
import kotlinx.android.synthetic.main.item_common_list.view.*
import net.weldato.myartguideapp.R
import net.weldato.myartguideapp.service.MyArtGuidesAppService
import net.weldato.myartguideapp.service.response.CommonListResponse

class CommonListTabActivity : BaseActivity() {

    @Inject
    internal lateinit var service: MyArtGuidesAppService
    /**
     * Holds the single tab request so onDestroy can dispose it and its callbacks no longer run
     * against a destroyed activity.
     */
    private var disposable: Disposable? = null

    override fun getLayoutId() = R.layout.activity_common_list_tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppComponentHolder.getApplicationComponent().injectCommonListTab(this)

        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ResourcesCompat.getDrawable(resources, R.drawable.ic_back, null))

        toolbarTitle.text = intent.getStringExtra("TEXT")

        commonListTabRecycler.layoutManager = LinearLayoutManager(this)
        // Tells the recycler that changes to adapter content do not change its own size; the
        // adapter here is set once and never updated.
        commonListTabRecycler.setHasFixedSize(true)

        val type = intent.getStringExtra("TYPE")!!
        // A missing ID_ARTICLE gives -1, which is sent to the service as is; TYPE and TEXT are
        // required and throw if absent, and createIntent always sets all three.
        val articleId = intent.getIntExtra("ID_ARTICLE", -1)
        val text = intent.getStringExtra("TEXT")!!
        disposable = service.tabDetail(type = type, articleId = articleId, text = text)
                .subscribeOn(ProviderHub.getProvider())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ r ->
                    commonListTabProgress.visibility = View.GONE

                    if (r != null && !r.isEmpty()) {
                        // The adapter is created only for a non-empty result and keeps that list
                        // for its whole life.
                        commonListTabRecycler.adapter = TabAdapter(this, r)
                    } else {
                        commonListTabNoData.visibility = View.VISIBLE
                    }
                }, { err ->
                    ErrorLogger.log(err)

                    commonListTabProgress.visibility = View.GONE
                    commonListTabNoData.visibility = View.VISIBLE
                })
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

    class TabAdapter internal constructor(
            private val context: Context,
            private val items: List<CommonListResponse>
    ) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

        /**
         * Binds one entry into an item_common_list row.
         */
        class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            fun bind(context: Context, item: CommonListResponse) {
                Glide.with(context)
                        .load(item.imageUrl)
                        .transform(CircleCropTransformation())
                        .into(itemView.commonListItemImage)

                itemView.commonListItemTitle.text = item.title
                itemView.commonListItemDescription.text = item.cat
                // INVISIBLE rather than GONE keeps the button's space in the row layout.
                itemView.commonListItemBtnAdd.visibility = View.INVISIBLE
            }
        }

        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            // position stays within 0 until items.size, as reported by getItemCount.
            holder.bind(context, items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            // attachToRoot is false because the RecyclerView adds the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_common_list, parent, false)
            return TabViewHolder(view)
        }

        override fun getItemCount() = items.size
    }

    companion object Intent {
        /**
         * Keys here match the ones onCreate reads.
         */
        fun createIntent(context: Context, articleId: Int, type: String,
                         text: String): android.content.Intent {
            val intent = android.content.Intent(context, CommonListTabActivity::class.java)
            intent.putExtra("ID_ARTICLE", articleId)
            intent.putExtra("TYPE", type)
            intent.putExtra("TEXT", text)
            return intent
        }
    }
}
