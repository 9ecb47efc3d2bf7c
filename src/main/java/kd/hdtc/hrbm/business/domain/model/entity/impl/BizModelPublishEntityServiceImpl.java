/*
 * Binds the generic base entity service to the hrbm_bizmodelpublish entity by passing that name to the
 * superclass constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.hdtc.hrbm.business.domain.model.entity.IBizModelPublishEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class BizModelPublishEntityServiceImpl extends AbstractBaseEntityService implements IBizModelPublishEntityService {
    public BizModelPublishEntityServiceImpl() {
        super("hrbm_bizmodelpublish");
    }
}
