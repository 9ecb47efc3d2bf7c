/*
 * Generates extension metadata that embeds form containers into an existing form, with subclasses
 * supplying the target form and its containers. doOperate takes the target form number from
 * getErManFileEntityNumber and builds a base parameter from that form's stored metadata. It takes
 * the container list from getContainerParamList, keyed by the modelEntityNumber run parameter, and
 * passes the whole request to the dynamic metadata service. On success the generated entity
 * number, id and version are recorded in the operate result. The show-parameter, style and
 * join-field hooks give subclasses defaults they can extend.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.domain.task.AbstractOperateService;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IBizUnitEntityService;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * Description 嵌入表单容器的元数据生成
 */
public abstract class AbstractEmbedOperateService extends AbstractOperateService {



    protected static final String ADV_PREFIX                   = "adv_";    // 高级控件前缀
    protected static final String ADV_SUM_PREFIX             = "adv_sum_"; // 摘要容器
    protected static final String ADV_TOOL_PREFIX           =  "adv_tool_";   // 工具栏
    protected static final String ADV_CHILD_PREFIX           = "adv_child_"; //子容器

    /**
     * Maps advanced-container control types to localized display names loaded through ResManager;
     * the built map is immutable, so later put calls fail.
     */
    protected final Map<String,String> CONTAINER_NAME =  ImmutableMap.<String,String>builder()
        .put("AdvConSummaryPanelAp", ResManager.loadKDString("高级面板摘要容器","AbstractEmbedOperateService_1","hdtc-hrbm-business"))
        .put("AdvConToolbarAp", ResManager.loadKDString("高级面板工具栏","AbstractEmbedOperateService_2","hdtc-hrbm-business"))
        .put("AdvConChildPanelAp", ResManager.loadKDString("高级容器子容器","AbstractEmbedOperateService_3","hdtc-hrbm-business")).build();


    /**
     * Both services are looked up once per instance, when the instance is built.
     */
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = ServiceFactory.getService(IDynamicMetadataApplicationService.class);
    public final IBizUnitEntityService bizUnitEntityService = ServiceFactory.getService(IBizUnitEntityService.class);
    @Override
    protected void doOperate() {
        // The form being extended comes from the subclass, not from the run parameters.
        String modelEntityNumber = getErManFileEntityNumber();
        MetadataGenParam metadataGenParam = getMetadataGenParam(modelEntityNumber);
        MetadataGenResult result = dynamicMetadataApplicationService.generate(metadataGenParam);
        // A failed generation is rethrown with its cause under the metadataGenError code, so no
        // result is recorded.
        if (!result.isSuccess()) {
            throw new HRDBSBizException(result.getThrowable(), new ErrorCode("hrdbs.metadataGenError", "hrdbs.metadataGenError"));
        }
        getOperateResultBo().getDataResultBo()
            .addMetadataResultBo(result.getEntityNumber(), result.getEntityId(), result.getVersionNumber());

    }

    protected String getBizMetaDataNumber(String modelEntityNumber) {
        // Keeps the text after the last underscore, so "hspm_ermanfilemob" gives "ermanfilemob";
        // with no underscore, lastIndexOf returns -1 and the whole string comes back.
        return modelEntityNumber.substring(modelEntityNumber.lastIndexOf("_")+1);
    }


    /** 要扩展的元数据标识 */
    protected abstract String getErManFileEntityNumber();

    /**
     * Returns a new, empty and mutable map on each call, so overriding methods can call super and
     * then add their own keys.
     */
    protected Map<String, Object> getShowParamMap(String metaDataNumber, String embedEntityNumber) {
        return Maps.newHashMap();
    }


    /**
     * Builds one show-parameter entry that pairs a key with its expression, tagged with the
     * EmbedFormShowParamItem type.
     */
    protected Map<String, Object> getEntryParamMap(String paramkey, String paramvaluedesc) {
        Map<String, Object> entryParamMap = Maps.newHashMap();
        entryParamMap.put("Expr", paramvaluedesc);
        entryParamMap.put("Key", paramkey);
        entryParamMap.put("_Type_", "EmbedFormShowParamItem");
        return entryParamMap;
    }


    /**
     * 获取分录控件默认样式
     *
     * @return 分录控件默认样式
     */
    protected Map<String, Object> getStyleMap() {
        return Maps.newHashMap();
    }


    /**
     * For classify "employee" the left join goes through assignment.employee.id; "assign" and
     * every other value fall back to assignment.id.
     */
    protected String getLeftJoinField() {
        String classify = getRunParamStrByKey("classify");
        String leftJoinField = "assignment.id";
        if (classify.equals("assign")) {
            leftJoinField = "assignment.id";
        } else if (classify.equals("employee" )) {
            leftJoinField = "assignment.employee.id";
        }
        return leftJoinField;
    }

    /**
     * Pairs with getLeftJoinField, so both sides switch on the same classify value.
     */
    protected String getRightJoinField() {
        String classify = getRunParamStrByKey("classify");
        String rightJoinField = "assignment.id";
        if (classify.equals("assign")) {
            rightJoinField = "assignment.id";
        } else if (classify.equals("employee" )) {
            // 前端和移动端属性不一致，此处兼容
            rightJoinField = "employee.id";
        }
        return rightJoinField;
    }


    /**
     * The argument only drives the base parameter; the containers are keyed by the
     * modelEntityNumber run parameter instead.
     */
    private MetadataGenParam getMetadataGenParam(String metaDataNumber) {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        // getBaseParam already attaches the base parameter to metadataGenParam, so this call sets
        // the same object again.
        metadataGenParam.setBaseParam(getBaseParam(metadataGenParam, metaDataNumber));
        String modelEntityNumber = getRunParamStrByKey("modelEntityNumber");
         metadataGenParam.setContainerParamList(getContainerParamList(modelEntityNumber));
        return metadataGenParam;
    }

    protected abstract List<ContainerParam> getContainerParamList(String metaDataNumber);

    protected MetadataGenTypeEnum getBaseParamType(){
        return MetadataGenTypeEnum.EXTEND_METADATA;
    }

    protected BaseParam getBaseParam(MetadataGenParam metadataGenParam, String metaDataNumber) {
        // The new metadata inherits its name, model type and parent entity id from the form it
        // extends.
        FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(metaDataNumber);

        // 获取基础参数
        BaseParam baseParam = new BaseParam();
        metadataGenParam.setBaseParam(baseParam);
        baseParam.setMetadataName(parentFormMetadata.getName().getLocaleValue());
        baseParam.setMetadataNumber(metaDataNumber);
        baseParam.setModelType(parentFormMetadata.getModelType());
        baseParam.setParentId(parentFormMetadata.getEntityId());
        // 获取业务单元
        Optional<String> metadataBizUnit = bizUnitEntityService.getMetadataBizUnit(parentFormMetadata.getId(), parentFormMetadata.getBizappId());
        // Optional.get throws NoSuchElementException when no business unit is found, which aborts
        // the whole generation.
        baseParam.setBizUnitId(metadataBizUnit.get());
        baseParam.setAppId(parentFormMetadata.getBizappNumber());
        // Defaults to EXTEND_METADATA; a subclass can override getBaseParamType to request another
        // generation type.
        baseParam.setType(getBaseParamType());


        return baseParam;
    }


}
