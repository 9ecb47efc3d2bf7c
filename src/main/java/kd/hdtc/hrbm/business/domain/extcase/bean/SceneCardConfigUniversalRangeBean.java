/*
 * Where a scene card applies, resolved to ids: the clouds, apps and business objects it is shown for.
 * Kept as JSON in the app cache, so it has a no-argument constructor and setters for the JSON reader.
 */
package kd.hdtc.hrbm.business.domain.extcase.bean;

import java.util.HashSet;
import java.util.Set;

public class SceneCardConfigUniversalRangeBean {

    private Long sceneCardConfigId;

    private Set<Long> bizCloudIdSet = new HashSet<>(4);

    private Set<Long> bizAppIdSet = new HashSet<>(4);

    private Set<Long> bizObjIdSet = new HashSet<>(4);

    public SceneCardConfigUniversalRangeBean() {
    }

    public SceneCardConfigUniversalRangeBean(long sceneCardConfigId) {
        this.sceneCardConfigId = sceneCardConfigId;
    }

    public Long getSceneCardConfigId() {
        return sceneCardConfigId;
    }

    public void setSceneCardConfigId(Long sceneCardConfigId) {
        this.sceneCardConfigId = sceneCardConfigId;
    }

    public Set<Long> getBizCloudIdSet() {
        return bizCloudIdSet;
    }

    public void setBizCloudIdSet(Set<Long> bizCloudIdSet) {
        this.bizCloudIdSet = bizCloudIdSet;
    }

    public Set<Long> getBizAppIdSet() {
        return bizAppIdSet;
    }

    public void setBizAppIdSet(Set<Long> bizAppIdSet) {
        this.bizAppIdSet = bizAppIdSet;
    }

    public Set<Long> getBizObjIdSet() {
        return bizObjIdSet;
    }

    public void setBizObjIdSet(Set<Long> bizObjIdSet) {
        this.bizObjIdSet = bizObjIdSet;
    }
}
