/*
 * Supplies the entity numbers and form plugin that the template metadata generator in the
 * superclass asks for. A model entity number set in the current task context under
 * "CanInfoEntityNumber" takes priority over the "modelEntityNumber" run parameter. The generated
 * entity number is derived from the model number. When no context value is present, that number is
 * first rewritten from "hcf" to "hom". Filling the generation parameters only registers one form
 * plugin.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

/**
 * hom/can/hcf实体二开逻辑
 */

public class SingleLineHomCanPersonMetadataNewServiceImpl extends HomCanTemplateMetadataNewServiceImpl {

    @Override
    protected String getBizUnitId() {
        return "4Z6CI4AG63HM";
    }

    @Override
    protected String getMetaEntityNumber(String entityNumber) {
        // The metadata entity number is the given entity number, unchanged.
        return entityNumber;
    }

    /**
     * 获取模型实体编码，优先取上下文中的CanInfoEntityNumber
     *
     * @return 实体编码
     */
    @Override
    protected String getModelEntityNumber() {
        // The context value is read once for the null check and again for the result, and it must
        // be a String or the cast fails.
        if (TaskRunContext.get().getContextValue("CanInfoEntityNumber") == null) {
            return getRunParamStrByKey("modelEntityNumber");
        }
        return (String) TaskRunContext.get().getContextValue("CanInfoEntityNumber");
    }

    /**
     * 获取entitynumber
     */
    @Override
    protected String getEntityNumber(String modelEntityNumber) {
        // 实体
        if (TaskRunContext.get().getContextValue("CanInfoEntityNumber") == null) {
            // This rewrite runs only without a context value, so a context-supplied number keeps
            // its case. For example, "HCF_ABC" becomes "hom_abc".
            modelEntityNumber = modelEntityNumber.toLowerCase().replace("hcf", "hom");
        }
        // number长度不可超过23
        if (modelEntityNumber.length() > 23) {
            // Cutting to 23 characters keeps the result at most 25 characters after the suffix. A
            // 30-character number keeps its first 23 characters and then gains "_i".
            modelEntityNumber = modelEntityNumber.substring(0, 23);
        }
        return modelEntityNumber + "_i";
    }

    /**
     * metaDataName is not used here.
     */
    @Override
    protected void fillMetadataGenParam(final MetadataGenParam metadataGenParam, final String metaDataName) {
        // 添加表单插件
        addFormInfo(metadataGenParam);
    }

    private void replaceAdvConApName(final MetadataGenParam metadataGenParam, final String metaDataName) {
        List<ContainerParam> containerParamList = Lists.newArrayListWithCapacity(8);
        ContainerParam flexContainerParam = new ContainerParam();
        flexContainerParam.setName(metaDataName);
        flexContainerParam.setNumber("advconap");
        flexContainerParam.setType("AdvConAp");
        flexContainerParam.setParentNumber("conentpanel");
        flexContainerParam.setIndex(999);
        flexContainerParam.setCollapsible(true);

        Map<String, Object> flexContainerMap = new HashMap<>();
        flexContainerMap.put("Shrink", 0);
        flexContainerParam.setContainerRuleMap(flexContainerMap);

        containerParamList.add(flexContainerParam);
        metadataGenParam.setContainerParamList(containerParamList);

    }

    /**
     * 添加hom的表单插件
     */
    private void addFormInfo(final MetadataGenParam metadataGenParam) {
        List<FormPluginParam> formPluginParamList = Lists.newArrayListWithExpectedSize(10);

        FormPluginParam formPluginParam = new FormPluginParam();
        formPluginParam.setClassName("kd.sdk.hr.hom.formplugin.OnbrdPerInfoSingleComEditPlugin");
        formPluginParam.setDescription("kd.sdk.hr.hom.formplugin.OnbrdPerInfoSingleComEditPlugin");
        formPluginParam.setEnable(Boolean.TRUE);
        formPluginParamList.add(formPluginParam);

        // Sets a new list on the parameters, holding one enabled plugin whose class name doubles
        // as its description.
        metadataGenParam.setFormPluginParamList(formPluginParamList);
    }

}
