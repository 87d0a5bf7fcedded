/*
 * Shows a two-column grid of module tiles and routes a tap on a tile to the screen for that
 * module. buildModules reads each module's enabled flag and position from resources and returns
 * the tiles sorted by position. HomeAdapter binds them, and each tile's ItemClickListener passes
 * the tile's fields to the ItemClickHandler built in onCreate. That handler chooses the agenda,
 * the personal guide, a detail screen or a list screen, checking the shared preferences for login
 * state and the guide title. onResume shows the logout icon only to logged-in users, and a
 * confirmed logout restarts AuthActivity in a cleared task.
 */
package net.weldato.myartguideapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import kotlin.Unit;

import app.data.UserPreferences;

import di.AppComponentHolder;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function10;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.core.content.res.ResourcesCompat;

import net.weldato.myartguideapp.R;

import kotlin.text.StringsKt;

import app.ui.Dialogs;
import app.ui.GridSpacingDecoration;

/**
 * Card-based dashboard activity that displays application modules
 * Renders the enabled modules in a grid and navigates to module-specific activities
 */
public final class HomeActivity extends BaseActivity {

    /**
     * Builds intents for launching this activity.
     */
    public static final Launcher launcher = new Launcher();
    /**
     * Read through requireSharedPreferences by onResume and the click handlers; it must be
     * assigned before onResume runs.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Lazily created map from view id to view, filled by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Adds one tile for each module whose enabled flag is true, then sorts the tiles by each
     * module's order resource. Codes are fixed strings except for the two custom modules. Only
     * custom2 passes detail as true.
     */
    private final List<ModuleItem> buildModules(Context context) {
        ArrayList<ModuleItem> result = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.module_custom_enabled)) {
            String code = this.getString(R.string.module_custom);
            String title = this.getString(R.string.module_custom);
            // ModuleItem arguments in order: code, title, icon, enabled, listed, guide, category,
            // searchable, visible, compact, order, detail.
            result.add(new ModuleItem(code, title, R.drawable.ic_art_spaces, true, true, false, "", false, false, false, this.getResources().getInteger(R.integer.module_custom_order), false));
        }

        if (context.getResources().getBoolean(R.bool.module_custom2_enabled)) {
            String code = this.getString(R.string.module_custom2);
            String title = this.getString(R.string.module_custom2);
            // This is the only module built with detail true, so it alone opens
            // CommonDetailsActivity when clicked.
            result.add(new ModuleItem(code, title, R.drawable.ic_people, true, true, false, "", false, false, false, this.getResources().getInteger(R.integer.module_custom2_order), true));
        }

        if (context.getResources().getBoolean(R.bool.module_base_enabled)) {
            String title = this.getString(R.string.module_base);
            // Fixed codes such as this one travel unchanged into the list intent as the module
            // code.
            result.add(new ModuleItem("Main Fairs", title, R.drawable.ic_fairs, true, true, false, "", false, true, false, this.getResources().getInteger(R.integer.module_base_order), false));
        }

        if (context.getResources().getBoolean(R.bool.module_committee_enabled)) {
            String title = this.getString(R.string.module_committee);
            // Committee and Artists are the only tiles built with enabled and listed both false;
            // these two flags are used only when the list intent is built.
            result.add(new ModuleItem("Committee", title, R.drawable.ic_people, false, false, false, "", false, true, false, this.getResources().getInteger(R.integer.module_committee_order), false));
        }

        if (context.getResources().getBoolean(R.bool.module_other_base_enabled)) {
            String title = this.getString(R.string.module_other_base);
            result.add(new ModuleItem("Other Fairs", title, R.drawable.ic_people, true, true, false, "", false, true, false, this.getResources().getInteger(R.integer.module_other_base_order), false));
        }

        if (context.getResources().getBoolean(R.bool.module_exhibitions_enabled)) {
            String title = this.getString(R.string.module_exhibitions);
            result.add(new ModuleItem("Exhibitions", title, R.drawable.ic_exhibitions, true, true, false, "", false, false, false, this.getResources().getInteger(R.integer.module_exhibitions_order), false));
        }

        if (context.getResources().getBoolean(R.bool.module_artist_enabled)) {
            String title = this.getString(R.string.module_artist);
            String all = this.getString(R.string.all);
            // Modules that filter by category get the localized all string, and the others pass an
            // empty string; either value goes into the list intent as is.
            result.add(new ModuleItem("Artists", title, R.drawable.ic_people, false, false, false, all, false, true, false, this.getResources().getInteger(R.integer.module_artist_order), false));
        }

        if (context.getResources().getBoolean(R.bool.module_events_enabled)) {
            String title = this.getString(R.string.module_events);
            String all = this.getString(R.string.all);
            // Events is the only tile built with searchable set to true.
            result.add(new ModuleItem("Events", title, R.drawable.ic_events, true, true, false, all, true, false, false, this.getResources().getInteger(R.integer.module_events_order), false));
        }

        if (context.getResources().getBoolean(R.bool.module_art_spaces_enabled)) {
            String title = this.getString(R.string.module_art_spaces);
            String all = this.getString(R.string.all);
            result.add(new ModuleItem("Art Spaces", title, R.drawable.ic_art_spaces, true, true, false, all, false, true, false, this.getResources().getInteger(R.integer.module_art_spaces_order), false));
        }

        if (context.getResources().getBoolean(R.bool.module_art_itineraries_enabled)) {
            String title = this.getString(R.string.module_art_itineraries);
            String all = this.getString(R.string.all);
            result.add(new ModuleItem("Art Itineraries", title, R.drawable.ic_art_itineraries, true, true, false, all, false, false, false, this.getResources().getInteger(R.integer.module_art_itineraries_order), false));
        }

        if (context.getResources().getBoolean(R.bool.module_leisure_enabled)) {
            String title = this.getString(R.string.module_leisure);
            String all = this.getString(R.string.all);
            result.add(new ModuleItem("Leisure", title, R.drawable.ic_leisure, true, true, false, all, false, true, false, this.getResources().getInteger(R.integer.module_leisure_order), false));
        }

        if (context.getResources().getBoolean(R.bool.module_my_guide_enabled)) {
            String title = this.getString(R.string.module_my_guide);
            // Guide is the only tile built with guide set to true, so a tap on it goes through the
            // login and guide-title checks instead of opening a list.
            result.add(new ModuleItem("Guide", title, R.drawable.ic_my_guide, true, true, true, "", false, true, false, this.getResources().getInteger(R.integer.module_my_guide_order), false));
        }

        if (context.getResources().getBoolean(R.bool.module_agenda_enabled)) {
            String title = this.getString(R.string.module_agenda);
            // The handler matches this code case-insensitively and opens AgendaActivity before
            // looking at any other flag.
            result.add(new ModuleItem("agenda", title, R.drawable.ic_agenda, true, true, false, "", false, true, false, this.getResources().getInteger(R.integer.module_agenda_order), false));
        }

        // sortedWith returns a new stable-sorted list. For example, if Events and Leisure both
        // have order 3, Events stays ahead because it was added first.
        return CollectionsKt.sortedWith(result, new ModuleComparator<>());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Returns the injected preferences, or throws an uninitialized-property exception if they were
     * never assigned.
     */
    public final SharedPreferences requireSharedPreferences() {
        SharedPreferences preferences = this.sharedPreferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }
        return preferences;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before the adapter and before onResume, which reads the preferences.
        AppComponentHolder.Companion.getComponent().injectHome(this);
        RecyclerView homeGrid = (RecyclerView)this.findCachedView(R.id.homeGrid);
        // Two tiles per row. setHasFixedSize tells RecyclerView that changes to the items do not
        // resize the grid itself.
        homeGrid.setLayoutManager(new GridLayoutManager(this, 2));
        homeGrid.setHasFixedSize(true);
        homeGrid.addItemDecoration(new GridSpacingDecoration(this));

        // Ten-argument callback that receives a tile's fields in the order ItemClickListener
        // passes them; invoke unboxes them and delegates to onItemClick.
        class ItemClickHandler extends Lambda implements Function10 {
            ItemClickHandler() {
                super(10);
            }

            @Override
            public Object invoke(Object code, Object enabled, Object listed, Object guide, Object category, Object searchable, Object visible, Object compact, Object isDetail, Object title) {
                // The casts depend on that exact argument order. A String and a Boolean in swapped
                // positions would raise ClassCastException.
                this.onItemClick((String)code, (Boolean)enabled, (Boolean)listed, (Boolean)guide, (String)category, (Boolean)searchable, (Boolean)visible, (Boolean)compact, (Boolean)isDetail, (String)title);
                return Unit.INSTANCE;
            }

            public final void onItemClick(String code, boolean enabled, boolean listed, boolean guide, String category, boolean searchable, boolean visible, boolean compact, boolean isDetail, String title) {
                Intrinsics.checkNotNullParameter(code, "code");
                Intrinsics.checkNotNullParameter(category, "category");
                Intrinsics.checkNotNullParameter(title, "title");
                // The order of the branches decides the target: the agenda code wins over every
                // flag, then guide, then non-detail tiles go to the list screen, and detail tiles
                // come last.
                if (StringsKt.equals(code, "agenda", true)) {
                    Activity navActivity = HomeActivity.this;
                    Intent agendaIntent = AgendaActivity.Companion.intent(navActivity);
                    navActivity.startActivity(agendaIntent);
                } else if (guide) {
                    Dialogs.Companion dialogs = Dialogs.Companion;
                    // Guests see an explanatory dialog, and only after it is dismissed are they
                    // sent to AuthActivity.
                    if (!UserPreferences.Companion.isLoggedIn(HomeActivity.this.requireSharedPreferences())) {
                        Activity navActivity = HomeActivity.this;
                        dialogs.showInfoDialogWithDismiss(navActivity, R.string.dialog_create_guide_title, HomeActivity.this.getString(R.string.dialog_create_guide_description), new Dialogs.OnDismissedCallback() {
                            @Override
                            public void onDismissed() {
                                Activity navActivity = HomeActivity.this;
                                Intent intent = AuthActivity.launcher.intentFor((Context)navActivity);
                                navActivity.startActivity(intent);
                            }
                        });
                    } else {
                        String guideTitle = UserPreferences.Companion.getGuideTitle(HomeActivity.this.requireSharedPreferences());
                        // A null title and an empty title both count as no guide, so only a
                        // non-empty title opens MyGuideActivity and anything else shows the
                        // no-guide dialog.
                        boolean noGuide = guideTitle == null || guideTitle.isEmpty();

                        if (noGuide) {
                            Activity navActivity = HomeActivity.this;
                            dialogs.showInfoDialog(navActivity, R.string.no_guide_title, HomeActivity.this.getString(R.string.no_guide_description));
                        } else {
                            Activity navActivity = HomeActivity.this;
                            Intent intent = MyGuideActivity.Companion.createIntent(navActivity);
                            navActivity.startActivity(intent);
                        }
                    }
                } else if (!isDetail) {
                    Activity navActivity = HomeActivity.this;
                    // Only seven fields go into the list intent: code, enabled, listed, category,
                    // searchable, visible and compact. Title, guide and detail are left out.
                    Intent listIntent = CommonListActivity.Intent.createIntent(navActivity, code, enabled, listed, category, searchable, visible, compact);
                    navActivity.startActivity(listIntent);
                } else {
                    HomeActivity navActivity = HomeActivity.this;
                    // Detail tiles carry no id of their own, so every one opens the id held in the
                    // detail_module_id resource, passing the tile title and false.
                    int detailId = navActivity.getResources().getInteger(R.integer.detail_module_id);
                    Intent intent = CommonDetailsActivity.Companion.createIntent(navActivity, title, detailId, false);
                    navActivity.startActivity(intent);
                }
            }

        }

        // The module list is built once for each onCreate. A change to the resource flags shows up
        // only when the activity is created again.
        homeGrid.setAdapter(new HomeAdapter(this, this.buildModules(this), new ItemClickHandler()));
        ((ImageView)this.findCachedView(R.id.toolbarLogout)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                Dialogs.Companion dialogsHelper = Dialogs.Companion;
                HomeActivity dialogHost = HomeActivity.this;
                // The confirm dialog receives the preferences. onConfirm then starts AuthActivity
                // with NEW_TASK and CLEAR_TASK, so back cannot return to this screen.
                dialogsHelper.showConfirmDialog((Activity)dialogHost, dialogHost.requireSharedPreferences(), new Dialogs.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        HomeActivity logoutHost = HomeActivity.this;
                        Intent intent = AuthActivity.launcher.intentClearTop((Context)logoutHost);
                        logoutHost.startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so the icon matches a login or logout made on another screen
        // since this one was last shown.
        ImageView logoutView = (ImageView)this.findCachedView(R.id.toolbarLogout);
        int visibility;
        if (UserPreferences.Companion.isLoggedIn(this.requireSharedPreferences())) {
            visibility = View.VISIBLE;
        } else {
            // GONE also removes the icon's space from the layout.
            visibility = View.GONE;
        }

        logoutView.setVisibility(visibility);
    }

    /**
     * Looks up each id once and reuses the stored view; a null result is looked up again on the
     * next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Adapter for rendering module tiles inside the home grid
     */
    public static final class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ItemViewHolder> {
        /**
         * Used by bind to resolve the icon drawables.
         */
        private final Context context;
        /**
         * The sorted tiles from buildModules, indexed directly by adapter position.
         */
        private final List<ModuleItem> items;
        /**
         * Shared by every holder this adapter creates; it receives the ten fields of the tapped
         * tile.
         */
        private final Function10<String, Boolean, Boolean, Boolean, String, Boolean, Boolean, Boolean, Boolean, String, Unit> itemClick;

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            // RecyclerView passes positions between zero and getItemCount minus one, which index
            // the sorted list given at construction.
            holder.bind(this.context, this.items.get(position));
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            // attachToRoot is false because RecyclerView attaches the inflated tile itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
            return new ItemViewHolder(view, this.itemClick);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public HomeAdapter(Context context, List<ModuleItem> items, Function10<? super String, ? super Boolean, ? super Boolean, ? super Boolean, ? super String, ? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, ? super String, Unit> itemClick) {
            super();
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(items, "items");
            Intrinsics.checkNotNullParameter(itemClick, "itemClick");
            this.context = context;
            this.items = items;
            // Unchecked cast from the wildcard parameter type; it changes only the compile-time
            // type of the same handler.
            this.itemClick = (Function10<String, Boolean, Boolean, Boolean, String, Boolean, Boolean, Boolean, Boolean, String, Unit>) itemClick;
        }

        public static final class ItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * Handed in by the adapter and read by ItemClickListener through getClickHandler.
             */
            private final Function10<String, Boolean, Boolean, Boolean, String, Boolean, Boolean, Boolean, Boolean, String, Unit> clickHandler;

            /**
             * Exposes the click handler to {@link ItemClickListener}.
             */
            public static final Function10 getClickHandler(ItemViewHolder holder) {
                return holder.clickHandler;
            }

            /**
             * Runs again whenever a recycled holder is rebound, so it replaces the text, the icon
             * and the click listener each time instead of adding to them.
             */
            public final void bind(Context context, ModuleItem item) {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(item, "item");
                AppCompatTextView titleView = (AppCompatTextView)this.itemView.findViewById(R.id.homeItemText);
                titleView.setText(item.getTitle());
                // The icon goes in the right-hand compound slot, after the title text; the left,
                // top and bottom slots are cleared.
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(context.getResources(), item.getIconRes(), null), null);
                // A new listener on each bind captures the current item, so a recycled tile never
                // reports the module it showed before.
                this.itemView.setOnClickListener(new ItemClickListener(item, this));
            }

            /**
             * Stores the adapter's handler so that every tile from the same adapter reports to the
             * same place.
             */
            public ItemViewHolder(View view, Function10<? super String, ? super Boolean, ? super Boolean, ? super Boolean, ? super String, ? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, ? super String, Unit> clickHandler) {
                super(view);
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(clickHandler, "itemClick");
                this.clickHandler = (Function10<String, Boolean, Boolean, Boolean, String, Boolean, Boolean, Boolean, Boolean, String, Unit>) clickHandler;
            }
        }
    }

    /**
     * Model representing a single home feature card, including its icon, position and navigation flags
     */
    public static final class ModuleItem {
        private String code;
        private String title;
        private int iconRes;
        /**
         * Passed to the list intent only; Committee and Artists set it to false.
         */
        private boolean enabled;
        private boolean listed;
        private boolean guide;
        /**
         * Empty, or the localized all string for modules that filter by category.
         */
        private String category;
        /**
         * Passed to the list intent only; Events alone sets it.
         */
        private boolean searchable;
        private boolean visible;
        private boolean compact;
        /**
         * Sort key read by ModuleComparator, which compares it in ascending order, so smaller
         * values are placed earlier in the grid.
         */
        private int order;
        /**
         * True only for the second custom module; it sends a tap to CommonDetailsActivity instead
         * of the list screen.
         */
        private boolean detail;

        public final int getOrder() {
            return this.order;
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final String getCode() {
            return this.code;
        }

        public final String getTitle() {
            return this.title;
        }

        public final boolean isDetail() {
            return this.detail;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final boolean isListed() {
            return this.listed;
        }

        public final String getCategory() {
            return this.category;
        }

        public final boolean isSearchable() {
            return this.searchable;
        }

        public final boolean isVisible() {
            return this.visible;
        }

        public final boolean isCompact() {
            return this.compact;
        }

        public final boolean isGuide() {
            return this.guide;
        }

        /**
         * The three strings are checked for null up front, because the click handler later rejects
         * null code, category and title.
         */
        public ModuleItem(String code, String title, int iconRes, boolean enabled, boolean listed, boolean guide, String category, boolean searchable, boolean visible, boolean compact, int order, boolean detail) {
            Intrinsics.checkNotNullParameter(code, "code");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(category, "category");
            this.code = code;
            this.title = title;
            this.iconRes = iconRes;
            this.enabled = enabled;
            this.listed = listed;
            this.guide = guide;
            this.category = category;
            this.searchable = searchable;
            this.visible = visible;
            this.compact = compact;
            this.order = order;
            this.detail = detail;
        }
    }

    /**
     * Builds intents for launching this activity.
     */
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Clears the task, so home becomes the bottom of a new task and back from it does not
         * return to AuthActivity.
         */
        public final Intent intentFor(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return intent;
        }
    }
}
