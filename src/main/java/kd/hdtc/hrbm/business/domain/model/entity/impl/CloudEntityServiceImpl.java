/*
 * Binds the generic base entity service to the hrbm_cloud entity by passing that name to the superclass
 * constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.hdtc.hrbm.business.domain.model.entity.ICloudEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class CloudEntityServiceImpl extends AbstractBaseEntityService implements ICloudEntityService {
    public CloudEntityServiceImpl() {
        super("hrbm_cloud");
    }
}
