/*
 * Builds the rule for an employee field from its fieldconfig. The parsed map supplies the employee
 * entity name and the bill form id. The entity name is also used as BaseEntityId and is passed to
 * three private helpers that choose the display property, the edit-search property and the
 * referenced-property list. The helpers share one check: for two listed entity ids they use plain
 * paths such as name and empnumber, and for any other value they use paths prefixed with
 * "employee.".
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrbm.business.common.metadatafield.parse.EmployeeMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;

/**
 * 员工字段处理类
 */
public class EmployeeMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    private static final String EMPLOYEE_ENTITY_NAME = "employeeEntityName";

    private static final String BILL_FORM_ID = "billFormId";


    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        if (metaDataFieldParser == null) {
            metaDataFieldParser = new EmployeeMetaDataFieldParser();
        }
        return metaDataFieldParser;
    }

    @Override
    public Map<String, Object> buildFieldRule() {
        // Sized for the six entries put below.
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(8);
        // 将 fieldconfig 字段的值转换为 Map
        String fieldConfig = field.getString("fieldconfig");
        Object content = getMetaDataFieldParser().parseItems(fieldConfig);
        // Returns null when the parsed content is empty; otherwise all six keys are put, even if
        // their values are null.
        if (!ObjectUtils.isEmpty(content)) {
            Map<String, Object> result = (Map<String, Object>) content;
            // 将解析结果放入 fieldRuleMap 中
            fieldRuleMap.put(EMPLOYEE_ENTITY_NAME, result.get(EMPLOYEE_ENTITY_NAME));
            fieldRuleMap.put(BILL_FORM_ID, result.get(BILL_FORM_ID));
            // The same entity name value is stored under two keys, employeeEntityName and
            // BaseEntityId.
            fieldRuleMap.put("BaseEntityId", result.get(EMPLOYEE_ENTITY_NAME));
            fieldRuleMap.put("DisplayProp", getDisplayProp(result.get(EMPLOYEE_ENTITY_NAME)));
            fieldRuleMap.put("EditSearchProp", getEditSearchProp(result.get(EMPLOYEE_ENTITY_NAME)));
            fieldRuleMap.put("RefProps", getRefProps(result.get(EMPLOYEE_ENTITY_NAME)));
            return fieldRuleMap;
        }
        return null;

    }

    /**
     * Returns "name" for the two listed ids and "employee.name" for anything else, including null,
     * because equals is called on the literal.
     */
    private String getDisplayProp(Object employeeEntityName) {
        String displayProp = "employee.name";
        if ("4UR=Z37J/ADF".equals(employeeEntityName) || "4TIJQ7NT8R8S".equals(employeeEntityName)) {
            displayProp = "name";
        }
        return displayProp;

    }

    /**
     * Uses the same split as getDisplayProp: "empnumber" for the two listed ids,
     * "employee.empnumber" otherwise.
     */
    private String getEditSearchProp(Object employeeEntityName) {
        String editSearchProp = "employee.empnumber";
        if ("4UR=Z37J/ADF".equals(employeeEntityName) || "4TIJQ7NT8R8S".equals(employeeEntityName)) {
            editSearchProp = "empnumber";
        }
        return editSearchProp;
    }

    /**
     * Always returns at least two RefProp entries, the employee number first and the name second.
     * Each is a map with _Type_ set to RefProp and a Name path chosen by the same two-id check.
     */
    private List<Map<String, String>> getRefProps(Object employeeEntityName) {
        List<Map<String, String>> refProps = Lists.newArrayListWithCapacity(4);
        Map<String, String> refPropEmpNumberMap = Maps.newHashMapWithExpectedSize(4);
        refPropEmpNumberMap.put("_Type_", "RefProp");
        if ("4UR=Z37J/ADF".equals(employeeEntityName) || "4TIJQ7NT8R8S".equals(employeeEntityName)) {
            refPropEmpNumberMap.put("Name", "empnumber");
        } else {
            refPropEmpNumberMap.put("Name", "employee.empnumber");
        }
        refProps.add(refPropEmpNumberMap);

        Map<String, String> refPropNameMap = Maps.newHashMapWithExpectedSize(4);
        refPropNameMap.put("_Type_", "RefProp");
        if ("4UR=Z37J/ADF".equals(employeeEntityName) || "4TIJQ7NT8R8S".equals(employeeEntityName)) {
            refPropNameMap.put("Name", "name");
        } else {
            refPropNameMap.put("Name", "employee.name");
        }
        refProps.add(refPropNameMap);

        // 对特定实体额外添加编号引用属性
        if ("4TB9NKN5/OU4".equals(employeeEntityName) || "4TIIKY0GQ0WO".equals(employeeEntityName)) {
            Map<String, String> refPropNumberMap = Maps.newHashMapWithExpectedSize(4);
            refPropNumberMap.put("_Type_", "RefProp");
            refPropNumberMap.put("Name", "number");
            refProps.add(refPropNumberMap);
        }


        return refProps;
    }
}
