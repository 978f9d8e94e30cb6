/*
 * Builds the app's object graph by hand and injects activities and their fragments from it.
 * App-wide objects are wrapped in DoubleCheck.provider, so each is made on first get and then
 * reused. generalViewModel is a plain lambda and makes a new object on every get. get(Context)
 * keeps one injector per application context, and an activity must pass itself to inject before it
 * uses its injected fields.
 */
package com.garrenex.views.ui;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.garrenex.views.AppExecutors;
import com.garrenex.views.net.ApiClient;
import com.garrenex.views.net.RestApi;
import com.garrenex.views.repository.GlobalRepository;
import com.garrenex.views.repository.GlobalRepository_Factory;
import com.garrenex.views.repository.UserRepository;
import com.garrenex.views.repository.VideoRepository;
import com.garrenex.views.storage.Preferences;
import com.garrenex.views.storage.db.AdDao;
import com.garrenex.views.storage.db.AppDatabase;
import com.garrenex.views.storage.db.GlobalDao;
import com.garrenex.views.ui.common.UserSession;
import com.garrenex.views.ui.common.UserSession_Factory;
import com.garrenex.views.ui.home.HomeActivity;
import com.garrenex.views.ui.home.HomeActivity_MembersInjector;
import com.garrenex.views.ui.home.HomeViewModel;
import com.garrenex.views.ui.home.HomeViewModel_Factory;
import com.garrenex.views.ui.home.MenuItemFragment;
import com.garrenex.views.ui.home.MenuItemFragment_MembersInjector;
import com.garrenex.views.ui.home.NavigationController;
import com.garrenex.views.ui.home.VideoListFragment;
import com.garrenex.views.ui.home.VideoListViewModel;
import com.garrenex.views.ui.home.VideoListViewModel_Factory;
import com.garrenex.views.ui.inappweb.GeneralNavigationController_Factory;
import com.garrenex.views.ui.inappweb.InAppWebViewWrapper_Factory;
import com.garrenex.views.ui.inappweb.WebFragment;
import com.garrenex.views.ui.inappweb.WebFragment_MembersInjector;
import com.garrenex.views.utils.dbmigration.DBHelper;
import com.garrenex.views.viewmodel.SbtvViewModelFactory;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;

/**
 * This version's object graph, joined by hand: one of each app-wide object (DoubleCheck, as for
 * Dagger's singletons), made through the committed factories, and the activities and their
 * fragments injected through the committed members injectors. One graph per Application.
 */
public final class AppInjector {

    private static AppInjector sInstance;

    private final Context mApp;
    /**
     * Field initialisers run before the constructor body, so the factories created there already
     * receive these non-null providers.
     */
    public final Provider<AppExecutors> executors = DoubleCheck.provider(AppExecutors::new);
    public final Provider<RestApi> restApi = DoubleCheck.provider(ApiClient::create);
    public final Provider<Preferences> preferences;
    public final Provider<AdDao> adDao;
    public final Provider<GlobalDao> globalDao;
    public final Provider<GlobalRepository> globalRepository;
    private final Provider<UserRepository> userRepository;
    private final Provider<VideoRepository> videoRepository;
    private final Provider<UserSession> userSession = DoubleCheck.provider(UserSession_Factory.create());
    private final Provider<GeneralViewModel> generalViewModel;
    private final Provider<VideoListViewModel> videoListViewModel;
    private final Provider<SbtvViewModelFactory> viewModelFactory;

    private AppInjector(Context app) {
        mApp = app;
        preferences = DoubleCheck.provider(() -> new Preferences(app));
        // One AppDatabase per graph, opened with the app context and the shared disk executor; it
        // is made only when a DAO is first requested.
        Provider<AppDatabase> database = DoubleCheck.provider(() -> new AppDatabase(app, executors.get()));
        // Not cached themselves, but each get returns the same DAO object held by the single
        // database.
        adDao = () -> database.get().adDao();
        globalDao = () -> database.get().globalDao();
        globalRepository = DoubleCheck.provider(
                GlobalRepository_Factory.create(restApi, globalDao, executors, preferences));
        userRepository = DoubleCheck.provider(
                () -> new UserRepository(restApi.get(), preferences.get(), executors.get()));
        videoRepository = DoubleCheck.provider(() -> new VideoRepository(executors.get(), new DBHelper(app)));
        // No DoubleCheck here, so each injection site gets its own GeneralViewModel.
        generalViewModel = () -> new GeneralViewModel(app);
        videoListViewModel = VideoListViewModel_Factory.create(videoRepository, userRepository, globalRepository);
        // Maps each view-model class to its provider; the map is built once and captured by the
        // single SbtvViewModelFactory.
        Map<Class<? extends ViewModel>, Provider<? extends ViewModel>> creators = new HashMap<>();
        creators.put(HomeViewModel.class,
                HomeViewModel_Factory.create(videoRepository, userRepository, globalRepository));
        creators.put(VideoListViewModel.class, videoListViewModel);
        creators.put(GeneralViewModel.class, generalViewModel);
        viewModelFactory = DoubleCheck.provider(() -> new SbtvViewModelFactory(creators));
    }

    /**
     * Synchronized so that concurrent callers cannot build competing graphs. Passing a different
     * application context replaces the graph, and objects from the old graph are then no longer
     * shared.
     */
    public static synchronized AppInjector get(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new AppInjector(app);
        }
        return sInstance;
    }

    /**
     * A new NavigationController is made around this activity on each get, and the fragment
     * injector is rebuilt each time it is requested through this::fragmentInjector.
     */
    public void inject(HomeActivity activity) {
        HomeActivity_MembersInjector.create(generalViewModel, viewModelFactory, preferences,
                () -> new NavigationController(activity), this::fragmentInjector, userSession,
                InAppWebViewWrapper_Factory.create()).injectMembers(activity);
    }

    void inject(GeneralActivity activity) {
        // The provider is read once, so the activity keeps a single navigation controller bound to
        // itself.
        activity.mNavigationController = GeneralNavigationController_Factory.create(() -> activity).get();
        // GeneralActivity gets one fragment injector built now, not a provider of one.
        activity.dispatchingAndroidInjector = fragmentInjector();
    }

    /**
     * Injects each fragment the activities show, by its class.
     */
    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
        // Each call builds new members injectors, but they wrap the graph's shared providers, so
        // the view-model factory, session and preferences stay single.
        MembersInjector<MenuItemFragment> menu =
                MenuItemFragment_MembersInjector.create(viewModelFactory, userSession, videoListViewModel);
        MembersInjector<WebFragment> web = WebFragment_MembersInjector.create(viewModelFactory,
                InAppWebViewWrapper_Factory.create(), generalViewModel, preferences);
        MembersInjector<BaseFragment> list = BaseFragment_MembersInjector.create(viewModelFactory);
        Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> injectors = new HashMap<>();
        injectors.put(MenuItemFragment.class, () -> (AndroidInjector.Factory<MenuItemFragment>) f -> menu::injectMembers);
        injectors.put(WebFragment.class, () -> (AndroidInjector.Factory<WebFragment>) f -> web::injectMembers);
        // VideoListFragment is injected through BaseFragment's members injector, which receives
        // only the view-model factory.
        injectors.put(VideoListFragment.class, () -> (AndroidInjector.Factory<VideoListFragment>) f -> list::injectMembers);
        // DispatchingAndroidInjector looks a fragment up by its exact class, so injecting a
        // fragment class missing from this map fails.
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(injectors);
    }
}
