/*
 * Shows a day-by-day list of agenda events fetched from the injected service, with next, previous
 * and date-picker controls that move a shared Calendar and reload. The Calendar is the single
 * source of the selected day: each control changes it, then calls loadAgenda, which formats it,
 * requests that day and hands the result to AgendaAdapter. The adapter copies the rows into its
 * own list and binds each to a view holder whose click opens the event's details screen. The
 * adapter also takes a login-gated add/remove callback that calls the service or, for anonymous
 * users, shows a dialog leading to sign-in.
 */
package net.weldato.myartguideapp.ui

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.UserPreferences.Companion as UserPreferences
import app.ui.Dialogs
import di.AppComponentHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_agenda.*
import kotlinx.android.synthetic.main.item_agenda.view.*
import net.weldato.myartguideapp.R
import net.weldato.myartguideapp.service.MyArtGuidesAppService
import net.weldato.myartguideapp.service.response.AgendaResponse
import app.base.BaseActivity
import app.util.ErrorLogger
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Acts as its own DatePickerDialog listener, so a picked date arrives in onDateSet on this
 * instance.
 */
class AgendaActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    @Inject
    lateinit var service: MyArtGuidesAppService

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Nullable only because it is built in onCreate; loadAgenda dereferences it with !!, so
     * loadAgenda must not run before onCreate sets it.
     */
    private var adapter: AgendaAdapter? = null

    /**
     * Formats the selected day for both the request and the on-screen label: day 5 of month 3
     * gives "05-03" followed by the four-digit year.
     */
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    private val calendar = Calendar.getInstance()
    /**
     * Passed to every updateItems call as the set of ids already in the user's agenda; the shown
     * code never adds to it.
     */
    private val myAgendaIds = ArrayList<String>()

    /**
     * Holds the latest agenda request so it can be disposed when a newer one starts or the
     * activity is destroyed.
     */
    private var subscription: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_agenda

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads service or sharedPreferences, since reading a lateinit
        // property before injection throws.
        AppComponentHolder.getApplicationComponent().injectAgenda(this)
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val upArrow = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_back, null)
        // This is non-null because the toolbar was installed as the action bar above.
        supportActionBar!!.setHomeAsUpIndicator(upArrow)
        toolbarTitle.text = getString(R.string.title_agenda)

        // The string resource is parsed as epoch milliseconds; a non-numeric value would throw
        // NumberFormatException here.
        val begin = getString(R.string.begin_agenda).toLong()
        val auxDate = Date(begin)
        // Starts on the configured day if it lies in the future, otherwise on the current time.
        calendar.time = if(auxDate.after(Date())) auxDate else Date()

        agendaRecycler.layoutManager = LinearLayoutManager(this)
        agendaRecycler.setHasFixedSize(true)
        val items = ArrayList<AgendaResponse>()
        adapter = AgendaAdapter(this, items, { articleId, typeArticle ->
            startActivity(CommonDetailsActivity.createIntent(this, typeArticle, articleId, false))
        }, { id, add ->
            if (UserPreferences.isLoggedIn(sharedPreferences)) {
                // add is false for removal; either request's result is ignored and only errors are
                // logged.
                if (!add) {
                    //Remove from my Agenda
                    service.removeFromMyAgenda(idUser = UserPreferences.getUserId(sharedPreferences), eventId = id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }, { ErrorLogger.log(it) })
                } else {
                    //Add to my Agenda
                    service.addToMyAgenda(idUser = UserPreferences.getUserId(sharedPreferences), eventId = id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }, { ErrorLogger.log(it) })
                }
            } else {
                // Anonymous users get a dialog instead, and dismissing it opens the sign-in
                // screen.
                Dialogs.showInfoDialogWithDismiss(this, R.string.dialog_create_guide_title, getString(R.string.dialog_create_guide_description), object: Dialogs.OnDismissedCallback {
                    override fun onDismissed() {
                        startActivity(AuthActivity.launcher.intentFor(this@AgendaActivity))
                    }
                })
            }
        })

        agendaRecycler.adapter = adapter
        // Loads the first day only after the adapter is attached, so the reply has somewhere to
        // go.
        loadAgenda()

        agendaNext.setOnClickListener {
            // Calendar.add carries over month and year boundaries, so stepping forward from the
            // 31st of a 31-day month lands on the 1st of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            loadAgenda()
        }

        agendaPrevious.setOnClickListener {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            loadAgenda()
        }

        agendaFilterValue.setOnClickListener {
            // The dialog opens on the currently selected day and reports back through onDateSet.
            DatePickerDialog(this, this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    /**
     * Updates the label and spinner first, then requests the selected day; replies arrive on the
     * main thread, so views can be touched directly.
     */
    private fun loadAgenda() {
        val date = dateFormat.format(calendar.time)
        agendaFilterValue.text = String.format(getString(R.string.date_agenda), date)
        agendaProgress.visibility = View.VISIBLE
        agendaNoData.visibility = View.GONE
        // Anonymous users are sent an empty userId. The earlier request is disposed, so a late
        // reply for another day cannot overwrite this one.
        subscription?.dispose()
        subscription = service.agenda(destinationId = getString(R.string.destination_id), date = date,
                userId = if (UserPreferences.isLoggedIn(sharedPreferences)) UserPreferences.getUserId(sharedPreferences) else "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    agendaProgress.visibility = View.GONE
                    // An empty reply still calls updateItems with an empty list, clearing the
                    // previous day's rows before the no-data view is shown.
                    if (!it.isEmpty()) {
                        adapter!!.updateItems(it, myAgendaIds)
                    } else {
                        adapter!!.updateItems(ArrayList(), myAgendaIds)
                        agendaNoData.visibility = View.VISIBLE
                    }
                }, {
                    // On failure the spinner is hidden and the no-data view shown, but the adapter
                    // is not updated.
                    ErrorLogger.log(it)
                    agendaProgress.visibility = View.GONE
                    agendaNoData.visibility = View.VISIBLE
                })
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar.set(Calendar.YEAR, year)
        // DatePicker months are zero-based like Calendar.MONTH, so the value is stored as given.
        // The date picker dialog also gets the zero-based field back.
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        loadAgenda()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a request that is still running so its reply does not reach views after the
        // activity is destroyed.
        subscription?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves like back; the super result is still returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Keeps its own copies of the rows and agenda ids; callers change them only through
     * updateItems.
     */
    class AgendaAdapter(
            private val context: Context,
            private val items: ArrayList<AgendaResponse>,
            private val itemClick: (articleId: Int, typeArticle: String) -> Unit,
            private val addRemoveClick: (id: String, add: Boolean) -> Unit

    ) : RecyclerView.Adapter<AgendaAdapter.AgendaItemViewHolder>() {

        /**
         * Shared by reference with every bound holder, so it must hold the ids for the current
         * items.
         */
        private val myAgenda = ArrayList<String>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgendaItemViewHolder {
            return AgendaItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_agenda, parent, false),
                    itemClick,
                    addRemoveClick
            )
        }

        override fun onBindViewHolder(holder: AgendaItemViewHolder, position: Int) {
            holder.bind(context, items[position], myAgenda)
        }

        /**
         * Replaces both lists in place and redraws everything. The arguments must not be this
         * adapter's own lists, since clearing first would empty them before the copy.
         */
        fun updateItems(items: ArrayList<AgendaResponse>, myAgenda: ArrayList<String>) {
            this.items.clear()
            this.items.addAll(items)
            this.myAgenda.clear()
            this.myAgenda.addAll(myAgenda)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        class AgendaItemViewHolder(
                view: View,
                private val itemClick: (articleId: Int, typeArticle: String) -> Unit,
                private val addRemoveClick: (id: String, add: Boolean) -> Unit
        ) : RecyclerView.ViewHolder(view) {

            /**
             * Every field is rewritten on each bind because holders are recycled between rows.
             */
            fun bind(context: Context, item: AgendaResponse, myAgenda: ArrayList<String>) {
                itemView.agendaItemTitle.text = item.title
                itemView.agendaItemDescription.text = item.text
                itemView.agendaItemHour.text = item.agendaDate
                itemView.agendaItemWhere.text = item.where
                itemView.agendaItemType.text = item.type
                itemView.agendaItemAdmission.text = item.admission
				// The add button is hidden on every bind, including recycled views.
				itemView.agendaItemBtnAdd.visibility = View.INVISIBLE
                // Sends the article id and type to the activity, which opens the matching details
                // screen.
                itemView.setOnClickListener { itemClick.invoke(item.idArticle, item.typeArticle) }
            }
        }
    }

    companion object {
        /**
         * Builds the Intent other screens use to open this activity.
         */
        fun intent(context: Context): Intent {
            return Intent(context, AgendaActivity::class.java)
        }
    }
}
