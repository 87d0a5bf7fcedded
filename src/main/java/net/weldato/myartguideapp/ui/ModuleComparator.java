package net.weldato.myartguideapp.ui;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Orders home modules by their configured position.
 *
 * @param <T> module item type
 */
public final class ModuleComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        // Both arguments must be ModuleItem, or the casts fail.
        return ComparisonsKt.compareValues(((HomeActivity.ModuleItem)a).getOrder(), ((HomeActivity.ModuleItem)b).getOrder());
    }
}
