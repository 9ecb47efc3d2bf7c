/*
 * Prepares generation parameters for a single-record collection form whose entity number comes
 * from the task context or the modelEntityNumber run parameter and gets a _c suffix.
 * fillMetadataGenParam sets an edit plugin, enables anonymous-user permission control, wraps each
 * field and each attachment panel in its own flex panel with a marker vector, and builds the
 * operations. addVectorField rewrites both the field and container lists of the shared
 * MetadataGenParam. addOperationParams reads the ismul run parameter to decide whether delete is
 * generated, taking labels from an instance map filled by the constructor.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.id.ID;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.common.enums.NodeHandleTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.OperationParam;
import kd.hdtc.hrdbs.common.pojo.metadata.VectorParam;

/**
 * 核心人力云-人员信息完整和整体采集
 */
public class SingleCollectHomMetaDataNewServiceImpl extends HomCanTemplateMetadataNewServiceImpl {


    public SingleCollectHomMetaDataNewServiceImpl() {
        // Instance field initializers run before the constructor body, so MOB_LAYOUT_OP_MAP
        // already exists here though declared below, and MOB_LAYOUT_OP_DELETE, a compile-time
        // constant, is already set.
        MOB_LAYOUT_OP_MAP.put(MOB_LAYOUT_OP_DELETE, ResManager.loadKDString("删除", "PersonInfoMetadataNewServiceImpl_1", "hdtc-hrbm-business", new Object[0]));
        MOB_LAYOUT_OP_MAP.put("save", ResManager.loadKDString("保存", "PersonInfoMetadataNewServiceImpl_0", "hdtc-hrbm-business", new Object[0]));
    }

    /**
     * Fixed order of operation keys; addOperationParams walks it in this order, so delete, when
     * generated, comes before save.
     */
    private static final LinkedList<String> LAYOUT_OP_LIST = new LinkedList<>(Arrays.asList("delete", "save"));

    // 表单按钮名称
    private final Map<String, String> MOB_LAYOUT_OP_MAP = new HashMap<>();

    private static final String BTN_PREFIX = "bar_";

    // 手机端表单按钮-删除
    private static final String MOB_LAYOUT_OP_DELETE = "delete";

    // 父容器标识
    private static final String PARENT_CONTAINER_NUMBER = "fs_baseinfo";

    @Override
    protected String getBizUnitId() {
        // Fixed business unit identifier handed to the base template as an opaque value.
        return "4Z6CQ8G6+GL=";
    }

    @Override
    protected String getMetaEntityNumber(String entityNumber) {
        return entityNumber;
    }

    @Override
    protected String getModelEntityNumber() {
        // A context number wins; otherwise the run parameter is lowercased with hcf_ turned into
        // hom_.
        if (TaskRunContext.get().getContextValue("CanInfoEntityNumber") == null) {
            return getRunParamStrByKey("modelEntityNumber").toLowerCase().replace("hcf_", "hom_");
        }
        return (String) TaskRunContext.get().getContextValue("CanInfoEntityNumber");
    }

    @Override
    protected String getEntityNumber(String modelEntityNumber) {
        if (TaskRunContext.get().getContextValue("CanInfoEntityNumber") == null) {
            // Without a context number the model number is lowercased and every hcf becomes hom,
            // matched without an underscore, e.g. HCF_CanInfo becomes hom_caninfo.
            modelEntityNumber = modelEntityNumber.toLowerCase().replace("hcf", "hom");
        }
        // Truncated to 23 characters so the name with _c appended is at most 25 characters.
        if (modelEntityNumber.length() > 23) {
            modelEntityNumber = modelEntityNumber.substring(0, 23);
        }
        return modelEntityNumber + "_c";
    }

    @Override
    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam, String metaDataName) {
        // 构建表单插件
        addFormInfo(metadataGenParam);
        // 设置匿名提交的权限设置
        addPermissionControl(metadataGenParam);
        // 构建向量
        addVectorField(metadataGenParam);
        // 操作界面按钮
        addOperationParams(metadataGenParam);

    }

    protected void addPermissionControl(MetadataGenParam metadataGenParam) {
        Map<String, Object> permissionControl = Maps.newHashMapWithExpectedSize(16);
        // The map holds only this one key and replaces any permission map set earlier.
        permissionControl.put("AnonymousUserControl", true);
        metadataGenParam.setPermissionControl(permissionControl);
    }

    /**
     * 构建向量与向量所在容器
     */
    protected void addVectorField(MetadataGenParam metadataGenParam) {
        List<FieldParam> fieldParamList = metadataGenParam.getFieldParamList();

        List<VectorParam> vectorParamList = Lists.newArrayListWithExpectedSize(10);
        List<ContainerParam> containerParamList = Lists.newArrayListWithExpectedSize(10);
        // Each field except candidate moves into its own new container, e.g. field phone gets
        // panel phoneap under fs_baseinfo and vector phone_al inside it, and its container number
        // becomes phoneap.
        fieldParamList.forEach(fieldParam -> {
            // 跳过候选人字段
            if ("candidate".equals(fieldParam.getNumber())){
                // The return only skips this field inside the lambda; candidate keeps its original
                // container and gets no vector.
                return;
            }
            containerParamList.add(addContainerAp(fieldParam.getNumber() + "ap", fieldParam.getName(), false));
            // 向量
            vectorParamList.add(addVectorParam(fieldParam.getNumber() + "ap", fieldParam.getNumber() + "_al", fieldParam.getName()));
            // 更新栏位挂载的容器
            fieldParam.setContainerNumber(fieldParam.getNumber() + "ap");
            fieldParam.setVector(true);
        });

        // Original containers are re-added after the new field panels, so none are lost when the
        // list is replaced below.
        for (ContainerParam containerParam : metadataGenParam.getContainerParamList()) {
            // 上传控件需要换成update模式
            if ("AttachmentPanelAp".equals(containerParam.getType())) {
                // An attachment panel is wrapped in a full-width panel numbered with an extra ap,
                // re-parented to it, flagged UPDATE and given its own vector; the wrapper is added
                // ahead of the panel itself.
                containerParamList.add(addContainerAp(containerParam.getNumber() + "ap", containerParam.getName(), true));
                containerParam.setParentNumber(containerParam.getNumber() + "ap");
                containerParam.setNodeHandleTypeEnum(NodeHandleTypeEnum.UPDATE);

                vectorParamList.add(addVectorParam(containerParam.getNumber() + "ap", containerParam.getNumber() + "_al", containerParam.getName()));
            }
            containerParamList.add(containerParam);
        }

        // Both lists replace those on metadataGenParam: field panels first, then the original
        // containers in their old order with a wrapper before each attachment panel.
        metadataGenParam.setContainerParamList(containerParamList);
        metadataGenParam.setVectorParamList(vectorParamList);
    }

    protected VectorParam addVectorParam(String containerNumber, String number, String name) {
        VectorParam vectorParam = new VectorParam();
        vectorParam.setContainerNumber(containerNumber);
        vectorParam.setNumber(number);
        vectorParam.setName(name);
        vectorParam.setFontClass("kdfont kdfont-biaoji");
        // Every vector uses index 1 and the same marker font class, visible in the new, edit,
        // view, submit and audit states.
        vectorParam.setIndex(1);
        Map<String, Object> vectorMap = new HashMap<>();
        vectorMap.put("Visible", "new,edit,view,submit,audit");
        vectorParam.setVectorRuleMap(vectorMap);
        return vectorParam;
    }

    protected ContainerParam addContainerAp(String number, String name, boolean isWidth) {
        ContainerParam containerParam = new ContainerParam();
        containerParam.setNumber(number);
        containerParam.setName(name);
        containerParam.setType("FlexPanelAp");
        containerParam.setParentNumber("fs_baseinfo");
        containerParam.setIndex(999);
        Map<String, Object> containerMap = new HashMap<>();
        containerMap.put("Shrink", 0);
        containerMap.put("Grow", 0);
        containerMap.put("Visible", "new,edit,view,submit,audit");
        // Only attachment wrappers get width 100%; field panels have no fixed width and neither
        // grow nor shrink.
        if (isWidth) {
            containerMap.put("Width", "100%");
        }
        containerParam.setContainerRuleMap(containerMap);
        return containerParam;
    }
    protected void addOperationParams(MetadataGenParam metadataGenParam) {
        LinkedList<OperationParam> newOperationParamList = new LinkedList<>();
        // The ismul run parameter must be present as a Boolean, since the cast unboxes it
        // directly.
        boolean isMul =  (Boolean)getRunParamMap().get("ismul");
        // 构建操作，非多行时不生成删除操作
        LAYOUT_OP_LIST.forEach(opKey -> {
            // Save always passes; delete passes only when ismul is true.
            if(isMul  || !opKey.equals(MOB_LAYOUT_OP_DELETE)) {
                OperationParam newOperationParam = new OperationParam();
                // Each operation gets a new id from ID.genStringId on every run.
                newOperationParam.setId(ID.genStringId());
                newOperationParam.setType("Operation");
                newOperationParam.setOperationType(opKey);
                newOperationParam.setKey(opKey);
                // The label comes from the map filled in the constructor.
                newOperationParam.setName(MOB_LAYOUT_OP_MAP.get(opKey));
                // 操作插件
                Map<String, Object> pluginMap = new HashMap<>();
                pluginMap.put("_Type_", "Plugin");
                pluginMap.put("Inherit", Boolean.TRUE);
                // Both operations carry the same enabled, inherited CollectCommonOp plugin.
                pluginMap.put("ClassName", "kd.sdk.hr.hom.opplugin.collect.CollectCommonOp");
                pluginMap.put("Description", "kd.sdk.hr.hom.opplugin.collect.CollectCommonOp");
                pluginMap.put("Enabled", Boolean.TRUE);
                newOperationParam.setPluginList(Lists.newArrayList(pluginMap));
                newOperationParamList.add(newOperationParam);
            }
        });
        // Replaces any operation list already on metadataGenParam.
        metadataGenParam.setOperationParamList(newOperationParamList);
    }

    private void addFormInfo(MetadataGenParam metadataGenParam) {
        // 编辑表单插件
        List<FormPluginParam> formPluginParamList = Lists.newArrayListWithExpectedSize(10);
        FormPluginParam formPluginParam = new FormPluginParam();
        // A single enabled CollectSingDataEdit plugin; the new list replaces any set earlier.
        formPluginParam.setClassName("kd.sdk.hr.hom.formplugin.CollectSingDataEdit");
        formPluginParam.setDescription("kd.sdk.hr.hom.formplugin.CollectSingDataEdit");
        formPluginParam.setEnable(Boolean.TRUE);
        formPluginParamList.add(formPluginParam);
        metadataGenParam.setFormPluginParamList(formPluginParamList);
    }

}
