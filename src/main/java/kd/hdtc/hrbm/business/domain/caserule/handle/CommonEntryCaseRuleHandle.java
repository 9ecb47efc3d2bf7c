/*
 * Builds the metadata-generation parameters that add a child entry (an entry entity) to the
 * extension metadata of a parent logic entity, and after deployment saves the logic entity,
 * relation, property and card data. generateRunParamStr loads the case's logic entity and returns
 * "" when it has no parent. Otherwise it fills the instance fields extMetaNumber, extMetaName,
 * isv, inheritHisModelTemplate and entryNumber, and buildBaseParam later sets modelType. The base,
 * container, entry and field builders then read these fields, so that call order must be kept.
 * endOperate reloads the logic entity on its own and derives entryNumber again before saving.
 * Every call overwrites the instance fields.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.common.metadatafield.FieldTypeEnum;
import kd.hdtc.hrbm.business.common.metadatafield.handle.IMetaDataFieldHandle;
import kd.hdtc.hrbm.business.common.metadatafield.handle.MetaDataFieldHandleFactory;
import kd.hdtc.hrbm.business.domain.model.IEntityCardDomainService;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityRelEntityService;
import kd.hdtc.hrbm.common.utils.EntryFieldTypeUtil;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IBizUnitEntityService;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.EntryParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.IsvUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.business.service.history.HisModelCommonService;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 个性化元数据治理 分录处理器
 */
public class CommonEntryCaseRuleHandle extends AbstractCaseRuleHandle implements ICaseRuleHandle {
    /**
     * The constant logger.
     */
    private static final Log LOG = LogFactory.getLog(CommonEntryCaseRuleHandle.class);
    /**
     * The logic entity domain service.
     */
    private final ILogicEntityDomainService logicEntityDomainService = ServiceFactory
            .getService(ILogicEntityDomainService.class);
    /**
     * The logic entity rel entity service.
     */
    private final ILogicEntityRelEntityService logicEntityRelEntityService = ServiceFactory
            .getService(ILogicEntityRelEntityService.class);
    /**
     * The entity card domain service.
     */
    private final IEntityCardDomainService entityCardDomainService = ServiceFactory
            .getService(IEntityCardDomainService.class);
    /**
     * The prop domain service.
     */
    private final IPropDomainService propDomainService = ServiceFactory.getService(IPropDomainService.class);
    /**
     * The iBizUnitEntityService
     */
    private final IBizUnitEntityService iBizUnitEntityService = kd.hdtc.hrdbs.business.common.ServiceFactory
            .getService(IBizUnitEntityService.class);
    /**
     * The logic entity info.
     */
    private DynamicObject logicEntityInfo;
    /**
     * The extMetaNumber.
     */
    private String extMetaNumber;
    /**
     * The extMetaName.
     */
    private String extMetaName;
    /**
     * The entry number.
     */
    private String entryNumber;
    /**
     * The isv.
     */
    private String isv;
    /**
     * The model type.
     */
    private String modelType;
    /**
     * The inherit his model template.
     */
    private boolean inheritHisModelTemplate;

    /**
     * 生成处理器所需参数
     *
     * @param caseManageData the case manage data
     * @return the run param json string
     */
    @Override
    public String generateRunParamStr(DynamicObject caseManageData) {
        // Kept in a field because buildContainerParam, buildEntryParam and buildFieldParam all
        // read it.
        logicEntityInfo = logicEntityDomainService.getLogicEntityInfoById(getCaseDataId(caseManageData));
        DynamicObject parentLogicEntityInfo = logicEntityInfo.getDynamicObject("pid");
        // A logic entity with no parent has no metadata to extend, so nothing is built and an
        // empty string is returned.
        if (HRObjectUtils.isEmpty(parentLogicEntityInfo)) {
            return "";
        }
        // Must run before buildMetadataGenParam, which reads extMetaNumber, extMetaName, isv and
        // inheritHisModelTemplate from the fields set here.
        initMetadataInfo(parentLogicEntityInfo);
        // For example, a logic entity number "a.b.myentry" gives entryNumber "myentry". All
        // container keys, the entry key and the table name are built from it.
        setEntryNumber(logicEntityInfo.getString("number"));
        // 构建上下文需要的参数数据 result
        Map<String, Object> result = initResultMap(logicEntityInfo);
        MetadataGenParam metadataGenParam = buildMetadataGenParam(caseManageData);
        result.put("data", metadataGenParam);
        //应用
        result.put("appId", metadataGenParam.getBaseParam()
                .getAppId());
        result.put("mappingRule", "extEntity");
        // Same value as the entry param's entry key, so the consumer of this JSON can find the
        // generated entry.
        result.put("entryKey", entryNumber);
        return JsonUtils.toStr(result);
    }

    /**
     * @param caseData: the case data
     * @return the metadata gen param
     **/
    @Override
    protected MetadataGenParam buildMetadataGenParam(DynamicObject caseData) {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        // The base param must be built first: it sets the modelType field, which
        // buildContainerParam uses to choose the parent container key.
        metadataGenParam.setBaseParam(buildBaseParam());
        metadataGenParam.setContainerParamList(buildContainerParam());
        metadataGenParam.setEntryParamList(buildEntryParam());
        return metadataGenParam;
    }

    /**
     * Build base param base param.
     *
     * @return the base param
     */
    private BaseParam buildBaseParam() {
        // 获取原始标准元包初始数据
        BaseParam baseParam = new BaseParam();
        // Loads the form metadata of the extension metadata. Its entity id becomes the parent id
        // of what is generated.
        FormMetadata formMetadata = MetadataUtils.getFormMetadataByNumber(extMetaNumber);
        baseParam.setMetadataName(extMetaName);
        baseParam.setMetadataNumber(extMetaNumber);
        baseParam.setParentId(formMetadata.getEntityId());
        modelType = formMetadata.getModelType();
        baseParam.setModelType(modelType);
        baseParam.setAppId(formMetadata.getBizappNumber());
        // Falls back to an empty string when no biz unit is found for the form.
        baseParam.setBizUnitId(iBizUnitEntityService.getMetadataBizUnit(formMetadata.getId(), formMetadata.getBizappId()).orElse(""));
        // Defaults to extension metadata. When the parent logic entity's isv is the current isv,
        // normal metadata is generated instead.
        MetadataGenTypeEnum type = MetadataGenTypeEnum.EXTEND_METADATA;
        if (IsvUtils.isCurrentIsv(isv)) {
            type = MetadataGenTypeEnum.NORMAL_METADATA;
        }
        baseParam.setType(type);
        return baseParam;
    }

    /**
     * Build container param list.
     *
     * @return the list
     */
    private List<ContainerParam> buildContainerParam() {
        List<ContainerParam> containerParamList = Lists.newArrayListWithCapacity(8);
        // 构建fp容器
        ContainerParam baseContainerParam = new ContainerParam();
        // Outer flex panel "n_extinfo". It is not collapsible and gets index 999, and the advanced
        // entry container is nested inside it.
        baseContainerParam.setName(ResManager.loadKDString("扩展内容区", "CommonEntryCaseRuleHandle_1", "hdtc-hrbm-business", new Object[0]));
        baseContainerParam.setNumber("n_extinfo");
        baseContainerParam.setType("FlexPanelAp");
        // The parent key depends on the model type: "contentpanel" for BillFormModel, otherwise
        // "conentpanel", spelled as it stands.
        baseContainerParam.setParentNumber("BillFormModel".equals(modelType) ? "contentpanel" : "conentpanel");
        baseContainerParam.setIndex(999);
        baseContainerParam.setCollapsible(false);
        Map<String, Object> containerMap = new HashMap<>();
        containerMap.put("Shrink", 0);
        containerMap.put("Width", "100%");
        baseContainerParam.setContainerRuleMap(containerMap);
        containerParamList.add(baseContainerParam);
        //构建分录容器
        ContainerParam advEntryContainerParam = new ContainerParam();
        // Suffixing keys with entryNumber keeps each entry's containers distinct. For entry
        // "myentry" this gives "adventry_myentry", "advchdpl_myentry" and "advctlbarap_myentry".
        advEntryContainerParam.setNumber("adventry_" + entryNumber);
        advEntryContainerParam.setName(logicEntityInfo.getString("maintitle"));
        advEntryContainerParam.setCollapsible(Boolean.TRUE);
        advEntryContainerParam.setParentNumber(baseContainerParam.getNumber());
        advEntryContainerParam.setType("AdvConAp");
        Map<String, Object> advEntryContainerMap = new HashMap<>();
        advEntryContainerMap.put("Width", "100%");
        advEntryContainerMap.put("BackColor", "#ffffff");
        advEntryContainerMap.put("Style", getTabPageStyleMap());
        advEntryContainerParam.setContainerRuleMap(advEntryContainerMap);
        containerParamList.add(advEntryContainerParam);

        // 构建分录高级面板子容器 子面板
        ContainerParam childPanelContainerParam = new ContainerParam();
        // buildEntryParam places the entry in this child panel by rebuilding the same "advchdpl_"
        // key, so the two strings must stay in sync.
        childPanelContainerParam.setNumber("advchdpl_" + entryNumber);
        childPanelContainerParam.setName(ResManager.loadKDString("高级面板子容器", "CommonEntryCaseRuleHandle_2", "hdtc-hrbm-business", new Object[0]));
        childPanelContainerParam.setParentNumber(advEntryContainerParam.getNumber());
        childPanelContainerParam.setType("AdvConChildPanelAp");
        containerParamList.add(childPanelContainerParam);
        //构建分录高级工具栏 子容器
        ContainerParam toolBarContainerParam = new ContainerParam();
        // The toolbar is a second child of the advanced container, beside the child panel. Its
        // suffix and add-button flag carry the entry number to the generator.
        toolBarContainerParam.setNumber("advctlbarap_" + entryNumber);
        toolBarContainerParam.setName(ResManager.loadKDString("高级面板工具栏", "CommonEntryCaseRuleHandle_3", "hdtc-hrbm-business", new Object[0]));
        toolBarContainerParam.setParentNumber(advEntryContainerParam.getNumber());
        toolBarContainerParam.setType("AdvConToolbarAp");
        toolBarContainerParam.setLocation("");
        toolBarContainerParam.setToolContainerAddButton(true);
        toolBarContainerParam.setSuffix(entryNumber);
        //实体工具栏控制规则
        Map<String, Object> toolContainerMap = new HashMap<>();
        // Comma-separated list of the states in which the toolbar is visible.
        toolContainerMap.put("Visible", "init,new,edit,submit,audit");
        toolBarContainerParam.setContainerRuleMap(toolContainerMap);
        containerParamList.add(toolBarContainerParam);
        return containerParamList;
    }

    /**
     * 处理分录相关数据  构建分录数据
     *
     * @return the list
     */
    private List<EntryParam> buildEntryParam() {
        EntryParam entryParam = new EntryParam();
        entryParam.setEntryName(logicEntityInfo.getString("maintitle"));
        // Must equal the child panel key from buildContainerParam, or the entry has no container
        // to go into.
        entryParam.setContainerNumber("advchdpl_" + entryNumber);
        entryParam.setType("EntryEntity");
        // The table name is "tk_<current isv>_<entryNumber>". endOperate writes the same string to
        // the relation and to every property, so all three must match.
        entryParam.setTableName("tk_" + IsvUtils.getCurrentISV() + "_" + entryNumber);
        entryParam.setEntryKey(entryNumber);
        entryParam.setFieldParamList(buildFieldParam(entryParam, logicEntityInfo));
        // One entry per case, returned as a one-element list that cannot be changed.
        return ImmutableList.of(entryParam);
    }

    /**
     * Build field param list.
     *
     * @param entryParam the entry param
     * @param logicEntityInfo the logic entity info
     * @return the list
     */
    private List<FieldParam> buildFieldParam(EntryParam entryParam, DynamicObject logicEntityInfo) {
        List<FieldParam> fieldParamList = new ArrayList<>(10);

        List<DynamicObject> propInfoList = getPropInfoList(logicEntityInfo.getLong("id"));
        for (DynamicObject field : propInfoList) {
            // The id property is skipped, so it never becomes an entry field.
            if ("id".equals(field.getString("propkey"))) {
                continue;
            }
            String fieldType = field.getString("fieldtype");

            // The field handler is chosen by the property's field type. A property whose handler
            // returns null from initBaseParam is left out.
            IMetaDataFieldHandle metaDataFieldHandle = MetaDataFieldHandleFactory.getMetaDataFieldHandle(fieldType);
            FieldParam fieldParam = metaDataFieldHandle.initBaseParam(field);
            if (fieldParam == null) {
                continue;
            }
            // The field type is converted to its entry-field form. The container number is set to
            // the entry key, which ties the field to the entry and not to a panel.
            fieldParam.setType(EntryFieldTypeUtil.getEntryFieldTypeByFieldType(fieldType));
            fieldParam.setContainerNumber(entryParam.getEntryKey());
            fieldParam.setEntryParam(entryParam);

            fieldParamList.add(fieldParam);
        }
        // 如果是继承关系需要添加隐藏分录字段boid
        if (inheritHisModelTemplate) {
            fieldParamList.add(createEntryBoidFieldParam(entryParam));
        }
        return fieldParamList;

    }

    /**
     * 创建boid字段参数
     *
     * @param entryParam the entry param
     * @return the field param
     */
    private FieldParam createEntryBoidFieldParam(EntryParam entryParam) {
        FieldParam fieldParam = new FieldParam();
        // For entry "myentry" this gives "entryboid_myentry": a bigint entry field marked
        // Invisible in the field rules.
        fieldParam.setNumber("entryboid_" + entryNumber);
        fieldParam.setName("分录boid");
        fieldParam.setType(EntryFieldTypeUtil.getEntryFieldTypeByFieldType(FieldTypeEnum.BIGINTFIELD.getType()));
        fieldParam.setContainerNumber(entryParam.getEntryKey());
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(4);
        fieldRuleMap.put("Invisible", true);
        fieldParam.setFieldRuleMap(fieldRuleMap);
        fieldParam.setEntryParam(entryParam);

        return fieldParam;
    }

    /**
     * 保存分录逻辑实体数据、逻辑实体-实体关联关系数据、逻辑字段以及逻辑实体卡片和逻辑实体-实体卡片关系数据
     *
     * @param extCaseManageDynamicObject the case manage data
     * @param runContextMap 部署元数据时的生成上下文
     */
    @Override
    public void endOperate(DynamicObject extCaseManageDynamicObject, Map<String, Object> runContextMap) {
        // The logic entity is read again from the case, so this method does not depend on the
        // logicEntityInfo field set by generateRunParamStr.
        DynamicObject caseData = logicEntityDomainService.getLogicEntityInfoById(getCaseDataId(extCaseManageDynamicObject));
        if (HRObjectUtils.isEmpty(caseData)) {
            LOG.info("CommonEntryCaseRuleHandle.endOperate is end, because caseData is empty");
            return;
        }
        // Both checks return before anything is saved.
        if (CollectionUtils.isEmpty(runContextMap)) {
            LOG.info("CommonEntryCaseRuleHandle.endOperate is end, because runContextMap is empty");
            return;
        }
        // The status is saved before the parent checks below. A later early return still leaves
        // cusstatus as "1".
        caseData.set("cusstatus", "1");
        logicEntityDomainService.saveLogicEntity(caseData);
        // entryNumber is derived again here because the relation and property table names below
        // read it.
        setEntryNumber(caseData.getString("number"));
        String entityNumber = caseData.getDynamicObject("pid")
                .getString("number");
        if (HRStringUtils.isEmpty(entityNumber)) {
            LOG.info("CommonEntryCaseRuleHandle.saveLogicEntityRel is end, because entityNumber is null");
            return;
        }
        // Without a main entity type for the parent, the relation, properties and cards are not
        // saved.
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityNumber);
        if (mainEntityType == null) {
            LOG.info("CommonEntryCaseRuleHandle.saveLogicEntityRel is end, because mainEntityType is null");
            return;
        }
        saveLogicEntityRel(caseData, mainEntityType);

        List<DynamicObject> propInfoList = propDomainService.getPropInfobyLogicEntityId(caseData.getLong("id"));
        // updateTechPropInfo runs before the table names are set below.
        updateTechPropInfo(propInfoList,mainEntityType);
        for (DynamicObject propDynObj : propInfoList) {
            // Every property of the entry points to the same table name that buildEntryParam used.
            propDynObj.set("table", "tk_" + IsvUtils.getCurrentISV() + "_" + entryNumber);
        }
        propDomainService.batchSaveProp(propInfoList);
        // Saves the card data for this logic entity, keyed by its id, its parent's id and the
        // parent entity number.
        entityCardDomainService.saveEntityCardAndRelEntityCard(caseData.getLong("id"), caseData.getLong("pid.id"),
                entityNumber);
    }

    /**
     * Init metadata info.
     *
     * @param logicEntityInfo the logic entity info
     */
    private void initMetadataInfo(DynamicObject logicEntityInfo) {
        // The argument here is the parent logic entity, so the extension number, inherit flag,
        // name and isv all describe the parent's metadata.
        extMetaNumber = getExtMetadataNumber(logicEntityInfo);
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(extMetaNumber);
        // Read later by buildFieldParam to decide whether to add the hidden boid field.
        inheritHisModelTemplate = HisModelCommonService.getInstance().isInheritHisModelTemplate(extMetaNumber);
        extMetaName = mainEntityType.getDisplayName()
                .getLocaleValue();
        // Compared against the current isv in buildBaseParam to choose between extension and
        // normal metadata.
        isv = logicEntityInfo.getString("isv");
    }

    /**
     * 保存逻辑实体-实体关联关系.
     *
     * @param caseData the case data
     * @param mainEntityType the main entity type
     */
    private void saveLogicEntityRel(DynamicObject caseData, MainEntityType mainEntityType) {
        // The first existing relation is reused and stamped with modifier and modify time. When
        // none exists, a new one is created with logicentity, creator and create time.
        DynamicObject[] logicEntityRels = logicEntityRelEntityService
                .queryLogicEntityRelByLogicEntityId(caseData.getLong("id"));
        DynamicObject logicEntityRel;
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
        // For extension number "x" and entry "myentry" this stores "x.myentry", the entry's path
        // inside the extension metadata.
        logicEntityRel.set("metadatanum", getExtMetadataNumber(caseData.getDynamicObject("pid")) + "." + entryNumber);
        // Stores the parent main entity's display name as a whole, not its locale value.
        logicEntityRel.set("metadataname", mainEntityType.getDisplayName());
        logicEntityRel.set("table", "tk_" + IsvUtils.getCurrentISV() + "_" + entryNumber);
        logicEntityRelEntityService.save(logicEntityRel);
    }

    /**
     * Sets entry number.
     *
     * @param logicEntityNumber the logic entity number
     */
    private void setEntryNumber(String logicEntityNumber) {
        // Keeps the text after the last dot. With no dot, lastIndexOf gives -1, so the whole
        // number is kept: "myentry" stays "myentry".
        entryNumber = logicEntityNumber.substring(logicEntityNumber.lastIndexOf(".") + 1);
    }

    /**
     * Get tab page style map.
     *
     *
     * @return the style map.
     */
    protected Map<String, Object> getTabPageStyleMap() {
        // Builds a nested style map with a bottom margin of 10px. buildContainerParam uses it as
        // the Style rule of the advanced entry container.
        Map<String, Object> styleMap = Maps.newHashMap();
        styleMap.put("_Type_", "Style");
        Map<String, Object> marginMap = Maps.newHashMap();
        marginMap.put("_Type_", "Margin");
        marginMap.put("Bottom", "10px");
        styleMap.put("Margin", marginMap);
        return styleMap;
    }

}
