/*
 * Adapts the logic entity case rule to base-data entities through two overridden hooks of
 * LogicEntityCaseRuleHandle. handleBaseParam fills the base parameters from the logic entity's
 * template mapping and from the home form of the app derived from the entity number. spaceHandle
 * copies the cloud node id from the case rule JSON into the result map.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import com.google.common.base.Splitter;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * 基础资料逻辑实体的操作处理类
 */
public class BaseDataLogicEntityCaseRuleHandle extends LogicEntityCaseRuleHandle {
    private static final Log LOG = LogFactory.getLog(BaseDataLogicEntityCaseRuleHandle.class);
    // 应用首页元数据编码后缀
    private final static String APPHOME = "_apphome";

    /**
     * Throws HDTCBizException when no template mapping, app home form or its business unit is found. The
     * parent id is the template form's entity id. Example: entity number "ab_cd_ef" gives app
     * "cd", whose home form is "cd_apphome" and supplies the business unit.
     */
    @Override
    protected void handleBaseParam(BaseParam baseParam, DynamicObject logicEntityDy) {
        // 父模版id为模版映射（template）的Template.id。
        DynamicObject templateMapping = logicEntityDy.getDynamicObject("template");
        if (HRObjectUtils.isEmpty(templateMapping)) {
            // 未匹配到继承模版。请查看当前逻辑实体是否存在模版映射。
            throw new HDTCBizException(
                ResManager.loadKDString("未匹配到继承模版。请查看当前逻辑实体是否存在模版映射。", "LogicEntityCaseRuleHandle_0",
                    "hdtc-hrbm-business"));
        }
        FormMetadata formMetadata = MetadataUtils.getFormMetadataByNumber(templateMapping.getString("template.id"));
        baseParam.setModelType(formMetadata.getModelType());
        baseParam.setParentId(formMetadata.getEntityId());

        // 设置appId
        String appId = getAppId(logicEntityDy.getString("number"));
        baseParam.setAppId(appId);

        FormMetadata appHomeMetadata =
            MetadataUtils.getFormMetadataByNumber(appId + APPHOME);
        if (appHomeMetadata == null) {
            throw new HDTCBizException(
                    ResManager.loadKDString("未找到功能分组。请查看当前主逻辑实体是否存在功能分组。", "LogicEntityCaseRuleHandle_1",
                        "hdtc-hrbm-business"));
            }
        Optional<String> metadataBizUnit = bizUnitEntityService
            .getMetadataBizUnit(appHomeMetadata.getId(), appHomeMetadata.getBizappId());
        baseParam.setBizUnitId(metadataBizUnit.orElseThrow(() -> new HDTCBizException(
            ResManager.loadKDString("未找到功能分组。请查看当前主逻辑实体是否存在功能分组。", "LogicEntityCaseRuleHandle_1",
                "hdtc-hrbm-business"))));
    }

    @Override
    protected void spaceHandle(Map<String, Object> result, DynamicObject caseManageData,
        MetadataGenParam metadataGenParam) {
        // 云空间
        String caseRule = caseManageData.getString("caserule");
        // The caserule text is parsed as JSON and only cloudNodeId is copied; if that key is
        // absent, null is put.
        Map<String, Object> caseRuleMap = (Map<String, Object>) JsonUtils.castType(caseRule, Map.class);
        result.put("cloudNodeId", caseRuleMap.get("cloudNodeId"));
    }

    /**
     * Splitter trims the parts and drops empty ones. Example: "ab_cd" gives "ab", "ab_cd_ef" gives
     * "cd", and "_ab__cd" gives "ab". A single part or an empty number is logged and yields "", so
     * the home lookup then uses "_apphome".
     */
    private String getAppId(String number) {
        List<String> resultList =
            Splitter.on("_").trimResults().omitEmptyStrings().splitToList(number);
        if (resultList.size() == 2) {
            return resultList.get(0);
        } else if (resultList.size() >= 3) {
            return resultList.get(1);
        } else {
            LOG.info("the number is {}", number);
            return "";
        }
    }
}
