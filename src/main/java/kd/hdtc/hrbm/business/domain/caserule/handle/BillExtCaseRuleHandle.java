/*
 * Produces the run parameters for a case that extends a logic entity into a bill, then records its
 * results when the run ends. generateRunParamStr reads the logic entity and builds metadata
 * parameters. While they are built, handleBaseParam picks the form to inherit from, and
 * buildAppIdAndUnitId sets the app and business unit. The result is serialized to JSON. endOperate
 * receives the run context and marks the logic entity as done. For the entity number the run
 * produced, it then saves the entity relation, property tech info, entity cards and the card and
 * ext-case ranges, in that order.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.extcase.IExtCaseDomainService;
import kd.hdtc.hrbm.business.domain.extcase.ISceneCardConfigDomainService;
import kd.hdtc.hrbm.business.domain.model.IEntityCardDomainService;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityRelDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.business.domain.model.bean.BizModelDataBean;
import kd.hdtc.hrbm.common.enums.BizModelTypeEnum;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.enums.SceneCardConfigEnum;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class BillExtCaseRuleHandle extends AbstractCaseRuleHandle {

    private static final Log LOG = LogFactory.getLog(BillExtCaseRuleHandle.class);
    private static final String APPHOME = "_apphome";
    /**
     * Services are fetched once when the handler is created and shared by every call on the same
     * instance.
     */
    private final ILogicEntityDomainService logicEntityDomainService = ServiceFactory.getService(ILogicEntityDomainService.class);
    private final IPropDomainService propDomainService = ServiceFactory.getService(IPropDomainService.class);
    private final IEntityCardDomainService entityCardDomainService = ServiceFactory.getService(IEntityCardDomainService.class);
    private final ILogicEntityRelDomainService logicEntityRelDomainService = ServiceFactory.getService(ILogicEntityRelDomainService.class);
    private ISceneCardConfigDomainService sceneCardConfigDomainService = ServiceFactory.getService(ISceneCardConfigDomainService.class);
    private IExtCaseDomainService extCaseDomainService = ServiceFactory.getService(IExtCaseDomainService.class);

    @Override
    public String generateRunParamStr(DynamicObject caseManageData) {
        DynamicObject caseDataDy = logicEntityDomainService.getLogicEntityInfoById(getCaseDataId(caseManageData));
        Map<String, Object> result = initResultMap(caseDataDy);
        MetadataGenParam metadataGenParam = buildMetadataGenParam(caseDataDy);
        String metaDataNumber = metadataGenParam.getBaseParam().getMetadataNumber();
        // If the metadata already exists, automatic table naming is cancelled, so a rerun keeps
        // the existing entity's table rather than getting a generated one.
        if (MetadataUtils.isExist(metaDataNumber)) {
            metadataGenParam.getBaseParam().cancelAutoTableName();
        }
        result.put("data", metadataGenParam);
        result.put("bizEntityNumber", metadataGenParam.getBaseParam().getMetadataNumber());
        result.put("bizObjNumber", caseDataDy.getString("bizobj.number"));
        // The mapping rule is fixed as "extEntity" for every case this handler runs.
        result.put("mappingRule", "extEntity");
        result.put("appId", metadataGenParam.getBaseParam().getAppId());
        return JsonUtils.toStr(result);
    }

    @Override
    public void endOperate(DynamicObject extCaseManageDynamicObject, Map<String, Object> runContextMap) {
        DynamicObject caseData = logicEntityDomainService.getLogicEntityInfoById(getCaseDataId(extCaseManageDynamicObject));
        // A missing logic entity or an empty run context ends the method without saving anything.
        if (HRObjectUtils.isEmpty(caseData)) {
            LOG.info("LogicEntityCaseRuleHandle.endOperate is end, because caseData is empty");
            return;
        }

        if (CollectionUtils.isEmpty(runContextMap)) {
            LOG.info("LogicEntityCaseRuleHandle.endOperate is end, because runContextMap is empty");
            return;
        }

        // The status is saved before the entity number is checked. A run that returned no
        // resultEntityNumber therefore still leaves the entity at status "1", with no relations,
        // props or cards written.
        caseData.set("cusstatus", "1");
        logicEntityDomainService.saveLogicEntity(caseData);
        String entityNumber = (String) runContextMap.get("resultEntityNumber");
        if (HRStringUtils.isEmpty(entityNumber)) {
            LOG.info("LogicEntityCaseRuleHandle.saveLogicEntityRel is end, because entityNumber is null");
            return;
        }
        // Relations and properties are resolved against the runtime entity type, so a number that
        // no longer resolves stops here after the status save.
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityNumber);
        if (mainEntityType == null) {
            LOG.info("LogicEntityCaseRuleHandle.saveLogicEntityRel is end, because mainEntityType is null");
            return;
        }
        saveLogicEntityRel(caseData, mainEntityType);

        // Properties of this logic entity are loaded, filled with technical info from the entity
        // type, and written back in one batch.
        List<DynamicObject> propInfoList = propDomainService.getPropInfobyLogicEntityId(caseData.getLong("id"));
        updateTechPropInfo(propInfoList, mainEntityType);
        propDomainService.batchSaveProp(propInfoList);

        // Cards are saved before ranges are updated, so updateCardAndExtCaseRange runs only after
        // every earlier step succeeded.
        saveEntityCardAndRelEntityCard(caseData.getLong("id"), entityNumber);
        updateCardAndExtCaseRange(caseData);
    }

    @Override
    protected void handleBaseParam(BaseParam baseParam, DynamicObject logicEntityDy) {
        String number = logicEntityDy.getString("number");
        // An existing entity is its own parent form. A new one inherits from the form named by its
        // template mapping, and fails if no template is mapped.
        boolean entityIsExists = MetadataUtils.isExist(number);
        FormMetadata formMetadata;
        if (entityIsExists) {
            formMetadata = MetadataUtils.getFormMetadataByNumber(number);
        } else {
            DynamicObject templateMapping = logicEntityDy.getDynamicObject("template");
            if (HRObjectUtils.isEmpty(templateMapping)) {
                throw new HDTCBizException(ResManager.loadKDString("\u672a\u5339\u914d\u5230\u7ee7\u627f\u6a21\u7248\u3002\u8bf7\u67e5\u770b\u5f53\u524d\u903b\u8f91\u5b9e\u4f53\u662f\u5426\u5b58\u5728\u6a21\u7248\u6620\u5c04\u3002",
                    "LogicEntityCaseRuleHandle_0", "hdtc-hrbm-business", new Object[]{}));
            }
            formMetadata = MetadataUtils.getFormMetadataByNumber(templateMapping.getString("template.id"));
        }
        // The model type and parent id always come from whichever form was chosen above.
        baseParam.setModelType(formMetadata.getModelType());
        baseParam.setParentId(formMetadata.getEntityId());
        // buildAppIdAndUnitId sets a business unit from the app home page first. For an existing
        // entity, that unit is then overwritten with the unit of the entity's own metadata, so the
        // order of these two steps decides which unit wins.
        buildAppIdAndUnitId(baseParam, logicEntityDy);
        if (entityIsExists) {
            Optional<String> metadataBizUnit = bizUnitEntityService.getMetadataBizUnit(formMetadata.getId(), formMetadata.getBizappId());
            baseParam.setBizUnitId(metadataBizUnit.get());
        }
    }

    @Override
    protected String getContainNumber() {
        // The abstract handler uses this value as the number of the container for this handler's
        // case.
        return "n_extinfo_fields";
    }

    /**
     * Uses the number of the app that owns the logic entity's business object as the app id. The
     * business unit comes from that app's home page; for app number "abc" the page looked up is
     * "abc_apphome". A missing home page throws instead of leaving the unit unset.
     */
    protected void buildAppIdAndUnitId(BaseParam baseParam, DynamicObject logicEntityDy) {
        DynamicObject bizObjDy = logicEntityDy.getDynamicObject("bizobj");
        String appNumber = bizObjDy.getDynamicObject("app").getString("number");
        baseParam.setAppId(appNumber);
        FormMetadata appHomeMetadata = MetadataUtils.getFormMetadataByNumber(appNumber + APPHOME);
        if (appHomeMetadata == null) {
            throw new HDTCBizException(ResManager.loadKDString("\u672a\u627e\u5230\u529f\u80fd\u5206\u7ec4\u3002\u8bf7\u67e5\u770b\u5f53\u524d\u4e3b\u903b\u8f91\u5b9e\u4f53\u662f\u5426\u5b58\u5728\u529f\u80fd\u5206\u7ec4\u3002",
                "LogicEntityCaseRuleHandle_1", "hdtc-hrbm-business", new Object[]{}));
        }
        Optional<String> metadataBizUnit = bizUnitEntityService.getMetadataBizUnit(appHomeMetadata.getId(), appHomeMetadata.getBizappId());
        baseParam.setBizUnitId(metadataBizUnit.orElseThrow(() -> new HDTCBizException(ResManager.loadKDString("\u672a\u627e\u5230\u529f\u80fd\u5206\u7ec4\u3002\u8bf7\u67e5\u770b\u5f53\u524d\u4e3b\u903b\u8f91\u5b9e\u4f53\u662f\u5426\u5b58\u5728\u529f\u80fd\u5206\u7ec4\u3002",
            "LogicEntityCaseRuleHandle_1", "hdtc-hrbm-business", new Object[]{}))));
    }

    /**
     * Delegates to the entity card service, keyed by the logic entity id and the generated
     * metadata number.
     */
    protected void saveEntityCardAndRelEntityCard(long logicEntityId, String metaNumber) {
        entityCardDomainService.saveEntityCardAndRelEntityCard(logicEntityId, metaNumber);
    }

    private void saveLogicEntityRel(DynamicObject caseData, MainEntityType mainEntityType) {
        logicEntityRelDomainService.saveLogicEntityRel(caseData, mainEntityType);
    }

    /**
     * The business object is wrapped once as a BIZ_OBJ model bean. The same bean drives both the
     * scene card update and the ext-case range update.
     */
    private void updateCardAndExtCaseRange(DynamicObject logicEntityDy) {
        DynamicObject bizObj = logicEntityDy.getDynamicObject("bizobj");

        BizModelDataBean bizModelDataBean = new BizModelDataBean(BizModelTypeEnum.BIZ_OBJ, bizObj);
        // Exactly three person-add scene cards are updated: entry, config and view. The list's
        // expected size of 16 is only a capacity hint.
        List<Long> sceneCardIdList = Lists.newArrayListWithExpectedSize(16);
        sceneCardIdList.add(Long.valueOf(SceneCardConfigEnum.HR_ADD_PERSON_ENTRY_EXT.getId()));
        sceneCardIdList.add(Long.valueOf(SceneCardConfigEnum.HR_ADD_PERSON_CONFIG_EXT.getId()));
        sceneCardIdList.add(Long.valueOf(SceneCardConfigEnum.HR_ADD_PERSON_VIEW_EXT.getId()));
        sceneCardConfigDomainService.updateCardRangeFromBizModelBean(sceneCardIdList, bizModelDataBean);

        // The ext-case range is updated only for the person bill add-entry case.
        extCaseDomainService.updateExtCaseRange(ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT.getId(), bizModelDataBean);
    }
}
