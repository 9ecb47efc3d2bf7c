/*
 * Entity service contract for hrbm_entityrelcard data.
 */
package kd.hdtc.hrbm.business.domain.model.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IEntityRelCardEntityService extends IBaseEntityService {

    /** Saves a new relation: the card of relLogicEntityId is shown for logicEntityId. */
    void saveEntityRelCard(long logicEntityId, long relLogicEntityId);
}
