/*
 * Points the shared other-entry extension at hdm_batchregbill and keeps the parent class's default
 * entry and field handling.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import kd.hdtc.hrbm.business.domain.task.impl.AbstractOtherEntryExtOperateService;

/**
 * @Description batch_regbill
 */
public class BatchRegBillExtOperateServiceImpl  extends AbstractOtherEntryExtOperateService {


    private static final String ENTITY_NUMBER = "hdm_batchregbill";

    @Override
    protected String getEntityNumber() {
        return ENTITY_NUMBER;
    }


}
