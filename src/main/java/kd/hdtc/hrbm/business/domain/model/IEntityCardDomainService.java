/*
 * Declares writes, reads and deletes of entity cards keyed by logic entity id. The two save
 * overloads differ only in whether a related logic entity id is supplied.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface IEntityCardDomainService {
    void saveEntityCardAndRelEntityCard(long logicEntityId, String entityNumber);

    void saveEntityCardAndRelEntityCard(long logicEntityId, long relLogicEntityId, String entityNumber);

    void saveEntityRelCard(long logicEntityId, long relLogicEntityId);

    DynamicObject[] queryEntityCards(long logicEntityId);

    void deleteByLogicEntityIds(Set<Long> logicEntityIds);
}
