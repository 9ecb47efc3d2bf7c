/*
 * Binds the generic base entity service to the hrbm_logicentity entity by passing that name to the superclass
 * constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class LogicEntityEntityServiceImpl extends AbstractBaseEntityService implements ILogicEntityEntityService {
    public LogicEntityEntityServiceImpl() {
        super("hrbm_logicentity");
    }
}
