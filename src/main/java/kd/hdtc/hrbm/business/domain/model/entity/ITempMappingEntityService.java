/*
 * Entity service contract for hrbm_tempmapping data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface ITempMappingEntityService extends IBaseEntityService {
}
