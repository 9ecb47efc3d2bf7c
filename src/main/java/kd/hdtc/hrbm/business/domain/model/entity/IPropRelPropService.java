/*
 * Entity service contract for hrbm_proprel data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IPropRelPropService extends IBaseEntityService {
}
