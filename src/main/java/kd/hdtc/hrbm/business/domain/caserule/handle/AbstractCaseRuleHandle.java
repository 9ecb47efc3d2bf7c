/*
 * Base handler that turns a case record into a MetadataGenParam and marks the record finished
 * after processing. buildMetadataGenParam first fills the base parameters: number and name, then
 * app, function group and parent metadata, chosen from the published extension metadata or else
 * the template mapping. It then converts each property row into a field parameter through
 * MetaDataFieldHandleFactory. Hook methods left empty here let subclasses adjust each field and
 * the finished parameter. The isMulline flag is set during the build and read while fields are
 * filled, so the two calls share instance state.
 */
package kd.hdtc.hrbm.business.domain.caserule.handle;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.common.metadatafield.FieldTypeEnum;
import kd.hdtc.hrbm.business.common.metadatafield.handle.IMetaDataFieldHandle;
import kd.hdtc.hrbm.business.common.metadatafield.handle.MetaDataFieldHandleFactory;
import kd.hdtc.hrbm.business.common.metadatafield.parse.AssistantMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrbm.business.domain.extcase.entity.IExtCaseManageEntityService;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IBizUnitEntityService;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldListParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p> 案例规则处理的抽象基类，子类可按需复写其中的方法
 */
public abstract class AbstractCaseRuleHandle implements ICaseRuleHandle {


    private static final Log LOG = LogFactory.getLog(AbstractCaseRuleHandle.class);

    private final IExtCaseManageEntityService iExtCaseManageEntityService = ServiceFactory.getService(IExtCaseManageEntityService.class);

    public final IBizUnitEntityService bizUnitEntityService = kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IBizUnitEntityService.class);

    private final IPropDomainService propDomainService = ServiceFactory.getService(IPropDomainService.class);

    /**
     * Set from the case's "mulline" flag in buildMetadataGenParam. List-column parameters are
     * added only when it is true, and a null value counts as false.
     */
    protected Boolean isMulline;
    /**
     * 业务处理完成以后的回调
     *
     * @param id
     * @param runContextMap
     */
    @Override
    public void callback(long id, Map<String, Object> runContextMap) {
        // endOperate receives the record before its status changes. After it returns, cusstatus is
        // set to "1" and the record is saved.
        DynamicObject dynamicObject = iExtCaseManageEntityService.queryExtCaseManageById(id);
        endOperate(dynamicObject, runContextMap);
        dynamicObject.set("cusstatus", "1");
        iExtCaseManageEntityService.save(dynamicObject);
    }

    /**
     * 构造元数据服务参数对象
     *
     * @param caseData
     */
    protected MetadataGenParam buildMetadataGenParam(DynamicObject caseData) {
        MetadataGenParam metadataGenParam = new MetadataGenParam();

        BaseParam baseParam = new BaseParam();
        metadataGenParam.setBaseParam(baseParam);
        metadataGenParam.setFieldParamList(new ArrayList<>());
        // initBaseParam sets number, name and type. handleBaseParam then adds model type, app,
        // function group and parent id.
        initBaseParam(baseParam, caseData);

        handleBaseParam(baseParam, caseData);
        List<DynamicObject> propInfoList = getPropInfoList(caseData.getLong("id"));
        // isMulline must be assigned before fillMetadataGenFieldParam, which reads it for every
        // field.
        isMulline = caseData.getBoolean("mulline");
        fillMetadataGenFieldParam(metadataGenParam, propInfoList);
        // The empty hook runs last, so an override sees the complete field list.
        fillMetadataGenParam(metadataGenParam);
        return metadataGenParam;
    }

    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam) {

    }

    /**
     * 构建历史模型配置字段参数对象
     *
     * @return
     */
    protected FieldParam getHisModelConfigFieldParam() {
        FieldParam fieldParam = new FieldParam();
        fieldParam.setNumber("hismodelconfigap");
        fieldParam.setType(FieldTypeEnum.HISMODELCONFIG.getType());
        fieldParam.setContainerNumber("historyfieldsetpanelap");
        fieldParam.setName("历史模型配置");

        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(4);
        // The rule map carries a single entry, modelType set to "1".
        fieldRuleMap.put("modelType", "1");

        fieldParam.setFieldRuleMap(fieldRuleMap);
        return fieldParam;
    }

    protected final Map<String, Object> initResultMap(DynamicObject caseDataDynamicObject) {
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(16);
        // The map starts with the entity name of the case object and its id under fixed keys,
        // sized for further entries.
        paramMap.put("baseDatatype", caseDataDynamicObject.getDataEntityType().getName());
        paramMap.put("bizModelId", caseDataDynamicObject.getLong("id"));
        return paramMap;
    }
    protected List<DynamicObject> getPropInfoList(Long logicEntityId) {
        return this.propDomainService.getPropByEntityIdAndExtends(logicEntityId);
    }



    /**
     * 初始化基本参数
     *
     * @param baseParam
     */
    protected void initBaseParam(BaseParam baseParam, DynamicObject caseData) {
        baseParam.setMetadataNumber(caseData.getString("number"));
        baseParam.setMetadataName(caseData.getString("name"));
        baseParam.setType(MetadataGenTypeEnum.NORMAL_METADATA);
    }

    /**
     * 处理基本参数
     *
     * @param baseParam
     * @param logicEntityDy
     */
    protected void handleBaseParam(BaseParam baseParam, DynamicObject logicEntityDy) {
        String metaDataNumber = getExtMetadataNumber(logicEntityDy);
        DynamicObject templateMapping = logicEntityDy.getDynamicObject("template");
        String bizUnit = null;
        AbstractMetadata formMetadata;
        String parentId;
        String appId = null;
        // The metadata number is extmetanum, or "number" when extmetanum is blank. If metadata
        // with that number already exists, its settings are reused. Otherwise the template mapping
        // must be present.
        if (HRStringUtils.isNotEmpty(metaDataNumber)) {
            if (MetadataUtils.isExist(metaDataNumber)) {
                // 如果已经发布了,直接获取对应的参数
                formMetadata = MetadataUtils.getMetadataByNumber(metaDataNumber);
                parentId = formMetadata.getParentId();
                appId = formMetadata.getBizappId();
                // 父元数据存在时使用父元数据的应用
                AbstractMetadata parentMetadata = MetadataDao.readRuntimeMeta(parentId, MetaCategory.Form);
                if(parentMetadata != null) {
                    appId = parentMetadata.getBizappId();
                }
                // 获取元数据id,查功能分组
                Optional<String> metadataBizUnit = bizUnitEntityService.getMetadataBizUnit(formMetadata.getId(), formMetadata.getBizappId());
                // The function group is looked up with the metadata id and the metadata's own app
                // id, not the parent's.
                bizUnit = metadataBizUnit.orElse(null);
            } else if (HRObjectUtils.isEmpty(templateMapping)) {
                throw new HDTCBizException(
                        ResManager.loadKDString("未匹配到继承模版。请查看当前逻辑实体是否存在模版映射。", "LogicEntityCaseRuleHandle_0", "hdtc-hrbm-business"));
            } else {
                // The function group comes from the "bizunit" JSON text of the "pid" object, using
                // its "id" key. It stays null when that text is empty.
                DynamicObject mainEntity = logicEntityDy.getDynamicObject("pid");
                if(HRStringUtils.isNotEmpty(mainEntity.getString("bizunit"))){
                    Map bizUnitMap = JsonUtils.castType(mainEntity.getString("bizunit"), Map.class);
                    bizUnit = (String) bizUnitMap.get("id");
                }
                // 如果没有发布,使用映射的模版值
                formMetadata = MetadataUtils.getMetadataByNumber(templateMapping.getString("template.id"));
                // The template form itself becomes the parent, so the generated metadata extends
                // the template.
                parentId = formMetadata.getId();
                appId = formMetadata.getBizappId();
            }
        } else {
            // Same as the unpublished branch above. With no metadata number, a template mapping is
            // always required.
            if (HRObjectUtils.isEmpty(templateMapping)) {
                throw new HDTCBizException(
                        ResManager.loadKDString("未匹配到继承模版。请查看当前逻辑实体是否存在模版映射。", "LogicEntityCaseRuleHandle_0", "hdtc-hrbm-business"));
            }
            DynamicObject mainEntity = logicEntityDy.getDynamicObject("pid");
            if(HRStringUtils.isNotEmpty(mainEntity.getString("bizunit"))){
                Map bizUnitMap = JsonUtils.castType(mainEntity.getString("bizunit"), Map.class);
                bizUnit = (String) bizUnitMap.get("id");
            }
            // 如果没有发布,使用映射的模版值
            formMetadata = MetadataUtils.getMetadataByNumber(templateMapping.getString("template.id"));
            parentId = formMetadata.getId();
            appId = formMetadata.getBizappId();
        }
        // Every branch must end with a function group, otherwise the build stops here with an
        // exception.
        if (HRStringUtils.isEmpty(bizUnit)) {
            throw new HDTCBizException(
                ResManager.loadKDString("未找到功能分组。请查看当前主逻辑实体是否存在功能分组。", "LogicEntityCaseRuleHandle_1", "hdtc-hrbm-business"));
        }
        baseParam.setModelType(formMetadata.getModelType());
        // appId holds an id, but the base parameter is given the app number.
        baseParam.setAppId(BizAppServiceHelp.getAppNumByAppId(appId));
        baseParam.setBizUnitId(bizUnit);
        baseParam.setParentId(parentId);
    }


    /**
     * 获取继承单据的使用的元数据
     * @param logicEntityDynamicObject
     * @return
     */
    protected String getExtMetadataNumber(DynamicObject logicEntityDynamicObject) {
        String extMetaNumber = logicEntityDynamicObject.getString("extmetanum");
        if (StringUtils.isBlank(extMetaNumber)) {
            extMetaNumber = logicEntityDynamicObject.getString("number");
        }
        return extMetaNumber;
    }

    /**
     * 更新技术实体信息
     * @param propInfoList
     * @param mainEntityType
     */
    protected void updateTechPropInfo(List<DynamicObject> propInfoList, MainEntityType mainEntityType) {
        Map<String, IDataEntityProperty> allFields = mainEntityType.getAllFields();
        for (DynamicObject dynamicObject : propInfoList) {
            String number = dynamicObject.getString("propkey");
            IDataEntityProperty iDataEntityProperty = allFields.get(number);
            // tablefield takes the alias of the field with the same key. Keys not found in the
            // entity leave it unchanged.
            if (iDataEntityProperty != null) {
                dynamicObject.set("tablefield", iDataEntityProperty.getAlias());
            }
            // The row with key "id" is marked as a core property, and its tablefield is set to the
            // primary key's alias.
            if ("id".equals(number)) {
                dynamicObject.set("coreprop", Boolean.TRUE);
                dynamicObject.set("tablefield", mainEntityType.getPrimaryKey().getAlias());
            }
            dynamicObject.set("table", mainEntityType.getAlias());
            dynamicObject.set("cusstatus", "1");
            String fieldType = dynamicObject.getString("fieldtype");
            // multilang is true only for the multi-language text type and is reset to false for
            // every other type.
            if (fieldType.equals(FieldTypeEnum.MULILANGTEXTFIELD.getType())) {
                dynamicObject.set("multilang", Boolean.TRUE);
            } else {
                dynamicObject.set("multilang", Boolean.FALSE);
            }
        }
    }

    public void fillMetadataGenFieldParam(MetadataGenParam metadataGenParam, List<DynamicObject> propDyList) {
        for (DynamicObject datum : propDyList) {
            IMetaDataFieldHandle metaDataFieldHandle = MetaDataFieldHandleFactory.getMetaDataFieldHandle(datum.getString("fieldtype"));
            // 将字段添加到pagecontrols中
            FieldParam fieldParam = metaDataFieldHandle.initBaseParam(datum, getContainNumber());
            if (fieldParam != null) {
                fillFieldParam(fieldParam, datum);
                if(isMulline != null && isMulline) {
                    FieldListParam fieldListParam = new FieldListParam();
                    String fieldNumber = datum.getString("propkey");
                    String fieldName = datum.getString("name");
                    String fieldType = datum.getString("fieldtype");
                    // 列表属性值处理
                    if (HRStringUtils.equals(fieldType, "BasedataPropField")) {
                        String fieldConfig = datum.getString("fieldconfig");
                        IMetaDataFieldParser<Map<String, Object>> metaDataFieldParser = new AssistantMetaDataFieldParser();
                        Map<String, Object> result = metaDataFieldParser.parseItems(fieldConfig);
                        fieldListParam.setFieldListNumber(result.get("baseDataNumber") + "." + result.get("baseDataPropNumber"));
                    } else if (HRStringUtils.equals(fieldType, "BasedataField")) {
                        fieldListParam.setFieldListNumber(fieldNumber + "." + "name");
                    } else {
                        fieldListParam.setFieldListNumber(fieldNumber);
                    }
                    fieldListParam.setFieldListName(fieldName);
                    fieldListParam.setSchemeFilter(true);
                    fieldListParam.setTableHeader(true);
                    fieldParam.setFieldListParam(fieldListParam);
                }
                metadataGenParam.getFieldParamList().add(fieldParam);
            }
            // 构造表格,卡片
            metaDataFieldHandle.initBasePanel(datum, metadataGenParam);
        }
    }

    protected void fillFieldParam(FieldParam fieldParam, DynamicObject field) {

    }



    protected String getContainNumber() {
        return "fs_baseinfo";
    }


    /**
     * 添加附件实体Id
     * @param metadataGenParam
     */
    protected  void addAttachEntityId(MetadataGenParam metadataGenParam){
        String metadataNumber = metadataGenParam.getBaseParam().getMetadataNumber();
        AbstractMetadata formMetadata = null;
        // The attachment entity id is filled only when metadata with this number already exists.
        // The add-attachment flag is set on every attachment panel either way.
        if (MetadataUtils.isExist(metadataNumber)) {
            formMetadata = MetadataUtils.getMetadataByNumber(metadataNumber);
        }
        List<ContainerParam> attachmentContainerParamList = metadataGenParam.getContainerParamList().stream().filter(containerParam -> "AttachmentPanelAp".equals(containerParam.getType())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(attachmentContainerParamList)) {
            for (ContainerParam containerParam : attachmentContainerParamList) {
                containerParam.setAddAttachmentEntityId(true);
                if (formMetadata != null) {
                    containerParam.setAttachmentEntityId(formMetadata.getId());
                }
            }
        }
    }

}
