/*
 * Entity service contract for hrbm_logicentity data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface ILogicEntityEntityService extends IBaseEntityService {
}
