/*
 * Entity service contract for hrbm_bizmodelrecord change-record data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IBizModelRecordEntityService extends IBaseEntityService {
}
