/*
 * Generates a PC layout metadata from the model entity named by the modelEntityNumber run
 * parameter, through the dynamic metadata generation service. doOperate assembles one
 * MetadataGenParam in a fixed order: a form plugin list, base parameters derived from the model
 * entity, and a list parameter holding one operation column item. It then calls generate and
 * records the generated number, id and version in the operate result. It also stores the number in
 * the shared task context under mPCLayoutNumber. The remaining overrides only delegate to the base
 * class.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.ErrorCode;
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
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ListOperationColItemParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ListParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;

/**
 * <h1> 人员中心布局元数据 Service
 *
 */
public class ErManPCLayoutMetadataServiceImpl extends AbstractOperateService {

    /**
     * Resolved through ServiceFactory once per instance when the object is built; doOperate sends
     * the assembled parameter object to it.
     */
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = ServiceFactory.getService(IDynamicMetadataApplicationService.class);
    private static final String PLUGIN = "kd.sdk.hr.hspm.formplugin.reform.manage.ERManFileCommonAttPlugin";
    private static final String SUFFIX_REFORM = "ly";
    private static final String BIZ_UNIT_ID = "4SSHIHKI0J/V";
    /**
     * Cache for getSourceParam; it stays null until that method first runs.
     */
    private MetadataGenParam sourceParam;
    /**
     * Localized label for the single list operation column item. It is protected and not final,
     * and it is loaded once per instance rather than shared.
     */
    protected String MODIFY_OP_NAME = ResManager.loadKDString("修改", "PersonInfoMetadataNewServiceImpl_4", "hdtc-hrbm-business", new Object[0]);
    @Override
    public void init(OperateBo operateBo) {
        super.init(operateBo);
    }

    @Override
    public OperateResultBo operate(Map<String, Object> runParamMap) {
        return super.operate(runParamMap);
    }

    /**
     * The run parameter modelEntityNumber must be present, because the replace call below would
     * throw on a null value.
     */
    @Override
    protected void doOperate() {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        addFormPlugin(metadataGenParam);
        // 基础参数
        BaseParam baseParam = new BaseParam();
        metadataGenParam.setBaseParam(baseParam);
        String modelEntityNumber = getRunParamStrByKey("modelEntityNumber");
        // 单据编号：构建元数据编码
        baseParam.setMetadataNumber(modelEntityNumber.replace("hrpi", "hspm") + "_" + SUFFIX_REFORM);
        // The layout takes the model entity's display name in the current locale.
        String metaEntityName = EntityMetadataCache.getDataEntityType(modelEntityNumber).getDisplayName().getLocaleValue();
        baseParam.setMetadataName(metaEntityName);
        // Parent id and entity id are the same lookup by number in the Entity category, so both
        // point at the model entity.
        baseParam.setParentId(MetadataDao.getIdByNumber(modelEntityNumber, MetaCategory.Entity));
        baseParam.setRefEntityNumber("");
        baseParam.setBizUnitId(BIZ_UNIT_ID);
        baseParam.setType(MetadataGenTypeEnum.PC_LAYOUT_METADATA);
        baseParam.setModelType("BaseFormModel");
        baseParam.setAppId("hspm");
        baseParam.setEntityId(MetadataDao.getIdByNumber(modelEntityNumber, MetaCategory.Entity));
        // 列表参数
        ListParam listParam = new ListParam();
        // The list carries only what getListOperationColItemParamList returns, and a subclass can
        // override that method.
        listParam.setListOperationColItemParamList(getListOperationColItemParamList());
        metadataGenParam.setListParam(listParam);
        // 元数据生成服务
        MetadataGenResult result = dynamicMetadataApplicationService.generate(metadataGenParam);
        // On failure, the service's throwable is wrapped with the hrdbs.metadataGenError code and
        // thrown, so nothing is added to the operate result or the task context.
        if (!result.isSuccess()) {
            throw new HRDBSBizException(result.getThrowable(), new ErrorCode("hrdbs.metadataGenError", "hrdbs.metadataGenError"), new Object[0]);
        }
        getOperateResultBo().getDataResultBo().addMetadataResultBo(result.getEntityNumber(), result.getEntityId(), result.getVersionNumber());
        // Other code reading the same TaskRunContext can find the generated layout number under
        // mPCLayoutNumber.
        TaskRunContext.get().addContextValue(Collections.singletonMap("mPCLayoutNumber", result.getEntityNumber()));
    }

    /**
     * The default column holds a single modify operation labelled MODIFY_OP_NAME; the list is
     * sized for ten entries, though only one is added.
     */
    protected List<ListOperationColItemParam> getListOperationColItemParamList() {
        List<ListOperationColItemParam> listOperationColItemParamList = Lists.newArrayListWithExpectedSize(10);
        listOperationColItemParamList.add(structOperationColItem("modify", MODIFY_OP_NAME));
        return listOperationColItemParamList;
    }

    /**
     * Builds one OperationColItem placed under the ListOperationColumnAp control keyed
     * listoperationcolumnap inside gridview; only the operation key and label vary between calls.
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
     * Registers the PLUGIN class as an enabled form plugin, with its class name doubling as its
     * description; the loop would register every name placed in pluginList.
     */
    private void addFormPlugin(MetadataGenParam metadataGenParam) {
        List<FormPluginParam> formPluginParamList = Lists.newArrayListWithExpectedSize(10);
        List<String> pluginList = Lists.newArrayList(PLUGIN);
        for (String plugin : pluginList) {
            FormPluginParam formPluginParam = new FormPluginParam();
            formPluginParam.setClassName(plugin);
            formPluginParam.setDescription(plugin);
            formPluginParam.setEnable(Boolean.TRUE);
            formPluginParamList.add(formPluginParam);
        }
        metadataGenParam.setFormPluginParamList(formPluginParamList);
    }

    /**
     * Parses the whole run parameter string into a RunParamBo on the first call and caches its
     * source data. Later calls return the cached value even if the run parameters change. If the
     * source data is null, each call parses the string again.
     */
    protected final MetadataGenParam getSourceParam() {
        if (sourceParam == null) {
            RunParamBo bo = SerializationUtils.fromJsonString(getRunParamStr(), RunParamBo.class);
            sourceParam = bo.getSourceData();
        }
        return sourceParam;
    }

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
