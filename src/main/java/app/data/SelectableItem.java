/*
 * Mutable list entry: its title is required and fixed at construction, while its checked flag can
 * be changed later through setChecked.
 */
package app.data;

import kotlin.jvm.internal.Intrinsics;

public final class SelectableItem {
    private boolean checked;
    private String title;

    public SelectableItem(String title, boolean checked) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.checked = checked;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final String getTitle() {
        return this.title;
    }
}
