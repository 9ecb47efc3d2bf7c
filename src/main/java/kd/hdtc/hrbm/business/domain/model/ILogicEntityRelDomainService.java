/*
 * Declares reading the relation rows of one logic entity and saving relations for a logic entity
 * against its platform MainEntityType.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public interface ILogicEntityRelDomainService {
    List<DynamicObject> getLogicEntityRelInfoByLogicEntityId(Long logicEntityId);

    void saveLogicEntityRel(DynamicObject logicEntity, MainEntityType mainEntityType);
}
