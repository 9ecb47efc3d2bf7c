/*
 * One operation of a task as the operation row (hrbm_operate) describes it: its number, the class
 * of its service, what to do with rows that already exist, and its own parameters (a JSON object).
 */
package kd.hdtc.hrbm.business.domain.task.bo;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.common.enums.OperateExistRuleEnum;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class OperateBo {
    private final String number;
    private final String serviceClass;
    private final OperateExistRuleEnum operateExistRuleEnum;
    private final Map<String, Object> operateParamMap;

    public OperateBo(DynamicObject operate) {
        this.number = operate.getString("number");
        this.serviceClass = operate.getString("serviceclass");
        this.operateExistRuleEnum = OperateExistRuleEnum.getByCode(operate.getString("existrule"));
        String param = operate.getString("param");
        this.operateParamMap = HRStringUtils.isEmpty(param) ? Collections.emptyMap() : JsonUtils.castType(param, Map.class);
    }

    public String getNumber() {
        return number;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public OperateExistRuleEnum getOperateExistRuleEnum() {
        return operateExistRuleEnum;
    }

    public Map<String, Object> getOperateParamMap() {
        return operateParamMap;
    }
}
