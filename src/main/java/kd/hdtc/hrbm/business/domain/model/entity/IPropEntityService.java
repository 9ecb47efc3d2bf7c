/*
 * Entity service contract for hrbm_prop data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IPropEntityService extends IBaseEntityService {
}
