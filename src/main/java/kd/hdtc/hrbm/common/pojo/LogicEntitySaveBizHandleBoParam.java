/*
 * What the logic-entity page hands to the save handles after a logic entity is saved: the extension case
 * (the case id as text), the saved logic entity and the page's parameters.
 */
package kd.hdtc.hrbm.common.pojo;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class LogicEntitySaveBizHandleBoParam {

    private final String extCaseStrValue;

    private final DynamicObject logicEntityDy;

    private final Map<String, Object> params;

    public LogicEntitySaveBizHandleBoParam(String extCaseStrValue, DynamicObject logicEntityDy, Map<String, Object> params) {
        this.extCaseStrValue = extCaseStrValue;
        this.logicEntityDy = logicEntityDy;
        this.params = params;
    }

    public String getExtCaseStrValue() {
        return extCaseStrValue;
    }

    public DynamicObject getLogicEntityDy() {
        return logicEntityDy;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
