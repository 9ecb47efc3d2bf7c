/*
 * Entity service contract for hrbm_logicentityrel data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface ILogicEntityRelEntityService extends IBaseEntityService {

    /** The metadata relation rows of the logic entity. */
    DynamicObject[] queryLogicEntityRelByLogicEntityId(long logicEntityId);
}
