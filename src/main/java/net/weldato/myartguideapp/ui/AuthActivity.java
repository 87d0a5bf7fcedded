/*
 * Shows the entry screen with four choices: continue as guest, log in, sign up, or open the
 * website. onCreate first asks the app component to inject this activity, and the click handlers
 * then read sharedPreferences through requireSharedPreferences. The guest button stores a GUEST
 * user and opens HomeActivity in a fresh task. Login and sign up show LoginFragment or
 * RegisterFragment through the support fragment manager. The website button hands a URL to
 * whichever app can view it. Launcher builds either a plain intent or a task-clearing one for
 * reaching this screen.
 */
package net.weldato.myartguideapp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import app.auth.LoginFragment;
import app.auth.RegisterFragment;

import app.base.BaseActivity;

import app.data.UserPreferences;

import di.AppComponentHolder;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import net.weldato.myartguideapp.R;

/**
 * Activity responsible for handling authentication options (login, sign up, guest)
 */
public final class AuthActivity extends BaseActivity {

    /**
     * Builds intents for launching this activity.
     */
    public static final Launcher launcher = new Launcher();
    /**
     * Read only through requireSharedPreferences, which throws if it is still null, so it must be
     * assigned before the first guest tap.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Maps view ids to views already found; created lazily on the first lookup.
     */
    private HashMap viewCache;

    /**
     * Returns the layout shown by this activity.
     * @return int layout resource id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_auth;
    }

    /**
     * Returns the injected preferences, throwing an uninitialized-property exception rather than
     * handing back null.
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
        // Runs right after super.onCreate, before any listener exists, so no click can reach the
        // preferences first.
        AppComponentHolder.Companion.getComponent().injectAuth(this);
        this.findCachedView(R.id.guestButton).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Stores GUEST with two empty values. HomeActivity's launcher intent clears the
                // task, so back from home does not return here.
                UserPreferences.Companion.saveUser(AuthActivity.this.requireSharedPreferences(), "GUEST", "", "");
                startActivity(HomeActivity.launcher.intentFor(AuthActivity.this));
            }
        });
        this.findCachedView(R.id.loginButton).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Each fragment gets its own tag, so the fragment manager can tell the login
                // dialog from the sign-up dialog.
                new LoginFragment().show(getSupportFragmentManager(), "LoginFragment");
            }
        });
        this.findCachedView(R.id.signUpButton).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                new RegisterFragment().show(getSupportFragmentManager(), "SignUpFragment");
            }
        });
        this.findCachedView(R.id.websiteButton).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_url))));
            }
        });
    }

    /**
     * Finds each id once and then serves it from viewCache. A null result is stored too, but get
     * then returns null again, so the lookup simply repeats on the next call.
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
     * Builds intents for launching this activity.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final Intent intentFor(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new Intent(context, AuthActivity.class);
        }

        /**
         * NEW_TASK plus CLEAR_TASK ends every activity in the current task before this one starts,
         * so back cannot reach the earlier screens; HomeActivity uses it after logout is
         * confirmed.
         */
        public final Intent intentClearTop(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, AuthActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return intent;
        }
    }
}
