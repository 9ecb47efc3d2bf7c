/*
 * Points the shared other-entry extension at homs_orgbatchchgbill and its entryentity_add entry,
 * and prefixes every generated field number with "add_".
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import kd.hdtc.hrbm.business.domain.task.impl.AbstractOtherEntryExtOperateService;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;

/**
 * @Description batch 批量调整组织任务 其他分录
 */
public class BatchOrgAddEntryExtOperateServiceImpl extends AbstractOtherEntryExtOperateService {



    private static final String ENTITY_NUMBER = "homs_orgbatchchgbill";

    @Override
    protected String getEntityNumber() {
        return ENTITY_NUMBER;
    }

    @Override
    protected String getEntryEntityNumber() {
        return "entryentity_add";
    }

    @Override
    protected void fillFieldParam(FieldParam fieldParam) {
        super.fillFieldParam(fieldParam);
        // For example, a field numbered "name" becomes "add_name". This keeps it apart from the
        // info_ and parent_ fields that other tasks add to the same bill.
        fieldParam.setNumber("add_" + fieldParam.getNumber());
        fieldParam.cancelAutoGenFieldName();
    }

}
