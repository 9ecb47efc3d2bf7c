/*
 * Entity service contract for hrbm_entitycardentry data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IEntityCardEntityService extends IBaseEntityService {
}
