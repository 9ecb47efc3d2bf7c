/*
 * Creates the rule handle of an ext case manage record: a new instance of the class named by the
 * serviceclass of the record's extension case (hrbm_extcase). The task record keeps the same class
 * name as its callback service, so a handle is also created by class name.
 */
package kd.hdtc.hrbm.business.domain.caserule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.hdtc.hrbm.business.domain.caserule.handle.ICaseRuleHandle;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hr.hbp.common.util.HRStringUtils;

public class CaseRuleHandleFactory {

    private CaseRuleHandleFactory() {
    }

    public static ICaseRuleHandle getCaseRuleHandle(DynamicObject extCaseManage) {
        DynamicObject extCase = extCaseManage.getDynamicObject("extcase");
        String className = extCase == null ? null : extCase.getString("serviceclass");
        if (HRStringUtils.isEmpty(className)) {
            throw new HRDBSBizException("case rule handle is empty, ext case manage id = " + extCaseManage.getLong("id"));
        }
        return getCaseRuleHandle(className);
    }

    public static ICaseRuleHandle getCaseRuleHandle(String className) {
        try {
            return (ICaseRuleHandle) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new HRDBSBizException(e, new ErrorCode("hrbm.caseRuleHandleError", "case rule handle {0} can not be created"),
                className);
        }
    }
}
