/*
 * Entity service contract for hrbm_cloud data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface ICloudEntityService extends IBaseEntityService {
}
