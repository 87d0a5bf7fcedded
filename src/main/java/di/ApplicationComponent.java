/*
 * Declares the injection entry points of the dependency graph, one method per screen type, each
 * filling the fields of an activity or fragment that already exists. DaggerApplicationComponent
 * implements it, and AppComponentHolder stores it for later lookup.
 */
package di;

import android.content.Context;

import net.weldato.myartguideapp.ui.AgendaActivity;
import net.weldato.myartguideapp.ui.AuthActivity;
import net.weldato.myartguideapp.ui.CommonDetailsActivity;
import net.weldato.myartguideapp.ui.CommonListActivity;
import net.weldato.myartguideapp.ui.CommonListTabActivity;
import net.weldato.myartguideapp.ui.HomeActivity;
import net.weldato.myartguideapp.ui.MyGuideActivity;

import app.auth.LoginFragment;
import app.auth.RegisterFragment;
import app.guide.list.GuideListFragment;
import app.guide.list.GuideMapFragment;

/**
 * These methods create nothing and return nothing, so a screen whose inject method was never
 * called keeps its fields unset.
 */
public interface ApplicationComponent {
    void injectAgenda(AgendaActivity agendaActivity);

    void injectAuth(AuthActivity authActivity);

    void injectCommonDetails(CommonDetailsActivity commonDetailsActivity);

    void injectCommonList(CommonListActivity commonListActivity);

    void injectCommonListTab(CommonListTabActivity commonListTabActivity);

    void injectContext(Context context);

    void injectLogin(LoginFragment loginFragment);

    void injectRegister(RegisterFragment registerFragment);

    void injectHome(HomeActivity homeActivity);

    void injectMyGuide(MyGuideActivity myGuideActivity);

    void injectGuideList(GuideListFragment guideListFragment);

    void injectGuideMap(GuideMapFragment guideMapFragment);
}
