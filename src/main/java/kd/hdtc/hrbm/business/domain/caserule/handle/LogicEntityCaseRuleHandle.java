/*
 * Builds the run parameters for generating a new ISV entity from a logic entity, and links the
 * logic entity to the generated entity when the run ends. generateRunParamStr loads the logic
 * entity, builds the generation parameters, and adds timeline, permission and attach-entity
 * settings only for the person-attach-entity case. It then fills the result with entity, menu and
 * classify data and lets subclasses adjust it through spaceHandle before JSON output. endOperate
 * marks the logic entity as done, creates or updates its single relation record to the generated
 * entity, and refreshes property data from the generated entity type. The run context must carry
 * resultEntityNumber, or the link, property and card steps are skipped.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IEntityCardDomainService;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.business.domain.model.ITempMappingDomainService;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityRelEntityService;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.TimeLineConfigParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class LogicEntityCaseRuleHandle extends AbstractCaseRuleHandle {
    private static final Log LOG = LogFactory.getLog(LogicEntityCaseRuleHandle.class);
    private final ILogicEntityDomainService logicEntityDomainService = ServiceFactory.getService(ILogicEntityDomainService.class);
    private final ILogicEntityRelEntityService logicEntityRelEntityService = ServiceFactory.getService(ILogicEntityRelEntityService.class);
    private final IPropDomainService propDomainService = ServiceFactory.getService(IPropDomainService.class);
    private final ITempMappingDomainService tempMappingDomainService = ServiceFactory.getService(ITempMappingDomainService.class);
    private final IEntityCardDomainService entityCardDomainService = ServiceFactory.getService(IEntityCardDomainService.class);

    @Override
    public String generateRunParamStr(DynamicObject caseManageData) {
        DynamicObject caseDataDynamicObject = logicEntityDomainService.getLogicEntityInfoById(getCaseDataId(caseManageData));
        Map<String, Object> result = initResultMap(caseDataDynamicObject);
        MetadataGenParam metadataGenParam = buildMetadataGenParam(caseDataDynamicObject);
        // 设置时间线参数
        setTimeLineConfigParam(caseManageData, metadataGenParam);
        result.put("isHomGroupData", true);
        result.put("data", metadataGenParam);
        result.put("mappingRule", "generate_isv_entity");
        result.put("appId", metadataGenParam.getBaseParam().getAppId());
        result.put("bizEntityNumber", caseDataDynamicObject.getDynamicObject("bizobj").getString("number"));
        result.put("logicEntityNumber", caseDataDynamicObject.getString("number"));
        result.put("logicEntityName", caseDataDynamicObject.getString("name"));
        // The classify value is looked up from the logic entity's template id.
        result.put("classify", getPersonClassify(caseDataDynamicObject.getLong("template.id")));
        result.put("fieldList", metadataGenParam.getFieldParamList());
        // Same literal as the PublishApps entry written by addPermission.
        result.put("permPublicBizApp", "1WXBPN7+OHJZ");
        result.put("mulline", caseDataDynamicObject.getBoolean("mulline"));
        result.put("timeline", caseDataDynamicObject.getBoolean("timeline"));
        DynamicObject menuLocal = caseDataDynamicObject.getDynamicObject("menulocal");
        // Menu keys are added only when a menu location is set; the app of that location is read
        // without a null check.
        if (menuLocal != null) {
            result.put("menuLocal",  menuLocal.getDynamicObject("app").getString("number"));
            result.put("menuLocalNumber",  menuLocal.getString("number"));
            result.put("pubMenuLocal",  caseDataDynamicObject.getBoolean("pubmenulocal"));
        }
        // Called last so a subclass can replace or add any key before serialising.
        spaceHandle(result, caseManageData, metadataGenParam);
        return JsonUtils.toStr(result);
    }

    private void setTimeLineConfigParam(DynamicObject caseManageData, MetadataGenParam metadataGenParam) {
        String caseRuleStr = caseManageData.getString("caserule");
        // Applies only to the person-attach-entity case and only when a caserule string is
        // present.
        if(caseManageData.getDynamicObject("extcase").getLong("id") == ExtCaseEnum.PERSON_ATTACH_EXT_ENTITY.getId() && StringUtils.isNotEmpty(caseRuleStr)){
            Map<String, Object> caseRule = (Map<String, Object>) JsonUtils.castType(caseRuleStr, Map.class);
            if (CollectionUtils.isNotEmpty(caseRule)) {
                Object timeLineConfigParam = caseRule.get("timeLineConfig");
                if(timeLineConfigParam != null) {
                    // The timeline config map is written to JSON and read back to convert it into
                    // a TimeLineConfigParam.
                    metadataGenParam.getBaseParam().setTimeLineConfigParam(JsonUtils.castType(JsonUtils.toStr(timeLineConfigParam), TimeLineConfigParam.class));
                }
            }
            // Permission and attach-entity id are added for this case even when caserule holds no
            // timeline config.
            addPermission(metadataGenParam);
            addAttachEntityId(metadataGenParam);
        }
    }

    @Override
    public void endOperate(DynamicObject extCaseManageDynamicObject, Map<String, Object> runContextMap) {
        DynamicObject caseData = logicEntityDomainService.getLogicEntityInfoById(getCaseDataId(extCaseManageDynamicObject));
        if (HRObjectUtils.isEmpty(caseData)) {
            LOG.info("LogicEntityCaseRuleHandle.endOperate is end, because caseData is empty");
            return;
        }
        if (CollectionUtils.isEmpty(runContextMap)) {
            LOG.info("LogicEntityCaseRuleHandle.endOperate is end, because runContextMap is empty");
            return;
        }
        // Saved before the entity number check, so the status is set even when a later early
        // return skips the relation and property steps.
        caseData.set("cusstatus", "1");
        logicEntityDomainService.saveLogicEntity(caseData);
        // 保存逻辑实体关联信息
        String entityNumber = (String) runContextMap.get("resultEntityNumber");
        if (HRStringUtils.isEmpty(entityNumber)) {
            LOG.info("LogicEntityCaseRuleHandle.saveLogicEntityRel is end, because entityNumber is null");
            return;
        }
        // Returns early when no entity type exists for the result number, which skips relation,
        // properties and card.
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityNumber);
        if (mainEntityType == null) {
            LOG.info("LogicEntityCaseRuleHandle.saveLogicEntityRel is end, because mainEntityType is null");
            return;
        }
        saveLogicEntityRel(caseData, mainEntityType);
        // Unlike the extension handler, properties are taken by logic entity id with no ISV
        // filter.
        List<DynamicObject> propInfoList = propDomainService.getPropInfobyLogicEntityId(caseData.getLong("id"));
        updateTechPropInfo(propInfoList, mainEntityType);
        propDomainService.batchSaveProp(propInfoList);
        // 保存实体卡片生成信息
        saveEntityCardAndRelEntityCard(caseData.getLong("id"), entityNumber);
    }

    protected void saveEntityCardAndRelEntityCard(long logicEntityId, String metaNumber) {
        entityCardDomainService.saveEntityCardAndRelEntityCard(logicEntityId, metaNumber);
    }

    /**
     * Each logic entity keeps one relation record: the first existing one is reused and gets
     * modifier fields, otherwise a new one gets creator fields. Either way the metadata number,
     * display name and table alias are overwritten from the generated entity type.
     */
    private void saveLogicEntityRel(DynamicObject caseData, MainEntityType mainEntityType) {
        DynamicObject logicEntityRel;
        DynamicObject[] logicEntityRels = logicEntityRelEntityService.queryLogicEntityRelByLogicEntityId(caseData.getLong("id"));
        if (HRArrayUtils.isEmpty(logicEntityRels)) {
            logicEntityRel = logicEntityRelEntityService.generateEmptyDynamicObject();
            logicEntityRel.set("logicentity", caseData);
            logicEntityRel.set("creator", RequestContext.get().getCurrUserId());
            logicEntityRel.set("createtime", new Date());
        } else {
            logicEntityRel = logicEntityRels[0];
            logicEntityRel.set("modifier", RequestContext.get().getCurrUserId());
            logicEntityRel.set("modifytime", new Date());
        }
        logicEntityRel.set("metadatanum", mainEntityType.getName());
        logicEntityRel.set("metadataname", mainEntityType.getDisplayName());
        logicEntityRel.set("table", mainEntityType.getAlias());
        logicEntityRelEntityService.save(logicEntityRel);
    }

    private void addPermission(MetadataGenParam metadataGenParam) {
        // Holds a single PublishApps entry whose value is a JSON array string, not a list.
        Map<String, Object> permissionDimension = Maps.newHashMapWithExpectedSize(16);
        permissionDimension.put("PublishApps", "[\"1WXBPN7+OHJZ\"]");
        metadataGenParam.setPermissionDimension(permissionDimension);
    }

    /**
     * Protected so subclasses can derive the classify value another way.
     */
    protected String getPersonClassify(Long tempMappingId) {
        return tempMappingDomainService.getPersonClassify(tempMappingId);
    }

    // 扩展点，由子类实现
    protected void spaceHandle(Map<String, Object> result, DynamicObject caseManageData, MetadataGenParam metadataGenParam) {

    }
}
