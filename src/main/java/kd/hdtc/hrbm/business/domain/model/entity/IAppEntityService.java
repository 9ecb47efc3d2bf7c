/*
 * Entity service contract for hrbm_app data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IAppEntityService extends IBaseEntityService {
}
