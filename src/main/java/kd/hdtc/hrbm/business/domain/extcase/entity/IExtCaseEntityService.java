/*
 * Entity service of the extension cases (hrbm_extcase).
 */
package kd.hdtc.hrbm.business.domain.extcase.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IExtCaseEntityService extends IBaseEntityService {

    /** The cases of these ids with their range rows (currentisv, entryentity.bizmodel/basedatatype). */
    DynamicObject[] queryExtCaseByIdList(List<Long> idList);
}
