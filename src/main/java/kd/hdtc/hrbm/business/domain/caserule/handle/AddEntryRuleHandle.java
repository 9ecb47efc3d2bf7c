/*
 * Builds the JSON run parameters that tell a metadata generator to add a new entry to an extension
 * form for a logic entity, and records the outcome once the run ends. generateRunParamStr loads
 * the logic entity by the case data id and resolves the extension form through init from the
 * parent "pid". It then assembles a MetadataGenParam from a base part, a chain of five containers,
 * one EntryEntity entry and that entry's field list, and serialises it with a mapping rule and the
 * entry key. endOperate derives the same entry key again, marks the logic entity as customised,
 * saves its link to the generated metadata, points its props at the "tk_" table and saves a
 * relation card. The instance fields extMetaNumber, extMetaName, relLogicEntityNumber and
 * logicEntityNumberSuffix are written during a call and read by the builder methods, so one
 * instance must not serve concurrent calls.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.isv.ISVService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.common.metadatafield.handle.IMetaDataFieldHandle;
import kd.hdtc.hrbm.business.common.metadatafield.handle.MetaDataFieldHandleFactory;
import kd.hdtc.hrbm.business.domain.model.IEntityCardDomainService;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityRelEntityService;
import kd.hdtc.hrbm.common.utils.EntryFieldTypeUtil;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IBizUnitEntityService;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.EntryParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.IsvUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 增加新子实体的操作处理类
 */
public class AddEntryRuleHandle extends AbstractCaseRuleHandle {
    /**
     * Caption-to-value pairs for the change-type combo; ImmutableMap keeps insertion order, so
     * chgTypeRuleMap emits the items in value order "0" to "4".
     */
    private static final Map<String, String> CHG_TYPE_COMBO =
        ImmutableMap.<String, String>builder()
            .put(ResManager.loadKDString("新增", "AddEntryRuleHandle_11", "hdtc-hrbm-business"),
                "0")
            .put(ResManager.loadKDString("更新", "AddEntryRuleHandle_12", "hdtc-hrbm-business"),
                "1")
            .put(ResManager.loadKDString("失效", "AddEntryRuleHandle_13", "hdtc-hrbm-business"),
                "2")
            .put(ResManager.loadKDString("删除", "AddEntryRuleHandle_14", "hdtc-hrbm-business"),
                "3")
            .put(ResManager.loadKDString("不变", "AddEntryRuleHandle_15", "hdtc-hrbm-business"),
                "4")
            .build();

    /**
     * Technical fields added to every generated entry ahead of any custom field, in this order;
     * buildFieldParam makes each one hidden.
     */
    private static final List<String> FIELD_NUMBER_LIST =
        ImmutableList.of("chgtype", "tid", "emid", "aid");

    /**
     * Name templates keyed by the numbers in FIELD_NUMBER_LIST; the %1$s slot takes the
     * before/after word from getLocationName, or nothing when location is neither "1" nor "2".
     */
    private static final Map<String, String> FIELD_NAME =
        ImmutableMap.<String, String>builder()
            .put("chgtype", ResManager.loadKDString("变动%1$s变动类型", "AddEntryRuleHandle_8", "hdtc-hrbm-business"))
            .put("tid", ResManager.loadKDString("变动%1$sid", "AddEntryRuleHandle_5", "hdtc-hrbm-business"))
            .put("emid", ResManager.loadKDString("员工%1$sid", "AddEntryRuleHandle_6", "hdtc-hrbm-business"))
            .put("aid", ResManager.loadKDString("组织分配%1$sid", "AddEntryRuleHandle_7", "hdtc-hrbm-business"))
            .build();

    private final ILogicEntityDomainService logicEntityDomainService =
        ServiceFactory.getService(ILogicEntityDomainService.class);

    private final ILogicEntityRelEntityService logicEntityRelEntityService =
        ServiceFactory.getService(ILogicEntityRelEntityService.class);

    private final IEntityCardDomainService entityCardDomainService =
        ServiceFactory.getService(IEntityCardDomainService.class);

    /**
     * Taken from the hrdbs ServiceFactory rather than the hrbm one used for the other services.
     */
    private final IBizUnitEntityService iBizUnitEntityService =
        kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IBizUnitEntityService.class);

    private static final Log LOG = LogFactory.getLog(AddEntryRuleHandle.class);

    /**
     * Number of the extension form, set by init from the parent logic entity; used as the metadata
     * number and to look up the parent id.
     */
    private String extMetaNumber;

    /**
     * Display name of the extension form in the current locale, set by init.
     */
    private String extMetaName;

    /**
     * Sub logic entity number after its last underscore; feeds the entry key, container numbers
     * and toolbar suffix, and is set by both generateRunParamStr and endOperate.
     */
    private String relLogicEntityNumber;

    /**
     * At most the last four characters of the logic entity number's final segment; only
     * generateRunParamStr sets it, and it goes into the technical field numbers.
     */
    private String logicEntityNumberSuffix;

    private final IPropDomainService propDomainService =
        ServiceFactory.getService(IPropDomainService.class);

    /**
     * 生成扩展元数据的运行参数
     *
     * @param caseManageData 用例数据（动态）
     * @return 扩展元数据json参数
     */
    @Override
    public String generateRunParamStr(DynamicObject caseManageData) {
        DynamicObject logicEntityDynamicObject =
            logicEntityDomainService.getLogicEntityInfoById(getCaseDataId(caseManageData));
        DynamicObject dynamicObject = logicEntityDynamicObject.getDynamicObject("pid");
        // Without a parent logic entity there is no form to extend, so an empty string is returned
        // instead of JSON.
        if (dynamicObject == null) {
            return "";
        }
        // Must run before any parameter is built, because it fills extMetaNumber and extMetaName.
        init(dynamicObject);
        String entryKey = "entry";
        // A missing sub logic entity aborts the call with an exception rather than producing a
        // partial key.
        String subLogicEntityNumber =
            Optional.ofNullable(logicEntityDynamicObject.getDynamicObject("sublogicentity"))
                .map(it -> it.getString("number"))
                .orElseThrow(() -> new HRDBSBizException("can not match sub logic entity"));
        String logicEntityNumber = logicEntityDynamicObject.getString("number");
        // Example: "abc_xyz" gives "xyz"; with no underscore lastIndexOf returns -1, so the whole
        // number is kept.
        relLogicEntityNumber = subLogicEntityNumber.substring(subLogicEntityNumber.lastIndexOf("_") + 1);
        logicEntityNumberSuffix = logicEntityNumber.substring(logicEntityNumber.lastIndexOf("_") + 1);
        // Example: a number ending in "_personinfo" gives "personinfo", which is cut to its last
        // four characters, "info".
        if (logicEntityNumberSuffix.length() > 4) {
            logicEntityNumberSuffix = logicEntityNumberSuffix.substring(logicEntityNumberSuffix.length() - 4);
        }
        // 前，后确定的字符串（a或b）
        String location = getLocation(logicEntityDynamicObject.getString("location"));
        // Example: location "1" and sub number "abc_xyz" give "entry_b_xyz". endOperate rebuilds
        // this key the same way, so both derivations must stay identical.
        entryKey = entryKey + '_' + location + '_' + relLogicEntityNumber;
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        BaseParam baseParam = new BaseParam();
        metadataGenParam.setBaseParam(baseParam);
        baseParam.setMetadataName(extMetaName);
        baseParam.setMetadataNumber(extMetaNumber);
        // The parent id is the id of the extension form's own metadata, loaded again by number in
        // getParentId.
        baseParam.setParentId(getParentId(extMetaNumber));
        FormMetadata formMetadata = MetadataUtils.getFormMetadataByNumber(extMetaNumber);
        baseParam.setModelType(formMetadata.getModelType());
        baseParam.setAppId(formMetadata.getBizappNumber());
        // An empty string is stored when no business unit is found for the form.
        baseParam.setBizUnitId(
            iBizUnitEntityService.getMetadataBizUnit(formMetadata.getId(), formMetadata.getBizappId()).orElse(""));
        // 当前ISV的元数据按普通元数据生成，否则按扩展分录生成
        MetadataGenTypeEnum type = MetadataGenTypeEnum.EXTEND_ENTRY_METADATA;
        if (IsvUtils.isCurrentIsv(dynamicObject.getString("isv"))) {
            type = MetadataGenTypeEnum.NORMAL_METADATA;
        }
        baseParam.setType(type);

        String suffix = this.relLogicEntityNumber;
        // Fills the container list of metadataGenParam; the entry below refers to the innermost
        // panel created there.
        buildContainerParam(logicEntityDynamicObject, suffix, metadataGenParam);
        EntryParam entryParam = new EntryParam();
        entryParam.setEntryName(logicEntityDynamicObject.getString("changetitle"));
        // Must equal the number of the fourth container built in buildContainerParam ("advchdpl_"
        // + location + "_" + suffix), or the entry has no parent.
        entryParam.setContainerNumber("advchdpl_" + location + '_' + suffix);
        entryParam.setType("EntryEntity");
        entryParam.setTableName("tk_" + entryKey);
        entryParam.setEntryKey(entryKey);
        // The immutable list holds the same EntryParam object, so attaching the field list
        // afterwards still reaches the serialised result.
        metadataGenParam.setEntryParamList(ImmutableList.of(entryParam));
        entryParam.setFieldParamList(
            buildFieldParam(entryKey, entryParam, location, logicEntityDynamicObject));

        // Starts from the map initResultMap builds and adds the generator data, the mapping rule
        // name and the entry key that endOperate also derives.
        Map<String, Object> result = initResultMap(logicEntityDynamicObject);
        result.put("data", metadataGenParam);
        result.put("mappingRule", "generate_isv_entry");
        result.put("entryKey", entryKey);
        return JsonUtils.toStr(result);
    }

    /** 根据位置 1或2 获取缩写 b或a。 */
    private String getLocation(String location) {
        if ("1".equals(location)) {
            location = "b";
        } else if ("2".equals(location)) {
            location = "a";
        }
        return location;
    }

    /** 获取前或后的名称 */
    private String getLocationName(String location) {
        // Any other location gives an empty string, so field names simply lack the before/after
        // word.
        String locationName = "";
        if ("1".equals(location)) {
            locationName = ResManager.loadKDString("前", "AddEntryRuleHandle_9", "hdtc-hrbm-business");
        } else if ("2".equals(location)) {
            locationName = ResManager.loadKDString("后", "AddEntryRuleHandle_10", "hdtc-hrbm-business");
        }
        return locationName;
    }

    /**
     * Reads the extension form number from the given parent logic entity, then the form's display
     * name in the current locale.
     */
    private void init(DynamicObject logicEntityDynamicObject) {
        extMetaNumber = getExtMetadataNumber(logicEntityDynamicObject);
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(extMetaNumber);
        extMetaName = mainEntityType.getDisplayName().getLocaleValue();
    }

    /**
     * Builds a chain of containers in which each parent number is the previous container's number.
     * Example with suffix "xyz" and location "b": adventry_xyz under n_extinfo, then advchdpl_xyz,
     * then adventry_b_xyz, and under that both advchdpl_b_xyz, which holds the entry, and the
     * toolbar advctlbarap_b_xyz. Renaming one number breaks the chain.
     */
    private void buildContainerParam(DynamicObject logicEntityDynamicObject, String suffix,
        MetadataGenParam metadataGenParam) {
        // 前后
        String location = getLocation(logicEntityDynamicObject.getString("location"));
        ContainerParam containerParam = new ContainerParam();
        containerParam.setNumber("adventry_" + suffix);
        containerParam.setName(logicEntityDynamicObject.getString("maintitle"));
        containerParam.setCollapsible(Boolean.TRUE);
        containerParam.setParentNumber("n_extinfo");
        containerParam.setType("AdvConAp");
        // Each panel gets a style with a 10px top margin, no grow or shrink, and full width.
        Map<String, Object> containerMap = Maps.newHashMapWithExpectedSize(7);
        containerMap.put("Style", getContainerRuleMap());
        containerMap.put("Grow", 0);
        containerMap.put("Shrink", 0);
        containerMap.put("Width", "100%");
        containerParam.setContainerRuleMap(containerMap);

        ContainerParam childPanelContainerParam = new ContainerParam();
        childPanelContainerParam.setNumber("advchdpl_" + suffix);
        childPanelContainerParam.setParentNumber(containerParam.getNumber());
        childPanelContainerParam.setType("AdvConChildPanelAp");
        childPanelContainerParam
            .setName(ResManager.loadKDString("高级面板子容器", "AddEntryRuleHandle_1", "hdtc-hrbm-business"));

        ContainerParam locationEntryContainerParam = new ContainerParam();
        // 前后排序
        if ("b".equals(location)) {
            locationEntryContainerParam.setIndex(1);
        } else if ("a".equals(location)) {
            locationEntryContainerParam.setIndex(2);
        }
        locationEntryContainerParam.setNumber("adventry_" + location + '_' + suffix);
        locationEntryContainerParam.setName(logicEntityDynamicObject.getString("changetitle"));
        locationEntryContainerParam.setCollapsible(Boolean.TRUE);
        locationEntryContainerParam.setParentNumber(childPanelContainerParam.getNumber());
        locationEntryContainerParam.setType("AdvConAp");
        Map<String, Object> locationEntryContainerMap = Maps.newHashMapWithExpectedSize(7);
        locationEntryContainerMap.put("Style", getContainerRuleMap());
        locationEntryContainerMap.put("Grow", 0);
        locationEntryContainerMap.put("Shrink", 0);
        locationEntryContainerMap.put("Width", "100%");
        locationEntryContainerParam.setContainerRuleMap(locationEntryContainerMap);

        ContainerParam locationChildPanelContainerParam = new ContainerParam();
        locationChildPanelContainerParam.setNumber("advchdpl_" + location + '_' + suffix);
        locationChildPanelContainerParam.setParentNumber(locationEntryContainerParam.getNumber());
        locationChildPanelContainerParam.setType("AdvConChildPanelAp");
        locationChildPanelContainerParam
            .setName(ResManager.loadKDString("高级面板子容器", "AddEntryRuleHandle_1", "hdtc-hrbm-business"));

        ContainerParam toolBarContainerParam = new ContainerParam();
        toolBarContainerParam.setNumber("advctlbarap_" + location + '_' + suffix);
        toolBarContainerParam.setParentNumber(locationEntryContainerParam.getNumber());
        toolBarContainerParam.setType("AdvConToolbarAp");
        toolBarContainerParam.setLocation(location);
        // The toolbar also receives the location letter and the sub entity suffix as separate
        // values and is flagged to offer an add button.
        toolBarContainerParam.setSuffix(relLogicEntityNumber);
        toolBarContainerParam.setToolContainerAddButton(true);
        toolBarContainerParam
            .setName(ResManager.loadKDString("高级面板工具栏", "AddEntryRuleHandle_2", "hdtc-hrbm-business"));
        // Parents are listed before their children.
        metadataGenParam.setContainerParamList(
            ImmutableList.of(containerParam, childPanelContainerParam, locationEntryContainerParam, locationChildPanelContainerParam, toolBarContainerParam));
    }

    /**
     * 将字段参数集合转化为插件参数
     *
     * @param entryKey 扩展分录key
     * @param entryParam 扩展分录
     * @param location 前，后确定的字符串(b,a)
     * @param dynamicObject 用例数据
     * @return 字段参数集合
     */
    private List<FieldParam> buildFieldParam(String entryKey, EntryParam entryParam,
        String location, DynamicObject dynamicObject) {
        // The current ISV id prefixes the technical field numbers; example: prefix "p", location
        // "b", suffix "info" give "p_b_info_tid".
        String prefix = ISVService.getISVInfo().getId();
        String locationName = getLocationName(dynamicObject.getString("location"));
        List<FieldParam> fieldParamList = new ArrayList<>(10);
        // The four technical fields are always hidden; chgtype becomes a combo with the
        // CHG_TYPE_COMBO items, and the other three become bigint fields.
        FIELD_NUMBER_LIST.stream().forEach(fieldNumber -> {
            FieldParam fieldParam = new FieldParam();
            fieldParam.setName(String.format(FIELD_NAME.get(fieldNumber), locationName));
            fieldParam.setNumber(
                prefix + '_' + location + '_' + logicEntityNumberSuffix + '_' + fieldNumber);
            initFieldParam(fieldParam, entryKey, entryParam, Boolean.TRUE);
            if ("chgtype".equals(fieldNumber)) {
                fieldParam.setFieldRuleMap(chgTypeRuleMap());
                fieldParam.setType("ComboFieldEntry");
            } else {
                fieldParam.setType("BigintFieldEntry");
            }
            fieldParamList.add(fieldParam);
        });

        // 处理自定义字段
        List<DynamicObject> propInfoList =
            propDomainService.getAllPropInfoByLogicEntityId(dynamicObject.getLong("id"));
        for (DynamicObject field : propInfoList) {
            // A prop whose key is "id" is never turned into an entry field.
            if ("id".equals(field.getString("propkey"))) {
                continue;
            }
            String fieldType = field.getString("fieldtype");
            IMetaDataFieldHandle metaDataFieldHandle =
                MetaDataFieldHandleFactory.getMetaDataFieldHandle(fieldType);
            FieldParam fieldParam = metaDataFieldHandle.initBaseParam(field);
            // A handler that returns null for a prop means that prop is left out of the entry.
            if (fieldParam == null) {
                continue;
            }
            // The prop's field type is mapped to its entry-field counterpart before the field is
            // attached to the entry.
            fieldParam.setType(EntryFieldTypeUtil.getEntryFieldTypeByFieldType(fieldType));
            initFieldParam(fieldParam, entryKey, entryParam, Boolean.FALSE);
            fieldParamList.add(fieldParam);
        }
        return fieldParamList;
    }

    /**
     * Places the field in the entry's container, keeps a back reference to the entry and sets its
     * visibility.
     */
    private void initFieldParam(FieldParam fieldParam, String entryKey, EntryParam entryParam,
        boolean invisible) {
        fieldParam.setContainerNumber(entryKey);
        fieldParam.setEntryParam(entryParam);
        fieldParam.setInvisible(invisible);
    }

    private String getParentId(String number) {
        return MetadataUtils.getFormMetadataByNumber(number).getId();
    }

    /**
     * 执行完毕后执行此方法。
     *
     * @param extCaseManageDynamicObject 用例管理数据
     * @param runContextMap runContextMap
     */
    @Override
    public void endOperate(DynamicObject extCaseManageDynamicObject,
        Map<String, Object> runContextMap) {
        // Returns quietly when the logic entity or the run context is missing; runContextMap is
        // only checked for emptiness and is never read.
        DynamicObject caseData =
            logicEntityDomainService.getLogicEntityInfoById(getCaseDataId(extCaseManageDynamicObject));
        if (HRObjectUtils.isEmpty(caseData)) {
            LOG.info("LogicEntityCaseRuleHandle.endOperate is end, because caseData is empty");
            return;
        }
        if (CollectionUtils.isEmpty(runContextMap)) {
            LOG.info("LogicEntityCaseRuleHandle.endOperate is end, because runContextMap is empty");
            return;
        }
        String entryKey = "entry";
        // Derives the entry key the same way generateRunParamStr did, so the relation and the prop
        // tables point at the entry that was generated.
        String subLogicEntityNumber =
            Optional.ofNullable(caseData.getDynamicObject("sublogicentity"))
                .map(it -> it.getString("number"))
                .orElseThrow(() -> new HRDBSBizException("can not match sub logic entity"));
        relLogicEntityNumber = subLogicEntityNumber.substring(subLogicEntityNumber.lastIndexOf("_") + 1);
        // 前，后确定的字符串（b或a）
        String location = getLocation(caseData.getString("location"));
        entryKey = entryKey + '_' + location + '_' + relLogicEntityNumber;
        // 更新逻辑实体的定制状态
        caseData.set("cusstatus", "1");
        logicEntityDomainService.saveLogicEntity(caseData);
        String entityNumber = caseData.getDynamicObject("bizobj").getString("number");
        if (HRStringUtils.isEmpty(entityNumber)) {
            LOG.info("LogicEntityCaseRuleHandle.saveLogicEntityRel is end, because entityNumber is null");
            return;
        }
        // The relation's display name comes from the bizobj's main entity type, not from the
        // extension form.
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityNumber);
        if (mainEntityType == null) {
            LOG.info("LogicEntityCaseRuleHandle.saveLogicEntityRel is end, because mainEntityType is null");
            return;
        }
        // 保存逻辑实体关联元数据
        saveLogicEntityRel(caseData, mainEntityType, entryKey);
        // Uses getPropInfobyLogicEntityId, a different query from the
        // getAllPropInfoByLogicEntityId call used to build the fields.
        List<DynamicObject> propInfoList =
            propDomainService.getPropInfobyLogicEntityId(caseData.getLong("id"));
        // updateTechPropInfo runs first; the loop then points every returned prop at tk_<entryKey>
        // before one batch save.
        updateTechPropInfo(propInfoList, mainEntityType);
        for (DynamicObject propDynObj : propInfoList) {
            propDynObj.set("table", "tk_" + entryKey);
        }
        propDomainService.batchSaveProp(propInfoList);
        // The related id is the parent logic entity ("pid.id").
        saveEntityRelCard(caseData.getLong("id"), caseData.getLong("pid.id"));
    }

    /**
     * 保存实体关联卡片
     *
     * @param logicEntityId 逻辑实体id
     * @param relLogicEntityId 关联逻辑实体id
     */
    protected void saveEntityRelCard(long logicEntityId, long relLogicEntityId) {
        this.entityCardDomainService.saveEntityRelCard(logicEntityId, relLogicEntityId);
    }

    /**
     * Updates the first existing relation of the logic entity, setting modifier and time, or
     * creates one with creator and time. In both cases the metadata number becomes the extension
     * form number plus "." plus the entry key, and the table becomes "tk_" plus the entry key.
     */
    private void saveLogicEntityRel(DynamicObject caseData, MainEntityType mainEntityType,
        String entryKey) {
        DynamicObject[] logicEntityRels =
            logicEntityRelEntityService.queryLogicEntityRelByLogicEntityId(caseData.getLong("id"));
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
        logicEntityRel.set("metadatanum",
            getExtMetadataNumber(caseData.getDynamicObject("pid")) + '.' + entryKey);
        logicEntityRel.set("metadataname", mainEntityType.getDisplayName());
        logicEntityRel.set("table", "tk_" + entryKey);
        logicEntityRelEntityService.save(logicEntityRel);
    }

    /**
     * Each pair becomes an item such as {"_Type": "ComboItem", "Value": "0", "Caption":
     * <caption>}, collected under "Items".
     */
    private Map<String, Object> chgTypeRuleMap() {
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(8);
        List<Map<String, Object>> itemsMap = Lists.newArrayListWithExpectedSize(CHG_TYPE_COMBO.size());
        CHG_TYPE_COMBO.forEach((caption, value) -> {
            Map<String, Object> map = Maps.newHashMapWithExpectedSize(4);
            map.put("_Type", "ComboItem");
            map.put("Value", value);
            map.put("Caption", caption);
            itemsMap.add(map);
        });

        fieldRuleMap.put("Items", itemsMap);
        return fieldRuleMap;
    }

    /**
     * A new map on each call, so no two containers share one style object.
     */
    private Map<String, Object> getContainerRuleMap() {
        Map<String, Object> containerRuleMap = new HashMap<>();
        containerRuleMap.put("_Type_", "Style");
        Map<String, Object> margin = new HashMap<>();
        margin.put("_Type_", "Margin");
        margin.put("Top", "10px");
        containerRuleMap.put("Margin", margin);
        return containerRuleMap;
    }

}
