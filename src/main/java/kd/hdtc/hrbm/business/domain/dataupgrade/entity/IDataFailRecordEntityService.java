/*
 * Entity service contract for hrbm_datafailrecord failure-record data.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IDataFailRecordEntityService extends IBaseEntityService {
}
