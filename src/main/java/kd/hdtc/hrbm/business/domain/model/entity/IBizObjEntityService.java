/*
 * Entity service contract for hrbm_bizobj data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IBizObjEntityService extends IBaseEntityService {
}
