/*
 * Points the shared other-entry extension at homs_orgbatchchgbill and its entryentity_info entry,
 * and prefixes every generated field number with "info_".
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import kd.hdtc.hrbm.business.domain.task.impl.AbstractOtherEntryExtOperateService;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;

/**
 * @Description batch 批量调整组织任务 其他分录
 */
public class BatchOrgInfoEntryExtOperateServiceImpl  extends AbstractOtherEntryExtOperateService {



    private static final String ENTITY_NUMBER = "homs_orgbatchchgbill";

    @Override
    protected String getEntityNumber() {
        return ENTITY_NUMBER;
    }

    @Override
    protected String getEntryEntityNumber() {
        return "entryentity_info";
    }

    @Override
    protected void fillFieldParam(FieldParam fieldParam) {
        super.fillFieldParam(fieldParam);
        // For example, "name" becomes "info_name". This keeps it distinct from the add_ and
        // parent_ fields that other tasks generate on the same bill entity.
        fieldParam.setNumber("info_" + fieldParam.getNumber());
        fieldParam.cancelAutoGenFieldName();
    }

}
