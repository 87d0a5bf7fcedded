/*
 * Implements the dependency graph with hand-wired providers. The Builder takes a
 * PreferenceProvider and a NetworkModule, and initialize turns them into providers for
 * preferences, base URL, timeout, logger and the service. Each public inject method delegates to a
 * private one, which pushes provider values into the target through that screen's static injector
 * class. Preferences and the service come from DoubleCheck-wrapped providers, so every screen
 * injected through the same component receives the same SharedPreferences and the same service
 * instance.
 */
package di;

import okhttp3.logging.HttpLoggingInterceptor;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;
import android.content.SharedPreferences;

import net.weldato.myartguideapp.service.MyArtGuidesAppService;
import net.weldato.myartguideapp.ui.AgendaActivity;
import net.weldato.myartguideapp.ui.AuthActivity;
import net.weldato.myartguideapp.ui.CommonDetailsActivity;
import net.weldato.myartguideapp.ui.CommonListActivity;
import net.weldato.myartguideapp.ui.CommonListTabActivity;
import net.weldato.myartguideapp.ui.HomeActivity;
import net.weldato.myartguideapp.ui.MyGuideActivity;

import app.auth.LoginFragment;
import app.auth.LoginFragmentInjector;
import app.auth.RegisterFragment;
import app.auth.RegisterFragmentInjector;
import app.guide.list.AgendaActivityInjector;
import app.guide.list.AuthActivityInjector;
import app.guide.list.CommonDetailsActivityInjector;
import app.guide.list.CommonListActivityInjector;
import app.guide.list.CommonListTabActivityInjector;
import app.guide.list.GuideListFragment;
import app.guide.list.GuideMapFragment;
import app.guide.list.HomeActivityInjector;
import app.guide.list.MyGuideActivityInjector;
import app.guide.list.GuideMapFragmentInjector;
import app.guide.list.GuideListFragmentInjector;

public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * All five fields are set in initialize and are non-null after construction; baseUrl, timeout
     * and logger providers are read only there, to build serviceProvider, while the inject methods
     * read only preferencesProvider and serviceProvider.
     */
    private Provider<String> baseUrlProvider;
    private Provider<HttpLoggingInterceptor> loggerProvider;
    private Provider<SharedPreferences> preferencesProvider;
    private Provider<MyArtGuidesAppService> serviceProvider;
    private Provider<Long> timeoutProvider;

    /**
     * Each private inject method calls get on the providers it needs and passes the value to a
     * static setter. Because both providers are cached, the first serviceProvider.get builds the
     * HTTP client and service, and every later call returns that same object.
     */
    private AgendaActivity injectAgendaActivity(AgendaActivity agendaActivity) {
        AgendaActivityInjector.setPreferences(agendaActivity, this.preferencesProvider.get());
        AgendaActivityInjector.setService(agendaActivity, this.serviceProvider.get());
        return agendaActivity;
    }

    private AuthActivity injectAuthActivity(AuthActivity authActivity) {
        AuthActivityInjector.setPreferences(authActivity, this.preferencesProvider.get());
        return authActivity;
    }

    private CommonDetailsActivity injectCommonDetailsActivity(CommonDetailsActivity commonDetailsActivity) {
        CommonDetailsActivityInjector.setService(commonDetailsActivity, this.serviceProvider.get());
        CommonDetailsActivityInjector.setPreferences(commonDetailsActivity, this.preferencesProvider.get());
        return commonDetailsActivity;
    }

    /**
     * Gets the service but no preferences, the same as CommonListTabActivity.
     */
    private CommonListActivity injectCommonListActivity(CommonListActivity commonListActivity) {
        CommonListActivityInjector.setService(commonListActivity, this.serviceProvider.get());
        return commonListActivity;
    }

    /**
     * Uses GuideListFragmentInjector, while GuideMapFragment goes through GuideMapFragmentInjector.
     */
    private GuideListFragment injectGuideListFragment(GuideListFragment guideListFragment) {
        GuideListFragmentInjector.setPreferences(guideListFragment, this.preferencesProvider.get());
        GuideListFragmentInjector.setService(guideListFragment, this.serviceProvider.get());
        return guideListFragment;
    }

    private CommonListTabActivity injectCommonListTabActivity(CommonListTabActivity commonListTabActivity) {
        CommonListTabActivityInjector.setService(commonListTabActivity, this.serviceProvider.get());
        return commonListTabActivity;
    }

    private GuideMapFragment injectGuideMapFragment(GuideMapFragment guideMapFragment) {
        GuideMapFragmentInjector.setPreferences(guideMapFragment, this.preferencesProvider.get());
        GuideMapFragmentInjector.setService(guideMapFragment, this.serviceProvider.get());
        return guideMapFragment;
    }

    private HomeActivity injectHomeActivity(HomeActivity homeActivity) {
        HomeActivityInjector.setPreferences(homeActivity, this.preferencesProvider.get());
        return homeActivity;
    }

    private LoginFragment injectLoginFragment(LoginFragment loginFragment) {
        LoginFragmentInjector.setService(loginFragment, this.serviceProvider.get());
        LoginFragmentInjector.setPreferences(loginFragment, this.preferencesProvider.get());
        return loginFragment;
    }

    private MyGuideActivity injectMyGuideActivity(MyGuideActivity myGuideActivity) {
        MyGuideActivityInjector.setPreferences(myGuideActivity, this.preferencesProvider.get());
        MyGuideActivityInjector.setService(myGuideActivity, this.serviceProvider.get());
        return myGuideActivity;
    }

    private RegisterFragment injectRegisterFragment(RegisterFragment registerFragment) {
        RegisterFragmentInjector.setService(registerFragment, this.serviceProvider.get());
        RegisterFragmentInjector.setPreferences(registerFragment, this.preferencesProvider.get());
        return registerFragment;
    }

    /**
     * The public entry points only forward to the private helpers and discard the instance they
     * return.
     */
    @Override
    public void injectMyGuide(MyGuideActivity myGuideActivity) {
        injectMyGuideActivity(myGuideActivity);
    }

    @Override
    public void injectAgenda(AgendaActivity agendaActivity) {
        injectAgendaActivity(agendaActivity);
    }

    @Override
    public void injectHome(HomeActivity homeActivity) {
        injectHomeActivity(homeActivity);
    }

    @Override
    public void injectCommonListTab(CommonListTabActivity commonListTabActivity) {
        injectCommonListTabActivity(commonListTabActivity);
    }

    @Override
    public void injectRegister(RegisterFragment registerFragment) {
        injectRegisterFragment(registerFragment);
    }

    @Override
    public void injectAuth(AuthActivity authActivity) {
        injectAuthActivity(authActivity);
    }

    @Override
    public void injectCommonList(CommonListActivity commonListActivity) {
        injectCommonListActivity(commonListActivity);
    }

    @Override
    public void injectLogin(LoginFragment loginFragment) {
        injectLoginFragment(loginFragment);
    }

    @Override
    public void injectGuideList(GuideListFragment guideListFragment) {
        injectGuideListFragment(guideListFragment);
    }

    @Override
    public void injectGuideMap(GuideMapFragment guideMapFragment) {
        injectGuideMapFragment(guideMapFragment);
    }

    @Override
    public void injectContext(Context context) {
    }

    @Override
    public void injectCommonDetails(CommonDetailsActivity commonDetailsActivity) {
        injectCommonDetailsActivity(commonDetailsActivity);
    }

    /**
     * Collects the two required modules; each setter rejects null at once, and build rejects a
     * module that was never set.
     */
    public static final class Builder {
        private PreferenceProvider appModule;
        private NetworkModule networkModule;

        private Builder() {
        }

        /**
         * checkNotNull throws NullPointerException for a null argument, so the failure shows at
         * this call rather than later in build.
         */
        public Builder appModule(PreferenceProvider preferenceProvider) {
            this.appModule = Preconditions.checkNotNull(preferenceProvider);
            return this;
        }

        public Builder networkModule(NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        /**
         * checkBuilderRequirement throws IllegalStateException naming the module class when a
         * setter was skipped; for example, calling only networkModule(...) and then build() fails
         * on PreferenceProvider.
         */
        public ApplicationComponent build() {
            Preconditions.checkBuilderRequirement(this.appModule, PreferenceProvider.class);
            Preconditions.checkBuilderRequirement(this.networkModule, NetworkModule.class);
            return new DaggerApplicationComponent(this.appModule, this.networkModule);
        }
    }

    /**
     * The constructor is private, so this builder is the only way to create the component.
     */
    public static Builder builder() {
        return new Builder();
    }

    private DaggerApplicationComponent(PreferenceProvider preferenceProvider, NetworkModule networkModule) {
        initialize(preferenceProvider, networkModule);
    }

    /**
     * Order matters here: ServiceFactory.create captures the base URL, timeout and logger provider
     * fields as they stand at that moment, so those fields must be assigned first. Creating the
     * service provider earlier would hand it null providers, and the first service request would
     * then fail.
     */
    private void initialize(PreferenceProvider preferenceProvider, NetworkModule networkModule) {
        // DoubleCheck.provider runs the wrapped factory on the first get, with thread-safe
        // initialization, and returns the stored result after that.
        this.preferencesProvider = DoubleCheck.provider(PreferencesFactory.create(preferenceProvider));
        this.baseUrlProvider = DoubleCheck.provider(BaseUrlFactory.create(networkModule));
        this.timeoutProvider = DoubleCheck.provider(TimeoutFactory.create(networkModule));
        // Unlike the other providers, the logger factory is not wrapped by DoubleCheck.provider.
        this.loggerProvider = LoggerFactory.create(networkModule);
        // Because this provider is cached, its factory runs only once, so in practice the
        // unwrapped logger provider is asked for a single interceptor per component.
        this.serviceProvider = DoubleCheck.provider(ServiceFactory.create(networkModule, this.baseUrlProvider, this.timeoutProvider, this.loggerProvider));
    }
}
