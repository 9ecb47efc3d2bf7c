/*
 * Adapts the inherited logic-entity case rule for roster data models. Entity card saving becomes a
 * no-op. Before metadata generation, every field loses its list parameter and lock list, anonymous
 * user control is switched on and the attachment panel receives its entity id. The resulting field
 * parameters are then written to the info log as JSON.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle.hr;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.domain.caserule.handle.LogicEntityCaseRuleHandle;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

/**
 * 花名册-业务数据模型动态表单case规则
 */
public class HcfLogicEntityCaseRuleHandle extends LogicEntityCaseRuleHandle {
    private static final Log LOG = LogFactory.getLog(HcfLogicEntityCaseRuleHandle.class);

    /**
     * Overridden with an empty body so the parent flow records no entity card for these nested
     * entities.
     */
    protected void saveEntityCardAndRelEntityCard(long logicEntityId, String metaNumber) {
        // 花名册嵌套实体不需要记录此数据
    }

    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam) {
        // 清除加解密
        metadataGenParam.getFieldParamList().forEach(fieldParam -> {
            // Applied to every field before the permission and attachment steps, so those steps
            // work on fields whose list parameter is null and whose lock list is empty.
            fieldParam.setFieldListParam(null);
            fieldParam.setLockList("");
        });
        // 添加权限控制
        addPermissionControl(metadataGenParam);
        // 设置附件面板的实体ID
        addAttachEntityId(metadataGenParam);
        LOG.info("HcfLogicEntityCaseRuleHandle.fillMetadataGenParam" + JSONObject.toJSON(metadataGenParam.getFieldParamList()));
    }

    /**
     * 添加权限控制并置入元数据生成参数中
     *
     * @param metadataGenParam 元数据生成参数
     */
    protected void addPermissionControl(MetadataGenParam metadataGenParam) {
        // A new map is set on the parameter, so AnonymousUserControl is the only permission
        // control entry it carries afterwards.
        Map<String, Object> permissionControl = Maps.newHashMapWithExpectedSize(16);
        permissionControl.put("AnonymousUserControl", true);
        metadataGenParam.setPermissionControl(permissionControl);
    }

}
