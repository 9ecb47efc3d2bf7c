/*
 * Binds the generic base entity service to the hrbm_dataexecrecord entity by passing that name to
 * the superclass constructor.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.entity.impl;

import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataExecRecordEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class DataExecRecordEntityServiceImpl extends AbstractBaseEntityService implements IDataExecRecordEntityService {
    public DataExecRecordEntityServiceImpl() {
        super("hrbm_dataexecrecord");
    }
}
