/*
 * Entity service contract for hrbm_bizmodelpublish publish-record data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IBizModelPublishEntityService extends IBaseEntityService {
}
