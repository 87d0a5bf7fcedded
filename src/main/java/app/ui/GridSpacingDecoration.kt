/*
 * Adds a gap between the columns of a GridLayoutManager list by giving each cell a horizontal
 * offset that depends on its column.
 */
package app.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.weldato.myartguideapp.R

class GridSpacingDecoration(private val context: Context): RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val params: GridLayoutManager.LayoutParams =
            view.layoutParams as GridLayoutManager.LayoutParams
        // With gridSpacing g in a two-column grid, the left cell gets right = g and the right cell
        // gets left = g. The gap between them is 2g and the outer edges get none. Span index 2 or
        // higher is handled like the left column.
        if (params.spanIndex == 1) { // Right column (if exists)
            outRect.left = context.resources.getDimensionPixelSize(R.dimen.gridSpacing)
        }
        else { // Left column
            outRect.right = context.resources.getDimensionPixelSize(R.dimen.gridSpacing)
        }
    }
}
