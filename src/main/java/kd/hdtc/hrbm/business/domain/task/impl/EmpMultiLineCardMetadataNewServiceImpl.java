/*
 * Configures how the multi-line personal-info form metadata is generated, by overriding hooks of
 * PersonInfoMetadataNewServiceImpl. fillMetadataGenParam fills the shared MetadataGenParam with
 * one form plugin, two operations, one save button, list info and a permission dimension, and then
 * passes it to the parent implementation. The metadata entity number is built from the source
 * entity number by appending "_e". Apart from the two operations, it differs from the single-line
 * class only in its context key, "empMultiEntityNumber", and in having no container handling.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.id.ID;
import kd.hdtc.hrbm.business.domain.task.tools.impl.NumberGenerateDomainServiceImpl;
import kd.hdtc.hrdbs.common.pojo.metadata.ButtonParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.OperationParam;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * description:批量个人信息单据
 *
 */
public class EmpMultiLineCardMetadataNewServiceImpl extends PersonInfoMetadataNewServiceImpl {
    /**
     * The only form plugin class that addFormPlugin registers; the same string is also used as the
     * plugin's description.
     */
    private static final String PLUGIN = "kd.sdk.hr.hspm.formplugin.reform.employee.pc.MyFileCommonAttPlugin";

    @Override
    protected String getBizUnitId() {
        return "2MG4CM82QBD9";
    }

    @Override
    protected String getAddContextKey() {
        return "empMultiEntityNumber";
    }

    @Override
    protected String getMetaEntityNumber(String entityNumber) {
        // The anonymous generator supplies a single rule under the empty-string key, which appends
        // "_e". The result is read first by the source number and then by that same empty key, so
        // both keys must stay in step with getMulFunc for the lookup to find the generated number.
        Map<String, String> map =
            new NumberGenerateDomainServiceImpl() {

                @Override
                protected Map<String, Function<String, String>> getMulFunc() {
                    return Collections.singletonMap("", number -> number + "_e");
                }
            }.generateMulBySourceNumber(Collections.singleton(entityNumber))
                .get(entityNumber);
        return map.get("");
    }

    @Override
    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam) {
        // The subclass settings are applied first and the parent call comes last, so anything the
        // parent writes to the same param happens after these values are in place.
        addFormPlugin(metadataGenParam);
        addOperation(metadataGenParam);
        addButtonParam(metadataGenParam);
        addListInfo(metadataGenParam);
        addPermission(metadataGenParam);
        super.fillMetadataGenParam(metadataGenParam);
    }

    //添加操作
    private void addOperation(MetadataGenParam metadataGenParam) {
        List<OperationParam> operationParamList = Lists.newArrayListWithExpectedSize(10);
        // Both operations use the same op plugin class and the "donothing" operation type; they
        // differ only in their key and name constant.
        operationParamList.add(initOprationParam("abandon", ABANDON_OP_NAME,
            "kd.sdk.hr.hspm.opplugin.reform.EmployeeAuditCommonOP", "donothing"));
        operationParamList.add(initOprationParam("modifyatt", MODIFY_OP_NAME,
            "kd.sdk.hr.hspm.opplugin.reform.EmployeeAuditCommonOP", "donothing"));
        metadataGenParam.setOperationParamList(operationParamList);
    }

    //添加按钮
    private void addButtonParam(MetadataGenParam metadataGenParam) {
        List<ButtonParam> buttonParams = Lists.newArrayListWithExpectedSize(10);
        buttonParams.add(initButtonParam("bar_save", "saveatt", SAVE_OP_NAME, "save", "init,new,edit"));
        metadataGenParam.setButtonParamList(buttonParams);
    }

    /**
     * Each call makes a fresh string id with ID.genStringId, so running generation again gives the
     * operations new ids. The type is always "Operation". When plugin is empty, no plugin list is
     * set at all.
     */
    private OperationParam initOprationParam(String key, String opName, String plugin, String operationType) {
        OperationParam operationParam = new OperationParam();
        operationParam.setId(ID.genStringId());
        operationParam.setKey(key);
        operationParam.setName(opName);
        operationParam.setOperationType(operationType);
        operationParam.setType("Operation");
        if (HRStringUtils.isNotEmpty(plugin)) {
            // The plugin is described as a generic key/value map: "_Type_" marks it as a Plugin,
            // it is inherited and enabled, and its class name doubles as its description.
            Map<String, Object> pluginMap = new HashMap<>();
            pluginMap.put("_Type_", "Plugin");
            pluginMap.put("Inherit", Boolean.TRUE);
            pluginMap.put("ClassName", plugin);
            pluginMap.put("Description", plugin);
            pluginMap.put("Enabled", Boolean.TRUE);
            operationParam.setPluginList(Lists.newArrayList(pluginMap));
        }
        return operationParam;
    }

    private void addPermission(MetadataGenParam metadataGenParam) {
        Map<String, Object> permissionDimension = Maps.newHashMapWithExpectedSize(16);
        // The value is a JSON array written as a single string, not a Java list. The single-line
        // class uses the same two entries.
        permissionDimension.put("PublishApps",
            "[\"2ZK3NJ2OQYKX\",\"4NM1LD1FM+OC\"]");
        metadataGenParam.setPermissionDimension(permissionDimension);
    }

    private void addFormPlugin(MetadataGenParam metadataGenParam) {
        List<FormPluginParam> formPluginParamList = Lists.newArrayListWithExpectedSize(10);
        // The loop runs over a one-element list. Adding more class names to that list would
        // register each one with the same enabled settings.
        for (String plugin : Lists.newArrayList(PLUGIN)) {
            FormPluginParam formPluginParam = new FormPluginParam();
            formPluginParam.setClassName(plugin);
            formPluginParam.setDescription(plugin);
            formPluginParam.setEnable(Boolean.TRUE);
            formPluginParamList.add(formPluginParam);
        }
        metadataGenParam.setFormPluginParamList(formPluginParamList);
    }

}
