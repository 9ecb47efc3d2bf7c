/*
 * One entity forbid row to preset (hrcs_entityforbid): the entity object, its app, the field the
 * forbid is limited to (empty for the whole entity) and the forbid type.
 */
package kd.hdtc.hrbm.business.domain.task.bo;

public class EntityForbidBo {
    private final String entityObjectId;
    private final String appId;
    private final String forbidField;
    private final String forbidType;

    public EntityForbidBo(String entityObjectId, String appId, String forbidField, String forbidType) {
        this.entityObjectId = entityObjectId;
        this.appId = appId;
        this.forbidField = forbidField;
        this.forbidType = forbidType;
    }

    public String getEntityObjectId() {
        return entityObjectId;
    }

    public String getAppId() {
        return appId;
    }

    public String getForbidField() {
        return forbidField;
    }

    public String getForbidType() {
        return forbidType;
    }
}
