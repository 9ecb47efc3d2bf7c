/*
 * Binds the generic base entity service to the hrbm_logicentityrel entity by passing that name to the superclass
 * constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityRelEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class LogicEntityRelEntityServiceImpl extends AbstractBaseEntityService implements ILogicEntityRelEntityService {
    public LogicEntityRelEntityServiceImpl() {
        super("hrbm_logicentityrel");
    }
}
