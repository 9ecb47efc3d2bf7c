/*
 * Extends the entryentity_all entry of the homs_orgbatchchgbill bill through the base other-entry
 * extension logic, changing only one thing: every generated field is made optional.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import java.util.Map;

import kd.hdtc.hrbm.business.domain.task.impl.AbstractOtherEntryExtOperateService;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;

/**
 * 批量调任职信息其他分录
 *
 */
public class BatchOrgAllEntryExtOperateServiceImpl extends AbstractOtherEntryExtOperateService {
    private static final String ENTITY_NUMBER = "homs_orgbatchchgbill";

    @Override
    protected String getEntityNumber() {
        return ENTITY_NUMBER;
    }

    @Override
    protected String getEntryEntityNumber() {
        return "entryentity_all";
    }

    /**
     * 必录处理
     * @param fieldParam
     */
    @Override
    protected void fillFieldParam(FieldParam fieldParam) {
        super.fillFieldParam(fieldParam);
        Map<String, Object> fieldRuleMap = fieldParam.getFieldRuleMap();
        // This runs after super.fillFieldParam, so it replaces any MustInput value the base put in
        // the same rule map.
        fieldRuleMap.put("MustInput", false);
    }
}
