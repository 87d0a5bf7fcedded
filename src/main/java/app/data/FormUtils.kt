/*
 * Static helpers for form input: they check an email's format and a password's minimum length, add
 * an http scheme to bare website addresses, hide the soft keyboard for a view, and test strings
 * for emptiness. Each helper is independent and keeps no state.
 */
package app.data

import android.content.Context
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager

class FormUtils {

    companion object {

        fun isValidEmail(email: String?): Boolean =
            email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()

        fun hasMinimumLength(password: String?): Boolean {
            password?.let {
                // The trim predicate strips every character up to and including the space, control
                // characters too. For example, "  abcd " trims to "abcd", whose length of 4 fails
                // the check.
                return it.trim { it <= ' ' }.length >= 5
            }
            return false
        }

        fun prependHttp(website: String): String {
            if (!website.startsWith("http://") && !website.startsWith("https://")) {
                return "http://$website"
            }
            return website
        }

        fun hideKeyboard(view: View) {
            val imm: InputMethodManager =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * Only null and the exact empty string count as empty, so a whitespace-only string such as
         * " " passes.
         */
        fun isNotEmpty(content: String?): Boolean = content != null && !content.equals("", ignoreCase = true)
    }
}
