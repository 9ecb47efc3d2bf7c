/*
 * Reads application (hrbm_app) rows.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface IAppDomainService {

    /** The enabled apps of these clouds. */
    List<DynamicObject> getAppInfoListByCloudId(Set<Long> cloudIds);

    /** The enabled apps of this cloud. */
    List<DynamicObject> getAppInfoListByCloudId(Long cloudId);

    /** The app of this id when it is enabled, else null. */
    DynamicObject getValidAppInfoById(Long id);
}
