/*
 * Binds the generic base entity service to the hrbm_tempmapping entity by passing that name to the
 * superclass constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.hdtc.hrbm.business.domain.model.entity.ITempMappingEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class TempMappingEntityServiceImpl extends AbstractBaseEntityService implements ITempMappingEntityService {
    public TempMappingEntityServiceImpl() {
        super("hrbm_tempmapping");
    }
}
