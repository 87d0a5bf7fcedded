package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Base of the fragments: inflates getLayoutId and hands the view to setupViews. A fragment shown
 * with show() is a dialog; one placed in a container is a plain fragment.
 */
abstract class BaseFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    abstract fun setupViews(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    override fun onStart() {
        super.onStart()
        // A dialog's window wraps its content, which has no width of its own: lay it out to the screen's width.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
