/*
 * Checks under Robolectric that the app's Application has started Koin and that every definition
 * in Koin's instance registry resolves to a non-null instance. The loop walks the registry. A
 * definition whose primary type's simple name is a key of the screens map gets that entry's
 * activities as parameters, and any other definition is resolved with none.
 */
package com.garrenex.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garrenex.views.ui.account.MyAccount;
import com.garrenex.views.ui.account.inappweb.InAppWebView;
import com.garrenex.views.ui.home.Home;
import com.garrenex.views.ui.login.LoginActivity;
import java.util.Map;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.InstanceFactory;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Sbtv2AppTest {

    // The app's Application starts Koin, and every definition of its modules resolves (those made from
    // a screen given that screen, as the screens ask for them).
    @Test
    public void startsKoinWhoseDefinitionsAllResolve() {
        // Robolectric builds the Application the manifest names, so this confirms the app's own
        // class started.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Sbtv2App);
        Koin koin = GlobalContext.INSTANCE.get();
        // Without this, an empty registry would let the loop below pass without checking anything.
        assertTrue(koin.getInstanceRegistry().size() > 0);
        // Keys are simple class names and values are parameter lists; InAppWebViewWrapper gets two
        // separately built activities.
        Map<String, Object[]> screens = Map.of(
                "Captcha", new Object[]{Robolectric.buildActivity(LoginActivity.class).get()},
                "CheckAdsTraffic", new Object[]{Robolectric.buildActivity(Home.class).get()},
                "AccountsNavigationController", new Object[]{Robolectric.buildActivity(MyAccount.class).get()},
                "InAppWebViewWrapper", new Object[]{Robolectric.buildActivity(InAppWebView.class).get(), Robolectric.buildActivity(InAppWebView.class).get()});
        for (InstanceFactory<?> factory : koin.getInstanceRegistry().getInstances().values()) {
            BeanDefinition<?> definition = factory.getBeanDefinition();
            // The lookup goes by simple name only, so a same-named type in another package would
            // get these parameters too.
            Object[] parameters = screens.get(JvmClassMappingKt.getJavaClass(definition.getPrimaryType()).getSimpleName());
            // A null supplier resolves without parameters.
            Function0<ParametersHolder> given = parameters == null ? null : () -> ParametersHolderKt.parametersOf(parameters);
            // The definition's text is the failure message, so a null result names the definition
            // that failed.
            assertNotNull(definition.toString(), koin.get(definition.getPrimaryType(), definition.getQualifier(), given));
        }
    }
}
