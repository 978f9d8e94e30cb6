package com.garrenex.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.InstanceFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Sbtv2AppTest {

    // The app's Application starts Koin, and every definition of its modules resolves.
    @Test
    public void startsKoinWhoseDefinitionsAllResolve() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Sbtv2App);
        Koin koin = GlobalContext.INSTANCE.get();
        assertTrue(koin.getInstanceRegistry().size() > 0);
        for (InstanceFactory<?> factory : koin.getInstanceRegistry().getInstances().values()) {
            BeanDefinition<?> definition = factory.getBeanDefinition();
            assertNotNull(definition.toString(), koin.get(definition.getPrimaryType(), definition.getQualifier(), null));
        }
    }
}
