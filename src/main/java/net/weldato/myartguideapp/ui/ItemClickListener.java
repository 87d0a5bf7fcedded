/*
 * Forwards a tap on a home tile to the handler stored in its holder, passing the tile's ten fields
 * in the order ItemClickHandler.invoke expects them.
 */
package net.weldato.myartguideapp.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class ItemClickListener implements OnClickListener {

    final HomeActivity.ModuleItem item;
    final HomeActivity.HomeAdapter.ItemViewHolder holder;

    @Override
    public final void onClick(View it) {
        // Reads the fields at click time. ModuleItem has no setters, so they match the values the
        // tile was bound with.
        HomeActivity.HomeAdapter.ItemViewHolder.getClickHandler(this.holder).invoke(this.item.getCode(), this.item.isEnabled(), this.item.isListed(), this.item.isGuide(), this.item.getCategory(), this.item.isSearchable(), this.item.isVisible(), this.item.isCompact(), this.item.isDetail(), this.item.getTitle());
    }

    ItemClickListener(HomeActivity.ModuleItem item, HomeActivity.HomeAdapter.ItemViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }
}
