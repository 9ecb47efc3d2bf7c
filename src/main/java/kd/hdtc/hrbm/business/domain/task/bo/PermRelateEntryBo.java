/*
 * One entry of a permission relation: the related entity object, its app and its permission items
 * (comma-separated).
 */
package kd.hdtc.hrbm.business.domain.task.bo;

public class PermRelateEntryBo {
    private final String entityObjectId;
    private final String appId;
    private final String permItemId;

    public PermRelateEntryBo(String entityObjectId, String appId, String permItemId) {
        this.entityObjectId = entityObjectId;
        this.appId = appId;
        this.permItemId = permItemId;
    }

    public String getEntityObjectId() {
        return entityObjectId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPermItemId() {
        return permItemId;
    }
}
