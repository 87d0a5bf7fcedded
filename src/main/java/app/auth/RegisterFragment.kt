/*
 * Shows a sign-up form, checks its five fields locally, sends email, password, name and surname
 * through the injected service and, on success, stores the user before opening the home screen.
 * setupViews must run first, since it injects the dependencies and builds the loading dialog the
 * callbacks use. Unlike login, no guide is saved. onDestroy disposes the latest running request.
 */
package app.auth

import android.app.Dialog
import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import app.base.BaseFragment
import app.data.FormUtils
import app.data.UserPreferences.Companion as UserPreferences
import app.inject.ProviderHub
import app.util.ErrorLogger
import net.weldato.myartguideapp.R
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.Dialogs
import di.AppComponentHolder
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import net.weldato.myartguideapp.service.MyArtGuidesAppService
import net.weldato.myartguideapp.ui.HomeActivity

class RegisterFragment : BaseFragment() {
    @Inject
    lateinit var service: MyArtGuidesAppService

    @Inject
    lateinit var sharedPrefs: SharedPreferences

    /**
     * Set in setupViews; both callbacks dereference it with !!, so they rely on it being set.
     */
    var loadingDialog: Dialog? = null
        private set

    private var disposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.fragment_register

    override fun setupViews(view: View) {
        // Must come before any click, because the handler reads service and sharedPrefs.
        AppComponentHolder.getApplicationComponent().injectRegister(this)

        val closeButton = view.findViewById<ImageButton>(R.id.closeButton)
        val signUpButton = view.findViewById<Button>(R.id.registerButton)

        closeButton.setOnClickListener { dismiss() }

        loadingDialog = Dialogs.createInfoDialog(requireActivity(), R.string.dialog_loading)

        signUpButton.setOnClickListener {
            // Checks run in order: valid email, minimum password length, non-empty name and
            // surname, and a repeat that matches the password exactly. The first failure stops the
            // rest. hideKeyboard runs on every click because it is part of reading the email. For
            // example, a repeat that differs only by a trailing space fails.
            if (!FormUtils.isValidEmail(view.findViewById<EditText>(R.id.registerEmail).apply { FormUtils.hideKeyboard(this) }.text.toString()) ||
                !FormUtils.hasMinimumLength(view.findViewById<EditText>(R.id.registerPassword).text.toString()) ||
                !FormUtils.isNotEmpty(view.findViewById<EditText>(R.id.registerName).text.toString()) ||
                !FormUtils.isNotEmpty(view.findViewById<EditText>(R.id.registerSurname).text.toString()) ||
                view.findViewById<EditText>(R.id.registerPassword).text.toString() != view.findViewById<EditText>(R.id.registerRepeatPassword).text.toString()
            ) {
                Dialogs.showInfoDialog(requireActivity(), R.string.dialog_title, getString(R.string.dialog_check_fields))
                return@setOnClickListener
            }

            loadingDialog!!.show()

            // Runs on the provider's scheduler; callbacks return to the main thread so they can
            // touch views.
            disposable = service.signUp(email = view.findViewById<EditText>(R.id.registerEmail).text.toString(), password = view.findViewById<EditText>(R.id.registerPassword).text.toString(), name = view.findViewById<EditText>(R.id.registerName).text.toString(), surname = view.findViewById<EditText>(R.id.registerSurname).text.toString())
                .subscribeOn(ProviderHub.getProvider())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog!!.dismiss()
                    // A null or empty list only closes the loading dialog, with no message.
                    if (!it.isNullOrEmpty()) {
                        // A non-zero code marks a successful sign-up
                        if (it[0].code != 0) {
                            // Stores the email and password read from the fields when the reply
                            // arrives.
                            UserPreferences.saveUser(sharedPrefs, it[0].userId!!, view.findViewById<EditText>(R.id.registerEmail).text.toString(), view.findViewById<EditText>(R.id.registerPassword).text.toString())

                            startActivity(HomeActivity.launcher.intentFor(requireActivity()))
                            dismiss()
                        } else {
                            Dialogs.showInfoDialog(requireActivity(), R.string.dialog_title, it[0].message!!)
                        }
                    }
                }, {
                    // Any failure of the request is logged and shown as the generic description
                    // instead of a server message.
                    ErrorLogger.log(it)
                    loadingDialog!!.dismiss()
                    Dialogs.showInfoDialog(requireActivity(), R.string.dialog_title, getString(R.string.dialog_description))
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A request still running when the dialog closes must not call back into the detached
        // fragment.
        disposable?.dispose()
    }
}
