/*
 * Binds the generic base entity service to the hrbm_bizmodelrecord entity by passing that name to the
 * superclass constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.hdtc.hrbm.business.domain.model.entity.IBizModelRecordEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class BizModelRecordEntityServiceImpl extends AbstractBaseEntityService implements IBizModelRecordEntityService {
    public BizModelRecordEntityServiceImpl() {
        super("hrbm_bizmodelrecord");
    }
}
