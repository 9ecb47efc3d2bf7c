/*
 * Entity service contract for hrbm_dataexecrecord execution-record data.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IDataExecRecordEntityService extends IBaseEntityService {
}
