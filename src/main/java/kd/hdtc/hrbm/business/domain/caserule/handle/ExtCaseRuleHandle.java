/*
 * Builds the run parameters for extending an existing platform entity from a logic entity, then
 * records the outcome when the run ends. generateRunParamStr loads the logic entity and calls init
 * to resolve the extension target's number, display name and app id into instance fields. It then
 * builds the generation parameters, where initBaseParam and handleBaseParam read those fields,
 * applies per-case tweaks, and serialises everything to JSON. endOperate marks the logic entity as
 * done, refreshes its properties that belong to the current ISV, and saves entity card links.
 * Because the target is held in fields, each instance carries the state of its last
 * generateRunParamStr call.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.servicehelper.ISVServiceHelper;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IEntityCardDomainService;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IBizUnitEntityService;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * description: 拓展规则处理
 */
public class ExtCaseRuleHandle extends AbstractCaseRuleHandle {
    private static final Log LOG = LogFactory.getLog(ExtCaseRuleHandle.class);
    private final ILogicEntityDomainService logicEntityDomainService = ServiceFactory.getService(ILogicEntityDomainService.class);
    private final IPropDomainService propDomainService = ServiceFactory.getService(IPropDomainService.class);
    private final IBizUnitEntityService bizUnitEntityService = kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IBizUnitEntityService.class);
    private final IEntityCardDomainService entityCardDomainService = ServiceFactory.getService(IEntityCardDomainService.class);

    /**
     * Number of the extension target entity; set by init and read by initBaseParam,
     * handleBaseParam and the result map.
     */
    protected String extMetaNumber;
    // 拓展目标实体名称
    protected String extMetaName;
    // 拓展目标实体所属业务应用id
    protected String appId;

    /**
     * Fills the three target fields from the logic entity, so it must run before any code that
     * reads them. The display name comes from MetadataUtils and the app id from
     * EntityMetadataCache, both looked up by the same number.
     */
    protected void init(DynamicObject logicEntityDynamicObject) {
        extMetaNumber = getExtMetadataNumber(logicEntityDynamicObject);
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(extMetaNumber);
        extMetaName = mainEntityType.getDisplayName().getLocaleValue();
        appId = EntityMetadataCache.getDataEntityType(extMetaNumber).getAppId();

    }

    /**
     * 特殊处理
     *
     * @param logicEntityDynamicObject 主数据实体
     * @param caseManageData           案例管理数据
     */
    private void specialHandle(DynamicObject logicEntityDynamicObject, DynamicObject caseManageData, MetadataGenParam metadataGenParam) {
        // The two branches are exclusive, so the attach-entity id is never added for this one
        // logic entity number even when its case is the attach-field case.
        if ("homs_positionbill".equals(logicEntityDynamicObject.getString("number"))) {
            // 岗位编制拓展，所有字段锁定
            metadataGenParam.getFieldParamList().forEach(fieldParam -> fieldParam.getFieldRuleMap().put("Lock", ""));
        } else if (caseManageData.getDynamicObject("extcase").getLong("id") == ExtCaseEnum.PERSON_ATTACH_EXT_FIELD.getId()) {
            // Taken only when the case's extcase id equals PERSON_ATTACH_EXT_FIELD, so the
            // generated fields get the attach-entity id.
            addAttachEntityId(metadataGenParam);
        }
    }

    @Override
    public String generateRunParamStr(DynamicObject caseManageData) {
        DynamicObject logicEntityDynamicObject = logicEntityDomainService.getLogicEntityInfoById(getCaseDataId(caseManageData));

        // Runs before buildMetadataGenParam so the target fields are already set when base
        // parameters are filled.
        init(logicEntityDynamicObject);

        // specialHandle comes after this because it edits the field list built here.
        MetadataGenParam metadataGenParam = buildMetadataGenParam(logicEntityDynamicObject);
        // 特殊处理
        specialHandle(logicEntityDynamicObject, caseManageData, metadataGenParam);

        // Both the logic entity number and name in the result are the extension target's, not the
        // logic entity's own.
        Map<String, Object> result = initResultMap(logicEntityDynamicObject);
        result.put("data", metadataGenParam);
        result.put("bizEntityNumber", extMetaNumber);
        result.put("bizObjNumber", logicEntityDynamicObject.getString("bizobj.number"));
        result.put("mappingRule", "extEntity");
        result.put("appId", appId);
        // Holds the same list object as the one inside data, so both keys show the same fields.
        result.put("fieldList", metadataGenParam.getFieldParamList());

        result.put("logicEntityNumber", extMetaNumber);
        result.put("logicEntityName", extMetaName);
        result.put("isHomGroupData", true);
        return JsonUtils.toStr(result);
    }

    @Override
    public void endOperate(DynamicObject extCaseManageDynamicObject, Map<String, Object> runContextMap) {
        DynamicObject caseData = logicEntityDomainService.getLogicEntityInfoById(getCaseDataId(extCaseManageDynamicObject));
        if (HRObjectUtils.isEmpty(caseData)) {
            LOG.info("CommonCaseRuleHandle.endOperate is end, because caseData is empty");
            return;
        }
        // The status is written and saved before the property refresh, so it stays set even if a
        // later step fails.
        caseData.set("cusstatus", "1");
        logicEntityDomainService.saveLogicEntity(caseData);
        // 更新属性
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(getExtMetadataNumber(caseData));
        // Only properties owned by the current ISV are refreshed, the same filter getPropInfoList
        // uses.
        List<DynamicObject> propInfoList = propDomainService.getPropByEntityIdAndIsv(caseData.getLong("id"), ISVServiceHelper.getISVInfo().getId());
        updateTechPropInfo(propInfoList, mainEntityType);
        propDomainService.batchSaveProp(propInfoList);

        // 保存实体卡片生成信息
        String entityNumber = (String) runContextMap.get("resultEntityNumber");
        // The result entity number comes from the run context and is passed on without a null
        // check.
        saveEntityCardAndRelEntityCard(caseData.getLong("id"), entityNumber);
    }

    /**
     * Kept protected so subclasses can change how the entity card is saved.
     */
    protected void saveEntityCardAndRelEntityCard(long logicEntityId, String metaNumber) {
        entityCardDomainService.saveEntityCardAndRelEntityCard(logicEntityId, metaNumber);
    }

    @Override
    protected void initBaseParam(BaseParam baseParam, DynamicObject caseData) {
        baseParam.setMetadataNumber(extMetaNumber);
        baseParam.setMetadataName(extMetaName);
        baseParam.setType(MetadataGenTypeEnum.EXTEND_METADATA);
    }

    @Override
    protected void handleBaseParam(BaseParam baseParam, DynamicObject logicEntityDy) {
        FormMetadata formMetadata = MetadataUtils.getFormMetadataByNumber(extMetaNumber);
        baseParam.setParentId(formMetadata.getEntityId());
        baseParam.setModelType(formMetadata.getModelType());
        // The business unit is looked up from the target form's entity id and app; it is null when
        // none is found.
        baseParam.setBizUnitId(bizUnitEntityService.getMetadataBizUnit(formMetadata.getEntityId(), formMetadata.getBizappId()).orElse(null));
        baseParam.setAppId(appId);
    }

    @Override
    protected List<DynamicObject> getPropInfoList(Long logicEntityId) {
        return propDomainService.getPropByEntityIdAndIsv(logicEntityId, ISVServiceHelper.getISVInfo().getId());
    }
}
