/*
 * Binds the generic base entity service to the hrbm_app entity by passing that name to the superclass
 * constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.hdtc.hrbm.business.domain.model.entity.IAppEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class AppEntityServiceImpl extends AbstractBaseEntityService implements IAppEntityService {
    public AppEntityServiceImpl() {
        super("hrbm_app");
    }
}
