// Stand-in for the sibling module's kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory: an entity
// service for any entity by number.
package kd.hdtc.hrdbs.business.entity;

public final class CommonEntityServiceFactory {
    private CommonEntityServiceFactory() {
    }

    public static IBaseEntityService getEntityService(String entityName) {
        return new AbstractBaseEntityService(entityName) {
        };
    }
}
