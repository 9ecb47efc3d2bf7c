/*
 * Entity service contract for hrbm_dataupgrade upgrade data.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IDataUpgradeEntityService extends IBaseEntityService {
}
