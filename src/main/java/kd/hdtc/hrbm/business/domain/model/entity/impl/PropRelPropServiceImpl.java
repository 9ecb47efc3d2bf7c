/*
 * Binds the generic base entity service to the hrbm_proprel entity by passing that name to the superclass
 * constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.hdtc.hrbm.business.domain.model.entity.IPropRelPropService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class PropRelPropServiceImpl extends AbstractBaseEntityService implements IPropRelPropService {
    public PropRelPropServiceImpl() {
        super("hrbm_proprel");
    }
}
