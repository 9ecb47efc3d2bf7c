/*
 * Binds the generic base entity service to the hrbm_entityrelcard entity by passing that name to the
 * superclass constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.domain.model.entity.IEntityRelCardEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class EntityRelCardEntityServiceImpl extends AbstractBaseEntityService implements IEntityRelCardEntityService {
    public EntityRelCardEntityServiceImpl() {
        super("hrbm_entityrelcard");
    }

    @Override
    public void saveEntityRelCard(long logicEntityId, long relLogicEntityId) {
        DynamicObject entityRelCard = generateEmptyDynamicObject();
        entityRelCard.set("logicentity", logicEntityId);
        entityRelCard.set("rellogicentity", relLogicEntityId);
        save(entityRelCard);
    }
}
