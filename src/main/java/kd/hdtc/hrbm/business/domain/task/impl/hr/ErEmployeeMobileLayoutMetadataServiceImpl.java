/*
 * Builds and generates the mobile layout metadata for an embedded employee entity, using the
 * task's run parameters and the shared TaskRunContext. doOperate fills a MetadataGenParam in
 * several steps. The base info comes from the "EmbedEntityNumber" context value and the model
 * entity. The show-field list and field params come from the serialized source data. Operation
 * buttons and the template choice depend on the "isSingleLineTable" flag. It then calls the
 * dynamic metadata service, records the generated number, id and version in the operate result,
 * and publishes the layout number back into TaskRunContext under "employeeMobileLayoutNumber". The
 * context must already hold "EmbedEntityNumber" before doOperate runs.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.ErrorCode;
import kd.bos.id.ID;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrbm.business.domain.task.bo.OperateBo;
import kd.hdtc.hrbm.business.domain.task.bo.OperateResultBo;
import kd.hdtc.hrbm.business.domain.task.bo.RunParamBo;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.enums.NodeHandleTypeEnum;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.NodeParam;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.pojo.metadata.OperationParam;

/**
 * @description 移动端布局元数据生成器
 */
public class ErEmployeeMobileLayoutMetadataServiceImpl extends AbstractOperateService {

    /**
     * Looked up once per instance through ServiceFactory and reused for the single generate call
     * in doOperate.
     */
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService =
        ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    /**
     * 移动端布局编号后缀
     */
    private static final String SUFFIX_FMOB = "emly";
    /**
     * 单行模板布局
     */
    private static final String HRBM_EMP_MOB_LAYOUT_TPL = "hrbm_emp_mob_layout_tpl";
    /**
     * 多行模板布局
     */
    private static final String HRBM_EMP_MOB_MUL_LY_TPL = "hrbm_emp_mob_mul_tpl";
    /**
     * 移动端列表字段的容器cardflexpanelap_field
     */
    private static final String MOBILE_LIST_FIELD_CONTAINER_NUMBER = "cardflexpanelap_field";
    /**
     * 移动端布局模板编号
     */
    private static final String MOBILE_LAYOUT_TPL_NUMBER = "mobile_layout_tpl_number";
    /**
     * 移动端字段布局key mobile_list_field_container
     */
    private static final String MOBILE_LIST_FIELD_CONTAINER = "mobile_list_field_container";
    /**
     * The only operation that getOperationParams drops when the table is single-line.
     */
    private static final String MOB_LAYOUT_OP_DELETE = "deleteatt";
    /**
     * 移动端布局操作列表
     */
    private static final List<String> MOB_LAYOUT_OP_LIST = Arrays.asList("saveatt", "close", "abandon", MOB_LAYOUT_OP_DELETE);

    /**
     * Field numbers appended to the end of the mobile show-field list when the "timeline" run
     * parameter is true.
     */
    private static final String START_DATE = "startdate";
    private static final String END_DATE = "enddate";

    /**
     * 操作与名称的映射 例 {"saveatt":"保存"}
     */
    private final Map<String, String> MOB_LAYOUT_OP_MAP = new HashMap<>();

    {
        // Filled in an instance initializer, so names are resolved through ResManager when each
        // instance is built. Every key in MOB_LAYOUT_OP_LIST has an entry here, so setName in
        // getOperationParams never gets null.
        MOB_LAYOUT_OP_MAP.put("close", ResManager.loadKDString("退出", "PersonInfoMetadataNewServiceImpl_3",
            "hdtc-hrbm-business", new Object[0]));
        MOB_LAYOUT_OP_MAP.put("abandon", ResManager.loadKDString("放弃", "PersonInfoMetadataNewServiceImpl_2",
            "hdtc-hrbm-business", new Object[0]));
        MOB_LAYOUT_OP_MAP.put("deleteatt", ResManager.loadKDString("删除", "PersonInfoMetadataNewServiceImpl_1",
            "hdtc-hrbm-business", new Object[0]));
        MOB_LAYOUT_OP_MAP.put("saveatt", ResManager.loadKDString("保存", "PersonInfoMetadataNewServiceImpl_0",
            "hdtc-hrbm-business", new Object[0]));
    }

    private static final String BIZ_UNIT_ID = "247ZBID754FH";
    private static final String BTN_PREFIX = "btn_";

    /**
     * Source data parsed from the run parameter JSON. It stays null until the first getSourceParam
     * call and is then reused by doOperate and getMobileLayoutShowFieldList.
     */
    private MetadataGenParam sourceParam;

    @Override
    public void init(OperateBo operateBo) {
        super.init(operateBo);
    }

    @Override
    public OperateResultBo operate(Map<String, Object> runParamMap) {
        return super.operate(runParamMap);
    }

    @Override
    protected void doOperate() {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        BaseParam baseParam = new BaseParam();
        metadataGenParam.setBaseParam(baseParam);

        String modelEntityNumber = getRunParamStrByKey("modelEntityNumber");
        String embedEntityNumber = (String)TaskRunContext.get().getContextValue("EmbedEntityNumber");
        // Drops everything from the last underscore of the embed entity number and appends the
        // suffix, e.g. "abc_xyz_info" becomes "abc_xyz_emly". With no underscore, lastIndexOf
        // gives -1 and substring throws StringIndexOutOfBoundsException. A null context value
        // throws NullPointerException.
        baseParam.setMetadataNumber(
            embedEntityNumber.substring(0, embedEntityNumber.lastIndexOf("_")) + "_" + SUFFIX_FMOB);
        String metaEntityName = EntityMetadataCache.getDataEntityType(modelEntityNumber).getDisplayName().getLocaleValue();
        baseParam.setMetadataName(metaEntityName);
        // The parent is always the single-line template form. The template actually chosen by the
        // flag is passed separately through addOtherParams.
        baseParam.setParentId(MetadataDao.getIdByNumber(HRBM_EMP_MOB_LAYOUT_TPL, MetaCategory.Form));
        baseParam.setRefEntityNumber("");
        baseParam.setBizUnitId(BIZ_UNIT_ID);
        baseParam.setType(MetadataGenTypeEnum.MOBILE_LAYOUT_METADATA);
        baseParam.setModelType("MobileBillFormModel");
        baseParam.setAppId("hspm");

        // Links the layout to the embedded entity's id, not to the model entity.
        baseParam.setEntityId(MetadataDao.getIdByNumber(embedEntityNumber, MetaCategory.Entity));
        metadataGenParam.setMobileLayoutShowFieldList(getMobileLayoutShowFieldList());

        metadataGenParam.setOperationParamList(getOperationParams());
        // Shadows the field but returns the same cached object through getSourceParam.
        MetadataGenParam sourceParam = getSourceParam();

        List<FieldParam> fieldParamList = sourceParam.getFieldParamList();
        // The same list object from the source data is passed on. The DELETE-marked fields stay in
        // it even though they are filtered out of the show-field list.
        metadataGenParam.setFieldParamList(fieldParamList);

        addOtherParams(metadataGenParam);

        MetadataGenResult result = dynamicMetadataApplicationService.generate(metadataGenParam);
        // On failure the service's throwable is wrapped. Nothing is recorded in the result or the
        // context, so later steps never see a layout number.
        if (!result.isSuccess()) {
            // 元数据生成异常
            throw new HRDBSBizException(result.getThrowable(),
                new ErrorCode("hrdbs.metadataGenError", "hrdbs.metadataGenError"));
        }
        getOperateResultBo().getDataResultBo().addMetadataResultBo(result.getEntityNumber(), result.getEntityId(),
            result.getVersionNumber());
        // Later steps can read the generated layout number from the context under this key.
        TaskRunContext.get().addContextValue(Collections.singletonMap("employeeMobileLayoutNumber", result.getEntityNumber()));

    }

    /**
     * Unboxes the flag directly, so a missing "isSingleLineTable" parameter throws
     * NullPointerException. The container key is always the same; only the template number varies
     * with the flag.
     */
    private void addOtherParams(MetadataGenParam metadataGenParam) {
        // 判断是否是单行表
        boolean isSingleLineTable = (Boolean)getRunParamMap().get("isSingleLineTable");
        String layoutTplNumber = isSingleLineTable ? HRBM_EMP_MOB_LAYOUT_TPL : HRBM_EMP_MOB_MUL_LY_TPL;
        metadataGenParam.addOther(MOBILE_LIST_FIELD_CONTAINER, MOBILE_LIST_FIELD_CONTAINER_NUMBER);
        metadataGenParam.addOther(MOBILE_LAYOUT_TPL_NUMBER, layoutTplNumber);
    }

    private List<String> getMobileLayoutShowFieldList() {
        MetadataGenParam sourceParam = getSourceParam();
        List<FieldParam> fieldParamList = sourceParam.getFieldParamList();
        // Keeps the source field order and skips fields whose handle type is DELETE. A field with
        // a null handle type is kept.
        List<String> mobileLayoutShowFieldList =
            fieldParamList.stream().filter(fieldParam -> NodeHandleTypeEnum.DELETE != fieldParam.getNodeHandleTypeEnum())
                .map(NodeParam::getNumber).collect(Collectors.toList());
        // Unboxed like the single-line flag, so the "timeline" parameter must be present.
        final boolean timeLine = (Boolean)getRunParamMap().get("timeline");
        if (timeLine) {
            mobileLayoutShowFieldList.add(START_DATE);
            mobileLayoutShowFieldList.add(END_DATE);
        }
        return mobileLayoutShowFieldList;
    }

    private List<OperationParam> getOperationParams() {
        List<OperationParam> newOperationParamList = new ArrayList<>();
        final boolean isSingleLineTable = (Boolean)getRunParamMap().get("isSingleLineTable");
        // Single-line tables get saveatt, close and abandon. Multi-line tables also get deleteatt,
        // as the last button.
        MOB_LAYOUT_OP_LIST.forEach(opKey -> {
            if (isSingleLineTable && opKey.equals(MOB_LAYOUT_OP_DELETE)) {
                return;
            }
            OperationParam newOperationParam = new OperationParam();
            // A fresh id is generated on each call, so repeated runs produce different operation
            // ids.
            newOperationParam.setId(ID.genStringId());
            newOperationParam.setType("Operation");
            newOperationParam.setOperationType(opKey);
            // The button key is the prefix plus the operation, e.g. "btn_saveatt".
            newOperationParam.setKey(BTN_PREFIX + opKey);
            newOperationParam.setName(MOB_LAYOUT_OP_MAP.get(opKey));
            newOperationParamList.add(newOperationParam);
        });
        return newOperationParamList;
    }

    /**
     * Parses the run parameter string only on the first call. Being final, subclasses can't bypass
     * this caching.
     */
    protected final MetadataGenParam getSourceParam() {
        if (sourceParam == null) {
            RunParamBo bo = SerializationUtils.fromJsonString(getRunParamStr(), RunParamBo.class);
            sourceParam = bo.getSourceData();
        }
        return sourceParam;
    }

    /**
     * This and the following overrides only delegate unchanged to AbstractOperateService.
     */
    @Override
    public OperateResultBo rollback(String runParamStr) {
        return super.rollback(runParamStr);
    }

    @Override
    public Map<String, Object> getRunParamMap() {
        return super.getRunParamMap();
    }

    @Override
    public String getRunParamStrByKey(String key) {
        return super.getRunParamStrByKey(key);
    }

    @Override
    public String getRunParamStr() {
        return super.getRunParamStr();
    }

    @Override
    public OperateResultBo getOperateResultBo() {
        return super.getOperateResultBo();
    }

    @Override
    public OperateBo getOperateBo() {
        return super.getOperateBo();
    }
}
