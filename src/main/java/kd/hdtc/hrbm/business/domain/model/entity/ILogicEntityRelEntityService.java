/*
 * Entity service contract for hrbm_logicentityrel data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface ILogicEntityRelEntityService extends IBaseEntityService {
}
