/*
 * Binds the generic base entity service to the hrbm_entitycardentry entity by passing that name to the superclass
 * constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.hdtc.hrbm.business.domain.model.entity.IEntityCardEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class EntityCardEntityServiceImpl extends AbstractBaseEntityService implements IEntityCardEntityService {
    public EntityCardEntityServiceImpl() {
        super("hrbm_entitycardentry");
    }
}
