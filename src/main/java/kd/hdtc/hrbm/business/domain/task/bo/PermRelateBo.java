/*
 * One permission relation to preset (hrcs_permrelat): on the entity object, within the app, the
 * main permission item, related to the permission items of the entries.
 */
package kd.hdtc.hrbm.business.domain.task.bo;

import java.util.List;

public class PermRelateBo {
    private final String entityObjectId;
    private final String appId;
    private final String mainPermItemId;
    private final List<PermRelateEntryBo> relateEntryList;

    public PermRelateBo(String entityObjectId, String appId, String mainPermItemId, List<PermRelateEntryBo> relateEntryList) {
        this.entityObjectId = entityObjectId;
        this.appId = appId;
        this.mainPermItemId = mainPermItemId;
        this.relateEntryList = relateEntryList;
    }

    public String getEntityObjectId() {
        return entityObjectId;
    }

    public String getAppId() {
        return appId;
    }

    public String getMainPermItemId() {
        return mainPermItemId;
    }

    public List<PermRelateEntryBo> getRelateEntryList() {
        return relateEntryList;
    }
}
