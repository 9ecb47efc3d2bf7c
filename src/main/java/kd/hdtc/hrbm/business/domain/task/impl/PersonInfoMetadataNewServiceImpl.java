/*
 * Generates a new form metadata entity from a model entity by building a MetadataGenParam and
 * passing it to the dynamic metadata application service. doOperate derives the target number and
 * display name, getMetadataGenParam fills the base settings from the parent form and then lets
 * subclasses add to the parameter through fillMetadataGenParam, and the generated entity number is
 * written to the operate result and the task context. Subclasses can call addListInfo to attach a
 * list layout: a list form, modify and abandon operation-column items, a delete toolbar button,
 * and merged columns built from the preceding task's field parameters. sourceParam caches those
 * preceding-task parameters after the first read of the run parameter JSON. Subclasses supply the
 * business unit id and the meta entity number, and may supply a context key.
 */
package kd.hdtc.hrbm.business.domain.task.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.ErrorCode;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.bo.RunParamBo;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.common.enums.ListFieldTypeEnum;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ButtonParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ListOperationColItemParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ListParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MergeListColumnParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * hrbm pi模型 创建表单的基类
 *
 */
public abstract class PersonInfoMetadataNewServiceImpl extends AbstractOperateService {
    protected static final String OP_GENERAL_PLUGIN = "kd.sdk.hr.hspm.opplugin.reform.EmployeeAuditCommonOP";
    protected static final String GENERAL_HSPM_LISTTPL_HRMANFILE = "hspm_listtpl_hrmanfile";
    protected static final String ABANDON = "abandon";
    protected static final String MODIFY_ATT = "modifyatt";
    protected static final String LIST_COLUMN_MODIFY_EXCEPTIONAL = "modifyexceptional";
    /**
     * Stays null until getSourceParam first fills it; after that getMergeListColumnList and
     * subclasses share the cached value.
     */
    protected MetadataGenParam sourceParam;
    protected String SAVE_OP_NAME = ResManager.loadKDString("保存", "PersonInfoMetadataNewServiceImpl_0", "hdtc-hrbm-business");
    protected String ABANDON_OP_NAME = ResManager.loadKDString("放弃", "PersonInfoMetadataNewServiceImpl_2", "hdtc-hrbm-business");
    protected String MODIFY_OP_NAME = ResManager.loadKDString("修改", "PersonInfoMetadataNewServiceImpl_4", "hdtc-hrbm-business");
    protected String CANCEL_OP_NAME = ResManager.loadKDString("取消", "PersonInfoMetadataNewServiceImpl_5", "hdtc-hrbm-business");
    protected String DELETE_OP_NAME = ResManager.loadKDString("删除", "PersonInfoMetadataNewServiceImpl_1", "hdtc-hrbm-business");
    protected String MODIFY_EXCEPTIONAL = ResManager.loadKDString("是否修改异常", "PersonInfoMetadataNewServiceImpl_6", "hdtc-hrbm-business");
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    @Override
    protected void doOperate() {
        String modelEntityNumber = getRunParamStrByKey("modelEntityNumber");
        // The number is lowercased and every "hrpi" is replaced with "hspm", so "HRPI_ABC" becomes
        // "hspm_abc". Only getMetaEntityNumber receives this derived number; the display-name
        // lookup and the base-param lookups still use the original model number.
        String entityNumber = modelEntityNumber.toLowerCase().replace("hrpi", "hspm");
        String metaEntityNumber = getMetaEntityNumber(entityNumber);
        // The model entity's display name in the current locale becomes the name of the generated
        // metadata.
        String metaEntityName = EntityMetadataCache.getDataEntityType(modelEntityNumber).getDisplayName().getLocaleValue();
        MetadataGenParam metadataGenParam = getMetadataGenParam(metaEntityNumber, metaEntityName, modelEntityNumber);
        MetadataGenResult result = dynamicMetadataApplicationService.generate(metadataGenParam);
        // On a failed generation the result's throwable is wrapped and thrown, so nothing is added
        // to the operate result or the task context.
        if (!result.isSuccess()) {
            throw new HRDBSBizException(result.getThrowable(), new ErrorCode("hrdbs.metadataGenError", "hrdbs.metadataGenError"));
        }
        getOperateResultBo().getDataResultBo().addMetadataResultBo(result.getEntityNumber(), result.getEntityId(), result.getVersionNumber());
        // A null or empty key from the subclass hook means no extra context entry is written.
        String contextKey = getAddContextKey();
        if (!StringUtils.isEmpty(contextKey)) {
            TaskRunContext.get().addContextValue(Collections.singletonMap(contextKey, result.getEntityNumber()));
        }
        //生成meta后，将其编码存放到任务上下文中
        TaskRunContext.get().addContextValue(Collections.singletonMap("EmbedEntityNumber", result.getEntityNumber()));
        // The same generated number is also stored under a second fixed key, so a later task that
        // reads either key finds this entity.
        TaskRunContext.get().addContextValue(Collections.singletonMap("premRelateEntityNumber", result.getEntityNumber()));
    }

    /**
     * The base parameter is set before the subclass hook runs, so fillMetadataGenParam can read or
     * adjust the base settings.
     */
    private MetadataGenParam getMetadataGenParam(String metaDataNumber, String metaDataName, String entityNumber) {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        BaseParam baseParam = new BaseParam();
        BaseParamInit(metaDataNumber, metaDataName, entityNumber, baseParam);
        metadataGenParam.setBaseParam(baseParam);
        fillMetadataGenParam(metadataGenParam);
        return metadataGenParam;
    }

    /**
     * 获取前置任务的元数据生成参数
     */
    protected final MetadataGenParam getSourceParam() {
        // Parses the whole run parameter string as a RunParamBo only on first use. If
        // getSourceData returns null, the field stays null and the string is parsed again on the
        // next call.
        if (sourceParam == null) {
            RunParamBo bo = SerializationUtils.fromJsonString(this.getRunParamStr(), RunParamBo.class);
            sourceParam = bo.getSourceData();
        }
        return sourceParam;
    }

    /**
     * 设置列表信息
     */
    protected void addListInfo(MetadataGenParam metadataGenParam) {
        ListParam listParam = new ListParam();
        //1、列表表单
        listParam.setListFormId(GENERAL_HSPM_LISTTPL_HRMANFILE);
        //2、操作列：修改|放弃
        listParam.setListOperationColItemParamList(getListOperationColItemParamList());
        //3、按钮：删除
        listParam.setListButtonParamList(getListButtonParams());
        // Besides building the merged columns, this call copies the source field list into
        // metadataGenParam.
        listParam.setMergeListColumnList(getMergeListColumnList(metadataGenParam));
        metadataGenParam.setListParam(listParam);
    }

    /**
     * Produces a single delete button. Its parent is changed from the "tbmain" default of
     * initButtonParam to "_toolbar_", and it is visible in the states "init,new,edit".
     */
    private List<ButtonParam> getListButtonParams() {
        List<ButtonParam> buttonParams = Lists.newArrayListWithExpectedSize(10);
        ButtonParam buttonParam = initButtonParam("tbldel", "deleteatt", DELETE_OP_NAME, "delete", "init,new,edit");
        buttonParam.setParentNumber("_toolbar_");
        buttonParams.add(buttonParam);
        return buttonParams;
    }

    /**
     * Every button gets parent "tbmain" and type "BarItemAp" by default. The visible string is
     * stored unchanged; callers change the parent afterwards when it must differ.
     */
    protected ButtonParam initButtonParam(String key, String operationKey, String buttonName, String operationType,
                                          String visible) {
        ButtonParam buttonParam = new ButtonParam();
        buttonParam.setNumber(key);
        buttonParam.setName(buttonName);
        buttonParam.setOperationKey(operationKey);
        buttonParam.setVisible(visible);
        buttonParam.setOperationType(operationType);
        buttonParam.setParentNumber("tbmain");
        buttonParam.setType("BarItemAp");
        return buttonParam;
    }

    /**
     * Items are added in a fixed order, modify then abandon, so the column shows them in that
     * order. Subclasses may override to change the set.
     */
    protected List<ListOperationColItemParam> getListOperationColItemParamList() {
        List<ListOperationColItemParam> listOperationColItemParamList = Lists.newArrayListWithExpectedSize(10);
        listOperationColItemParamList.add(structOperationColItem(MODIFY_ATT, MODIFY_OP_NAME));
        listOperationColItemParamList.add(structOperationColItem(ABANDON, ABANDON_OP_NAME));
        return listOperationColItemParamList;
    }

    /**
     * Every item attaches to the same operation column of the "gridview" grid; only the operation
     * key and display name vary.
     */
    private ListOperationColItemParam structOperationColItem(String operationKey, String operationName) {
        ListOperationColItemParam listOperationColItemParam = new ListOperationColItemParam();
        listOperationColItemParam.setParentId("gridview");
        listOperationColItemParam.setParentKey("listoperationcolumnap");
        listOperationColItemParam.setParentType("ListOperationColumnAp");
        listOperationColItemParam.setOperationKey(operationKey);
        listOperationColItemParam.setOperationName(operationName);
        listOperationColItemParam.setType("OperationColItem");
        return listOperationColItemParam;
    }

    /**
     * Hook with no default behaviour; it runs after the base parameter is set and before
     * generation.
     */
    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam) {
    }

    /**
     * Model type and parent id come from the parent form's metadata, found by the model entity
     * number. The table name is the alias of that entity's main type, so the generated metadata
     * points at the model's table. The app id is always "hspm".
     */
    private void BaseParamInit(String metaDataNumber, String metaDataName, String entityNumber, BaseParam baseParam) {
        baseParam.setMetadataName(metaDataName);
        baseParam.setMetadataNumber(metaDataNumber);
        FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(entityNumber);
        baseParam.setModelType(parentFormMetadata.getModelType());
        baseParam.setParentId(parentFormMetadata.getEntityId());
        baseParam.setBizUnitId(getBizUnitId());
        baseParam.setAppId("hspm");
        baseParam.setType(MetadataGenTypeEnum.NORMAL_METADATA);
        baseParam.setTableName(MetadataUtils.getMainEntityType(entityNumber).getAlias());
    }

    /**
     * 合并列表列的配置
     * 表头设置：前驱字段中的第1个字段 + {是否修改异常}
     */
    protected List<List<MergeListColumnParam>> getMergeListColumnList(MetadataGenParam metadataGenParam) {
        // The outer list always holds exactly one inner group, including when the source has no
        // fields.
        List<List<MergeListColumnParam>> mergeListColumnList = new ArrayList<>();
        List<MergeListColumnParam> columnList = new ArrayList<>();
        mergeListColumnList.add(columnList);
        MetadataGenParam sourceParam = getSourceParam();
        List<FieldParam> fieldParamList = sourceParam == null ? null : sourceParam.getFieldParamList();
        //为空时，直接返回空列配置
        if (CollectionUtils.isEmpty(fieldParamList)) {
            // No source data or an empty source field list returns [[]] and leaves
            // metadataGenParam's field list untouched.
            return mergeListColumnList;
        }
        metadataGenParam.setFieldParamList(fieldParamList);
        // Only the first source field is used. For fields [name, age], the group becomes [name
        // column with the type mapped from its field type, modifyexceptional combo column].
        columnList.add(getMergeListColumnParam(fieldParamList.get(0).getNumber(), getColumnApType(fieldParamList.get(0).getType()), fieldParamList.get(0).getName()));
        columnList.add(getMergeListColumnParam(LIST_COLUMN_MODIFY_EXCEPTIONAL, "ComboListColumnAp", MODIFY_EXCEPTIONAL));
        return mergeListColumnList;
    }

    private MergeListColumnParam getMergeListColumnParam(String fieldNumber, String type, String fieldName) {
        MergeListColumnParam mergeListColumnParam = new MergeListColumnParam();
        mergeListColumnParam.setFieldNumber(fieldNumber);
        mergeListColumnParam.setType(type);
        mergeListColumnParam.setFieldName(fieldName);
        return mergeListColumnParam;
    }

    private String getColumnApType(String type) {
        // When ListFieldTypeEnum does not recognise the field type, the plain "ListColumnAp" is
        // used.
        ListFieldTypeEnum listFieldTypeEnum = ListFieldTypeEnum.getFieldType(type);
        String columnApType = "ListColumnAp";
        if (listFieldTypeEnum != null) {
            columnApType = listFieldTypeEnum.getListColumnAp();
        }
        return columnApType;
    }

    /**
     * 获取业务领域
     *
     * @return 业务领域id
     */
    protected abstract String getBizUnitId();

    /**
     * 添加到任务上下文的key
     */
    protected String getAddContextKey() {
        // The default null means doOperate adds no subclass-specific context entry.
        return null;
    }

    /**
     * 子类实现母模型编码
     */
    protected abstract String getMetaEntityNumber(String entityNumber);
}
