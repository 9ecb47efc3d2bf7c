/*
 * Binds the generic base entity service to the hrbm_dataupgrade entity by passing that name to the
 * superclass constructor.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.entity.impl;

import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataUpgradeEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class DataUpgradeEntityServiceImpl extends AbstractBaseEntityService implements IDataUpgradeEntityService {
    public DataUpgradeEntityServiceImpl() {
        super("hrbm_dataupgrade");
    }
}
