/*
 * Concrete account template task: it derives the entity number from the "modelEntityNumber" run
 * parameter and uses it unchanged as the metadata number. It replaces the field list with an empty
 * one and marks the generated form as a template through the base parameter's other-rule map.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

/**
 * hom账号模版元数据管理类
 * 
 */
public class HomCanInfoMetadataNewServiceImpl extends HomCanTemplateMetadataNewServiceImpl {

    @Override
    protected String getBizUnitId() {
        return "4YV/8D+CA3XE";
    }

    @Override
    protected String getMetaEntityNumber(String entityNumber) {
        return entityNumber;
    }

    @Override
    protected String getModelEntityNumber() {
        return getRunParamStrByKey("modelEntityNumber");
    }

    @Override
    protected String getEntityNumber(String modelEntityNumber) {
        // Lower-cases first and then replaces every "hcf", e.g. "HCF_CanInfo" becomes
        // "hom_caninfo".
        return modelEntityNumber.toLowerCase().replace("hcf", "hom");
    }

    @Override
    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam, String metaDataName) {
        List<FieldParam> fieldParamList = Lists.newArrayListWithExpectedSize(10);

        // Discards any fields from the run parameters, so the generated template carries no fields
        // of its own.
        metadataGenParam.setFieldParamList(fieldParamList);

        // 设置其他规则设置为模板
        Map<String, Object> templateMap = Maps.newHashMapWithExpectedSize(16);
        templateMap.put("Template", Boolean.TRUE);
        // Runs after the base parameter is set, and replaces any other-rule map already on it.
        metadataGenParam.getBaseParam().setOtherRuleMap(templateMap);
    }

}
