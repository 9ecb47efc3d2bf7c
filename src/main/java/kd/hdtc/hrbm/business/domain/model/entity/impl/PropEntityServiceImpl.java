/*
 * Binds the generic base entity service to the hrbm_prop entity by passing that name to the superclass
 * constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.hdtc.hrbm.business.domain.model.entity.IPropEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class PropEntityServiceImpl extends AbstractBaseEntityService implements IPropEntityService {
    public PropEntityServiceImpl() {
        super("hrbm_prop");
    }
}
