/*
 * While a scene card's range is resolved: the clouds and apps whose apps or business objects still have
 * to be looked up, and the app and business-object ids found for the card so far.
 */
package kd.hdtc.hrbm.business.domain.extcase.bo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SceneCardConfigUniversalRangeQueryBo {

    private final Long sceneCardConfigId;

    /** Clouds whose business objects the card applies to. */
    private final List<Long> needQueryBizObjOfCloudIdList = new ArrayList<>(4);

    /** Clouds whose apps the card applies to. */
    private final List<Long> needQueryAppOfCloudIdList = new ArrayList<>(4);

    /** Apps whose business objects the card applies to. */
    private final List<Long> needQueryBizObjOfAppIdList = new ArrayList<>(4);

    private final Set<Long> resultBizAppIdSet = new HashSet<>(4);

    private final Set<Long> resultBizObjIdSet = new HashSet<>(4);

    public SceneCardConfigUniversalRangeQueryBo(long sceneCardConfigId) {
        this.sceneCardConfigId = sceneCardConfigId;
    }

    public Long getSceneCardConfigId() {
        return sceneCardConfigId;
    }

    public List<Long> getNeedQueryBizObjOfCloudIdList() {
        return needQueryBizObjOfCloudIdList;
    }

    public List<Long> getNeedQueryAppOfCloudIdList() {
        return needQueryAppOfCloudIdList;
    }

    public List<Long> getNeedQueryBizObjOfAppIdList() {
        return needQueryBizObjOfAppIdList;
    }

    public Set<Long> getResultBizAppIdSet() {
        return resultBizAppIdSet;
    }

    public Set<Long> getResultBizObjIdSet() {
        return resultBizObjIdSet;
    }
}
