/*
 * Builds and generates the mobile layout form for a collected business object, then shares the
 * generated number with later tasks. doOperate takes the cached source parameters from the run
 * parameters and adds base settings, buttons and layout settings to them before calling the
 * metadata generation service. The base settings depend on the "CanInfoEntityNumber" context value
 * that HomCanTemplateMetadataNewServiceImpl stores, so that task must run earlier in the same
 * TaskRunContext. Layout handling wraps attachment panels, attachment fields and picture fields in
 * their own flex panel with a caption label. It then builds the list of fields shown on the
 * layout.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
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
import kd.hdtc.hrbm.business.domain.task.bo.RunParamBo;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.NodeParam;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.pojo.metadata.OperationParam;

/**
 * @description 移动端布局元数据元数据生成-采集业务对象
 */
public class CollectMobileLayoutMetaDataServiceImpl extends AbstractOperateService {

    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService =
        ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    /**
     * 枚举：布局按钮前缀
     */
    private static final String BTN_PREFIX = "btn_";
    /**
     * 枚举：布局按钮-删除
     */
    private static final String MOB_LAYOUT_OP_DELETE = "delete";
    /**
     * 枚举：表单英文名后缀
     */
    private static final String SUFFIX_FMOB = "m";
    /**
     * 枚举：模块id
     */
    private static final String BIZ_UNIT_ID = "52T7YK1QA/WI";

    /**
     * 枚举：布局按钮标识
     */
    private static final LinkedList<String> MOB_LAYOUT_OP_LIST =
        new LinkedList<>(Arrays.asList("close", "delete", "save"));

    /**
     * Instance map from operation key to localized button caption, filled by the initializer
     * below; every key in MOB_LAYOUT_OP_LIST needs an entry here or its button gets a null name.
     */
    private final Map<String, String> MOB_LAYOUT_OP_MAP = new HashMap<>();

    {
        MOB_LAYOUT_OP_MAP.put("close", ResManager.loadKDString("退出", "PersonInfoMetadataNewServiceImpl_3",
            "hdtc-hrbm-business", new Object[0]));
        MOB_LAYOUT_OP_MAP.put(MOB_LAYOUT_OP_DELETE, ResManager.loadKDString("删除",
            "PersonInfoMetadataNewServiceImpl_1", "hdtc-hrbm-business", new Object[0]));
        MOB_LAYOUT_OP_MAP.put("save", ResManager.loadKDString("保存", "PersonInfoMetadataNewServiceImpl_0",
            "hdtc-hrbm-business", new Object[0]));
    }

    private static final String HRBM_COLLECT_MOB_LAYOUT_TPL = "hrbm_collectmoblayouttpl";

    private static final String HRBM_COLLECT_MOB_MUL_LY_TPL = "hrbm_collectmobmullytpl";

    private static final String MOBILE_LIST_FIELD_CONTAINER = "mobile_list_field_container";

    private static final String MOBILE_LIST_FIELD_CONTAINER_NUMBER = "cardflexpanelap_field";

    private static final String MOBILE_LAYOUT_TPL_NUMBER = "mobile_layout_tpl_number";

    private static final String ATTACH_CONTAINER_NUMBER = "container";

    /**
     * Cached parameter object parsed once by getSourceParam; doOperate and
     * addMobileLayoutShowFieldList both read it, so they work on the same instance.
     */
    private MetadataGenParam sourceParam;

    private static final String PARENT_CONTAINER_NUMBER = "container";

    @Override
    protected void doOperate() {
        // The object returned here is the cached sourceParam itself, so every add* step below
        // changes the cached source in place.
        MetadataGenParam metadataGenParam = this.getSourceParam();
        addBaseParam(metadataGenParam);
        addOperationParams(metadataGenParam);
        addOtherParams(metadataGenParam);
        // Generation runs only after all three add* steps, because it reads the base, operation,
        // container and field lists they fill.
        MetadataGenResult result = this.dynamicMetadataApplicationService.generate(metadataGenParam);
        if (!result.isSuccess()) {
            throw new HRDBSBizException(result.getThrowable(),
                new ErrorCode("hrdbs.metadataGenError", "hrdbs.metadataGenError"), new Object[0]);
        }
        this.getOperateResultBo().getDataResultBo().addMetadataResultBo(result.getEntityNumber(), result.getEntityId(),
            result.getVersionNumber());

        // Publishes the generated form number under "employeeMobileLayoutNumber" so later tasks in
        // the same run can find this layout.
        TaskRunContext.get().addContextValue(
            Collections.singletonMap("employeeMobileLayoutNumber", result.getEntityNumber()));
    }

    /**
     * 初始化入参,设置使用到的基础Id
     * @param metadataGenParam
     */
    private void addBaseParam(MetadataGenParam metadataGenParam){
        BaseParam baseParam = new BaseParam();
        String modelEntityNumber = getRunParamStrByKey("modelEntityNumber");
        // Set by the template metadata task's doOperate; if that task has not run, this is null
        // and the substring below throws.
        String embedEntityNumber = (String)TaskRunContext.get().getContextValue("CanInfoEntityNumber");
        // Drops the last "_" segment and appends "_m", e.g. "hom_abc_x" becomes "hom_abc_m"; a
        // value with no "_" makes lastIndexOf return -1 and substring throws
        // StringIndexOutOfBoundsException.
        baseParam.setMetadataNumber(embedEntityNumber.substring(0,embedEntityNumber.lastIndexOf("_")) + "_" +SUFFIX_FMOB);
        // The layout takes the display name of the model entity, not of the embedded entity.
        String metaEntityName = EntityMetadataCache.getDataEntityType(modelEntityNumber).getDisplayName().getLocaleValue();
        baseParam.setMetadataName(metaEntityName);
        baseParam.setParentId(MetadataDao.getIdByNumber(HRBM_COLLECT_MOB_LAYOUT_TPL, MetaCategory.Form));
        baseParam.setRefEntityNumber("");
        baseParam.setBizUnitId(BIZ_UNIT_ID);
        baseParam.setType(MetadataGenTypeEnum.MOBILE_LAYOUT_METADATA);
        baseParam.setModelType("MobileBillFormModel");
        baseParam.setAppId("hom");
        // Binds the layout to the entity generated by the earlier template task, looked up by its
        // number.
        baseParam.setEntityId(MetadataDao.getIdByNumber(embedEntityNumber, MetaCategory.Entity));

        metadataGenParam.setBaseParam(baseParam);
    }

    /**
     * Lazily parses the run parameter JSON into RunParamBo and keeps its source data, so repeated
     * calls return the same object instead of reparsing.
     */
    protected final MetadataGenParam getSourceParam() {
        if (sourceParam != null) {
            return sourceParam;
        }
        RunParamBo bo = SerializationUtils.fromJsonString(this.getRunParamStr(), RunParamBo.class);
        sourceParam = bo.getSourceData();
        return sourceParam;
    }

    /**
     * 所需操作
     * @param metadataGenParam 元数据生成入参
     */
    private void addOperationParams(MetadataGenParam metadataGenParam) {
        LinkedList<OperationParam> newOperationParamList = new LinkedList<>();
        // The cast unboxes the run parameter, so a missing "ismul" key throws
        // NullPointerException.
        boolean isMul = (boolean) this.getRunParamMap().get("ismul");
        MOB_LAYOUT_OP_LIST.forEach(opKey -> {
            // Close and save are always added; delete is added only when "ismul" is true. Order
            // follows MOB_LAYOUT_OP_LIST.
            if (isMul || !opKey.equals(MOB_LAYOUT_OP_DELETE)) {
                OperationParam newOperationParam = new OperationParam();
                newOperationParam.setId(ID.genStringId());
                newOperationParam.setType("Operation");
                newOperationParam.setOperationType(opKey);
                // Button key is the prefix plus the operation key, e.g. "delete" gives
                // "btn_delete".
                newOperationParam.setKey(BTN_PREFIX + opKey);
                newOperationParam.setName(MOB_LAYOUT_OP_MAP.get(opKey));
                // Only the delete button gets an explicit visibility list of form states.
                if (opKey.equals(MOB_LAYOUT_OP_DELETE)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("Visible", "init,edit,submit,audit,view");
                    newOperationParam.setParameter(parameter);
                }
                newOperationParamList.add(newOperationParam);
            }
        });
        // Replaces any operation list that came with the source parameters.
        metadataGenParam.setOperationParamList(newOperationParamList);
    }

    /**
     * 移动端布局中的卡片列表模板
     * @param metadataGenParam
     */
    private void addOtherParams(MetadataGenParam metadataGenParam){
        boolean isMul = (boolean)this.getRunParamMap().get("ismul");
        // The layout template number depends on "ismul": true selects the multi-line template,
        // false the single layout template that addBaseParam also uses as parent.
        String layoutTplNumber = isMul ? HRBM_COLLECT_MOB_MUL_LY_TPL : HRBM_COLLECT_MOB_LAYOUT_TPL;
        metadataGenParam.addOther(MOBILE_LIST_FIELD_CONTAINER,MOBILE_LIST_FIELD_CONTAINER_NUMBER);
        metadataGenParam.addOther(MOBILE_LAYOUT_TPL_NUMBER,layoutTplNumber);
        // Must run before addAttachmentEntity, because it always installs a non-null container
        // list that the loop there iterates.
        addMobileLayoutShowFieldList(metadataGenParam);
        addAttachmentEntity(metadataGenParam);
    }

    /**
     * 将附件容器的附件的入参设置为模块的附件实体id
     * @param metadataGenParam
     */
    private void addAttachmentEntity(MetadataGenParam metadataGenParam) {
        // Every attachment panel, including the ones rewrapped by addMobileLayoutShowFieldList,
        // gets the model entity id from the run parameter "modelEntityID".
        for (ContainerParam containerParam : metadataGenParam.getContainerParamList()) {
            if ("AttachmentPanelAp".equals(containerParam.getType())) {
                containerParam.setAddAttachmentEntityId(true);
                containerParam.setAttachmentEntityId(getRunParamStrByKey("modelEntityID"));
            }
        }
    }

    /**
     * 设置移动端布局中显示的字段列表，并为附件容器、附件字段和图片字段添加外层容器和标签
     * @param metadataGenParam
     */
    private void addMobileLayoutShowFieldList(MetadataGenParam metadataGenParam) {

        // Same cached instance as metadataGenParam in doOperate, so this field list is the one
        // replaced at the end of the method.
        MetadataGenParam sourceParam = this.getSourceParam();
        List<FieldParam> fieldParamList = sourceParam.getFieldParamList();
        List<FieldParam> newFieldParamList = new ArrayList<>();
        List<ContainerParam> containerParamList = new ArrayList<>();

        if (metadataGenParam.getContainerParamList() != null) {
            for (ContainerParam containerParam : metadataGenParam.getContainerParamList()) {
                // For each attachment panel the wrapper container is added before the panel, a
                // caption label joins the field list, and the panel is moved into the wrapper
                // "<number>ap". Other containers are kept unchanged in their original order.
                if ("AttachmentPanelAp".equals(containerParam.getType())) {
                    Map<String, Object> containerRuleMap = containerParam.getContainerRuleMap();
                    // Assumes the panel's container rule map is non-null; the map is changed in
                    // place.
                    containerRuleMap.put("ShowAttachmentTips", false);
                    containerParamList.add(addContainerAp(containerParam.getNumber(), containerParam.getName()));
                    newFieldParamList.add(addLabelAp(containerParam.getNumber(),containerParam.getName()));
                    containerParam.setParentNumber(containerParam.getNumber() + "ap");
                }
                containerParamList.add(containerParam);
            }
        } else {
            containerParamList = new ArrayList<>();
        }

        // Each field of the source parameters is kept and placed in a container; attachment and
        // picture fields get their own wrapper and label first, e.g. picture field "photo" gives
        // container "photoap", label "photolb", and the field moves into "photoap".
        for (FieldParam fieldParam : fieldParamList){
            Map<String, Object> fieldRuleMap = fieldParam.getFieldRuleMap();
            if ("AttachmentField".equals(fieldParam.getType())) {
                if(fieldRuleMap!=null){
                    fieldRuleMap.put("ShowAttachmentTips", false);
                    fieldParam.setFieldRuleMap(fieldRuleMap);
                }else {
                    fieldRuleMap = Maps.newHashMapWithExpectedSize(16);
                    fieldRuleMap.put("ShowAttachmentTips", false);
                }
                fieldParam.setFieldRuleMap(fieldRuleMap);
                containerParamList.add(addContainerAp(fieldParam.getNumber(), fieldParam.getName()));
                newFieldParamList.add(addLabelAp(fieldParam.getNumber(),fieldParam.getName()));
                fieldParam.setContainerNumber(fieldParam.getNumber() + "ap");
            } else if ("PictureField".equals(fieldParam.getType())) {
                containerParamList.add(addContainerAp(fieldParam.getNumber(), fieldParam.getName()));
                newFieldParamList.add(addLabelAp(fieldParam.getNumber(),fieldParam.getName()));
                fieldParam.setContainerNumber(fieldParam.getNumber() + "ap");
            } else {
                // All other fields go straight into the shared "container" panel.
                fieldParam.setContainerNumber(ATTACH_CONTAINER_NUMBER);
            }
            // Reached with a null map only for non-attachment fields, which the branches above
            // never give a map to.
            if (fieldRuleMap == null) {
                fieldRuleMap = Maps.newHashMapWithExpectedSize(16);
            }
            // 设置visible
            fieldRuleMap.put("Visible", "new,edit,view,submit,audit");
            fieldParam.setFieldRuleMap(fieldRuleMap);
            // Labels created in this loop are added before their field, so each label appears
            // ahead of the field it captions.
            newFieldParamList.add(fieldParam);
        }

        //不需要显示的控件类型：行政组织/岗位/人员
        List<String> excludedTypes = Arrays.asList("HRAdminOrgField",
            "HRMulAdminOrgField", "HRMulPositionField",
            "HRPositionField", "EmployeeField",
            "MulEmployeeField");

        //需要显示的字段编码
        List<String> mobileLayoutShowFieldList = newFieldParamList.stream().
            filter(fieldParam -> !excludedTypes.contains(fieldParam.getType()))
            .map(NodeParam::getNumber).collect(Collectors.toList());

        metadataGenParam.setMobileLayoutShowFieldList(mobileLayoutShowFieldList);
        metadataGenParam.setFieldParamList(newFieldParamList);
        // Replaces the parameter's container list with the rebuilt one, which is never null from
        // here on.
        metadataGenParam.setContainerParamList(containerParamList);
    }

    /**
     * Builds a column flex panel named "<number>ap" under the "container" panel; index 999 is
     * passed for the wrapper's position among its siblings.
     */
    private ContainerParam addContainerAp(String number, String name) {
        ContainerParam containerParam = new ContainerParam();
        containerParam.setNumber(number + "ap");
        containerParam.setName(name);
        containerParam.setType("FlexPanelAp");
        containerParam.setParentNumber(PARENT_CONTAINER_NUMBER);
        containerParam.setIndex(999);
        Map<String, Object> containerMap = new HashMap<>();
        containerMap.put("Shrink", 0);
        containerMap.put("Grow", 0);
        containerMap.put("Visible", "new,edit,view,submit,audit");
        containerMap.put("AlignContent", "flex-start");
        containerMap.put("JustifyContent", "flex-start");
        containerMap.put("AlignItems", "stretch");
        containerMap.put("Wrap", false);
        containerMap.put("Direction", "column");
        containerParam.setContainerRuleMap(containerMap);
        return containerParam;
    }

    /**
     * Builds a caption label "<number>lb" inside the wrapper "<number>ap"; index 0 places it first
     * in the wrapper, above the wrapped control.
     */
    private FieldParam addLabelAp(String number, String name) {
        FieldParam labelAp = new FieldParam();
        labelAp.setContainerNumber(number+"ap");
        labelAp.setType("LabelAp");
        labelAp.setName(name);
        labelAp.setNumber(number+"lb");
        labelAp.setIndex(0);
        Map<String,Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(16);
        fieldRuleMap.put("Visible","new,edit,view,submit,audit");
        fieldRuleMap.put("Shrink",0);
        fieldRuleMap.put("FontSize",16);
        fieldRuleMap.put("LabelStyle",1);
        fieldRuleMap.put("BackColor","#ffffff");
        fieldRuleMap.put("Style", getStyle());
        labelAp.setFieldRuleMap(fieldRuleMap);
        return labelAp;
    }

    /**
     * Builds a nested style map in which each level carries a "_Type_" marker: left, top and
     * bottom padding of 10px and a top border.
     */
    private Map<String,Object> getStyle(){
        Map<String,Object> styleParamMap = new HashMap<>();
        styleParamMap.put("_Type_","Style");
        Map<String,Object> paddingParamMap = new HashMap<>();
        styleParamMap.put("Padding",paddingParamMap);
        paddingParamMap.put("_Type_","Padding");
        paddingParamMap.put("Left","10px");
        paddingParamMap.put("Top","10px");
        paddingParamMap.put("Bottom","10px");
        Map<String,Object> borderParamMap = new HashMap<>();
        styleParamMap.put("Border",borderParamMap);
        borderParamMap.put("_Type_","Border");
        borderParamMap.put("Top","10px_solid_#f2f6f9");
        return styleParamMap;
    }

}
