/*
 * Points the shared other-entry extension at hdm_transferbatch and keeps the parent class's
 * default entry and field handling.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import kd.hdtc.hrbm.business.domain.task.impl.AbstractOtherEntryExtOperateService;

/**
 * @Description batch_transfer
 */
public class BatchTransferExtOperateServiceImpl  extends AbstractOtherEntryExtOperateService {


    private static final String ENTITY_NUMBER = "hdm_transferbatch";

    @Override
    protected String getEntityNumber() {
        return ENTITY_NUMBER;
    }


}
