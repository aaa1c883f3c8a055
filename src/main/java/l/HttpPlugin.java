/*
 * Contract for services that ServiceRegistry initialises with a config and may cache.
 */
package l;

public interface HttpPlugin {
    void init(ServiceRegistry serviceRegistry, ServiceRegistry.ServiceConfig serviceConfig);

    boolean isCachingAllowed();
}
