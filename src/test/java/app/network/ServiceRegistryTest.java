/*
 * Checks which services ServiceRegistry keeps. AsyncRequester comes back as the same object and
 * shares the registry's ThreadPoolSettings executor, while OkHttpRequester and ServiceConfig are
 * made new on each call.
 */
package app.network;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import l.ServiceRegistry;
import n.ThreadPoolSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryTest {
    @Test
    public void keepsPluginsThatAllowCachingAndSharedHelpers() {
        ServiceRegistry registry = new ServiceRegistry();
        AsyncRequester requester = registry.getService(AsyncRequester.class);
        assertSame(requester, registry.getService(AsyncRequester.class));
        assertSame(registry.getService(ThreadPoolSettings.class).executor, requester.executor);
        // ServiceRegistry keeps every class that is neither a ServiceConfig nor a plugin, so
        // getting a new object here means OkHttpRequester is a plugin whose isCachingAllowed()
        // returns false.
        assertNotSame(registry.getService(OkHttpRequester.class), registry.getService(OkHttpRequester.class));
        assertNotSame(registry.getService(ServiceRegistry.ServiceConfig.class),
                registry.getService(ServiceRegistry.ServiceConfig.class));
    }
}
