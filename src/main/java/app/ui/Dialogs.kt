/*
 * Builds dialogs on one shared style: a radio-button filter picker, two kinds of info dialog and a
 * confirm dialog that clears stored user data. Each dialog inflates its layout and finds its views
 * by id. Results go back through the nested listener interfaces. The filter picker and the confirm
 * dialog close before their listener runs, and the dismiss-aware info dialog reports its closing
 * through a callback.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import net.weldato.myartguideapp.R
import app.data.SelectableItem
import app.data.UserPreferences.Companion as UserPreferences

class Dialogs {

    /**
     * Runs after the confirm dialog has cleared the user data held in the given SharedPreferences.
     */
    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Receives the key of the chosen filter, or an empty string when nothing is checked or the
     * no-filter option is picked.
     */
    interface OnFilterSelectedListener {
        fun onFilterSelected(filterName: String)
    }

    interface OnDismissedCallback {
        fun onDismissed()
    }

    companion object {
        fun showFilterDialog(
            context: Context,
            filters: HashMap<String, SelectableItem>,
            dialogButtonClick: OnFilterSelectedListener,
        ) {
            val dialog = Dialog(context, R.style.dialogStyle).apply {
                setContentView(R.layout.dialog_filter)
                setCanceledOnTouchOutside(true)
            }
            val group: RadioGroup = dialog.findViewById(R.id.filterRadioGroup)
            var tag = ""
            // Buttons appear in the HashMap's iteration order, which is not insertion order. If
            // several entries are marked checked, the one iterated last decides which button
            // starts checked.
            for (value: Map.Entry<String, SelectableItem> in filters.entries) {
                val btn =
                    LayoutInflater.from(context).inflate(R.layout.item_filter, group, false)
                        as RadioButton
                btn.text = value.value.title
                // The map key is stored as the tag, so Apply can report the key rather than the
                // displayed title.
                btn.tag = value.key
                group.addView(btn as View?)
                if (value.value.isChecked) {
                    tag = value.key
                }
            }
            // This returns null when no entry is checked, so the group then opens with no
            // selection.
            group.findViewWithTag<RadioButton>(tag)?.isChecked = true
            dialog.findViewById<TextView>(R.id.filterCancelButton)
                .setOnClickListener {
                    dialog.dismiss()
                }
            dialog.findViewById<TextView>(R.id.filterApplyButton)
                .setOnClickListener {
                    dialog.dismiss()
                    // With no button checked, the id is -1 and findViewById gives null, which
                    // leads to the empty-string result below.
                    val checkedId = group.checkedRadioButtonId
                    val checkedItem = group.findViewById<RadioButton>(checkedId)
                    dialogButtonClick.onFilterSelected(
                        if (checkedItem != null  &&
                            !checkedItem.text.toString().equals(context.getString(R.string.noFilterLabel), true)) {
                            checkedItem.tag.toString()
                        }
                        else ""
                    )
                }
            dialog.show()
        }

        /**
         * A dialog showing only a title. It is returned without being shown.
         */
        fun createInfoDialog(context: Context, titleRes: Int): Dialog {
            val dialog = Dialog(context, R.style.dialogStyle)
            dialog.setContentView(R.layout.dialog_title)
            // Outside taps do not close this dialog, so the caller has to dismiss it.
            dialog.setCanceledOnTouchOutside(false)
            dialog.findViewById<TextView>(R.id.dialogTitle).setText(titleRes)
            return dialog
        }

        /**
         * A simple dialog with title and description
         */
        fun showInfoDialog(context: Context, @StringRes titleRes: Int, description: String) {
            val dialog = Dialog(context, R.style.dialogStyle).apply {
                setContentView(R.layout.dialog_info)
                setCanceledOnTouchOutside(true)
            }
            dialog.findViewById<TextView>(R.id.dialogInfoTitle).setText(titleRes)
            dialog.findViewById<TextView>(R.id.dialogInfoDescription).text = description
            dialog.show()
        }

        fun showInfoDialogWithDismiss(
            context: Context,
            @StringRes titleRes: Int,
            description: String,
            dialogDismiss: OnDismissedCallback,
        ) {
            val dialog = Dialog(context, R.style.dialogStyle).apply {
                setContentView(R.layout.dialog_info)
                setCanceledOnTouchOutside(true)
            }
            dialog.findViewById<TextView>(R.id.dialogInfoTitle).setText(titleRes)
            dialog.findViewById<TextView>(R.id.dialogInfoDescription).text = description
            dialog.show()
            // The listener is attached after show(). Any later close, whether by outside tap, back
            // press or dismiss(), calls the callback.
            dialog.setOnDismissListener {
                dialogDismiss.onDismissed()
            }
        }

        fun showConfirmDialog(
            context: Context,
            sharedPreferences: SharedPreferences,
            dialogButtonClick: OnConfirmListener,
        ) {
            val dialog = Dialog(context, R.style.dialogStyle).apply {
                setContentView(R.layout.dialog_confirm)
                setCanceledOnTouchOutside(true)
            }
            dialog.findViewById<TextView>(R.id.cancelButton)
                .setOnClickListener {
                    dialog.dismiss()
                }
            dialog.findViewById<TextView>(R.id.confirmButton)
                .setOnClickListener {
                    // The steps run in order: close, clear the stored data, then notify. The
                    // listener therefore always sees the preferences already cleared.
                    dialog.dismiss()
                    UserPreferences.clearUserData(sharedPreferences)
                    dialogButtonClick.onConfirm()
                }
            dialog.show()
        }
    }
}
