/*
 * Binds the generic base entity service to the hrbm_datafailrecord entity by passing that name to
 * the superclass constructor.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.entity.impl;

import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataFailRecordEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class DataFailRecordEntityServiceImpl extends AbstractBaseEntityService implements IDataFailRecordEntityService {
    public DataFailRecordEntityServiceImpl() {
        super("hrbm_datafailrecord");
    }
}
