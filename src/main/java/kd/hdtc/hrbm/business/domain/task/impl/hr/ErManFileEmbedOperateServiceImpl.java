/*
 * Lays out the containers that embed a generated business form into the employee file page, for
 * ErManFileEmbedOperateServiceImpl. getContainerParamList builds a small tree under the outermost
 * "flexpanelap". It holds a collapsible AdvConAp panel with a summary, a hidden toolbar and a
 * child panel, and the child panel holds an EmbedFormAp. getShowParamMap tells the EmbedFormAp
 * which layout and entity to show, and whether to show them as a form or a list. The layout number
 * comes from "mPCLayoutNumber" and the entity from "EmbedEntityNumber" in TaskRunContext, so
 * earlier steps must have set those values.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.isv.ISVService;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * @description 人员档案嵌入页面操作器
 */
public class ErManFileEmbedOperateServiceImpl extends AbstractEmbedOperateService {

    /**
     * 人员档案实体编号
     */
    private static final String ERMAN_ENTITY_NUMBER = "hspm_ermanfilereform";

    /**
     * 容器父编号：人员档案的最外层容器flexpanelap
     */
    private static final String PARENT_CONTAINER_NUMBER = "flexpanelap";

    /**
     * 嵌入页面容器标识前缀
     */
    private static final String EMBED_CONTAINER_PREFIX = "embedformap_";

    /**
     * 获取容器集合
     *
     * @param metaDataNumber 元数据编号
     * @return metaData下包含的容器集合
     */
    @Override
    protected List<ContainerParam> getContainerParamList(String metaDataNumber) {
        // The ISV id plus an underscore goes into each container number, e.g. "adv_" + isv +
        // bizNumber, so different ISVs get different keys.
        String isv = ISVService.getISVInfo().getId() + "_";
        List<ContainerParam> containerParamList = Lists.newArrayListWithCapacity(8);

        // The PC layout generated earlier is the form that gets embedded. The entity it relates to
        // falls back to the model entity when the context has no "EmbedEntityNumber".
        String embedEntityNumber = (String)TaskRunContext.get().getContextValue("mPCLayoutNumber");
        String embedRelEntityNumber = (String)TaskRunContext.get().getContextValue("EmbedEntityNumber");
        String modelEntityNumber = getRunParamStrByKey("modelEntityNumber");

        // embedRelEntityNumber为空时直接使用modelEntityNumber
        if(StringUtils.isEmpty(embedRelEntityNumber)) {
            embedRelEntityNumber = modelEntityNumber;
        }

        // The model entity's display name is used for both the query panel title and the embed
        // container name.
        FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(modelEntityNumber);

        String bizMetaDataNumber = getBizMetaDataNumber(metaDataNumber);
        ContainerParam advContainerParam = getAdvContainerParam(isv, bizMetaDataNumber, parentFormMetadata.getName().getLocaleValue());
        containerParamList.add(advContainerParam);
        // 查询区域摘要
        ContainerParam advSumContainerParam =
            getContainerParam(advContainerParam.getNumber(), "AdvConSummaryPanelAp", "adv_sum_" + isv + bizMetaDataNumber,
                CONTAINER_NAME.get("AdvConSummaryPanelAp"));
        // No index is set on the summary, while the toolbar gets 1 and the child panel gets 2.
        containerParamList.add(advSumContainerParam);
        // 查询方案容器
        ContainerParam advToolContainerParam =
            getContainerParam(advContainerParam.getNumber(), "AdvConToolbarAp", "adv_tool_" + isv + bizMetaDataNumber,
                CONTAINER_NAME.get("AdvConToolbarAp"));
        advToolContainerParam.setIndex(1);
        // The query-scheme toolbar is generated but hidden.
        advToolContainerParam.setInvisible(Boolean.TRUE);
        containerParamList.add(advToolContainerParam);
        // 查询区域明细
        ContainerParam advChildContainerParam =
            getContainerParam(advContainerParam.getNumber(), "AdvConChildPanelAp", "adv_child_" + isv + bizMetaDataNumber,
                CONTAINER_NAME.get("AdvConChildPanelAp"));
        advChildContainerParam.setIndex(2);
        containerParamList.add(advChildContainerParam);

        // 嵌入页面容器标识
        ContainerParam embedContainerParam = new ContainerParam();
        embedContainerParam.setName(parentFormMetadata.getName().getLocaleValue());
        embedContainerParam.setNumber(EMBED_CONTAINER_PREFIX + bizMetaDataNumber);
        embedContainerParam.setType("EmbedFormAp");
        // Nests the embedded form inside the child panel. The index 999 is the same value used for
        // the query panel.
        embedContainerParam.setParentNumber(advChildContainerParam.getNumber());
        embedContainerParam.setIndex(999);
        Map<String, Object> embedContainerMap = new HashMap<>();
        embedContainerMap.put("Shrink", 0);
        // The relation entity goes in as metaDataNumber, so it becomes RefEntityNumber, and the PC
        // layout number becomes RefFormNumber and RefFormId.
        embedContainerMap.put("ShowParam", getShowParamMap(embedRelEntityNumber, embedEntityNumber));
        embedContainerMap.put("Width", "100%");
        embedContainerMap.put("Inherit", true);
        embedContainerMap.put("ShowDesign", true);
        embedContainerParam.setContainerRuleMap(embedContainerMap);

        containerParamList.add(embedContainerParam);

        return containerParamList;
    }

    /**
     * 获取人员档案实体编号
     *
     * @return 人员档案实体编号
     */
    @Override
    protected String getErManFileEntityNumber() {
        return ERMAN_ENTITY_NUMBER;
    }

    /**
     * 获取嵌入业务元数据的showParam配置
     *
     * @param metaDataNumber  元数据编号
     * @param embedEntityNumber 嵌入的布局编号
     * @return 嵌入的业务元数据的showParam
     */
    @Override
    protected Map<String, Object> getShowParamMap(String metaDataNumber, String embedEntityNumber) {
        // Starts from the base class map and then adds or overwrites keys. RefFormId is the Form
        // id of the embedded layout, not of the entity.
        Map<String, Object> showParamMap = super.getShowParamMap(metaDataNumber, embedEntityNumber);
        // 判断是否是单行表
        final boolean isSingleLineTable = (Boolean)getRunParamMap().get("isSingleLineTable");
        showParamMap.put("RefFormId", MetadataDao.getIdByNumber(embedEntityNumber, MetaCategory.Form));
        showParamMap.put("_Type_", "EmbedFormShowParam");
        showParamMap.put("RefFormNumber", embedEntityNumber);
        showParamMap.put("RefEntityNumber", metaDataNumber);
        showParamMap.put("RefModelType", "BaseFormModel");
        showParamMap.put("LeftJoinField", getLeftJoinField());
        showParamMap.put("RightJoinField", getRightJoinField());
        // Single-line tables show as a form that stays empty when there is no data. Multi-line
        // tables show as a list.
        if (isSingleLineTable) {
            showParamMap.put("NoDataPolicy", "empty");
            showParamMap.put("ShowType", "form");
        } else {
            showParamMap.put("NoDataPolicy", "list");
            showParamMap.put("ShowType", "list");
        }

        return showParamMap;
    }

    /**
     * 获取嵌入业务元数据的样式配置
     *
     * @return 嵌入的业务元数据的样式
     */
    @Override
    protected Map<String, Object> getStyleMap() {
        // Builds the same right and bottom border as getAdvContainerStyleMap, as a separate map
        // instance.
        Map<String, Object> styleMap = Maps.newHashMap();
        styleMap.put("_Type_", "Style");
        Map<String, Object> borderMap = Maps.newHashMap();
        borderMap.put("_Type_", "Border");
        borderMap.put("Right", "10px_solid_#E2E7EF");
        borderMap.put("Bottom", "10px_solid_#E2E7EF");
        styleMap.put("Border", borderMap);
        return styleMap;
    }

    /**
     * 获取查询区域容器
     * @param isv isv标识
     * @param number 业务元数据编号
     * @param name 容器名称
     * @return 容器对象
     */
    private ContainerParam getAdvContainerParam(String isv, String number, String name) {
        ContainerParam advContainerParam = new ContainerParam();
        // The query panel always hangs directly under the page's outermost container.
        advContainerParam.setParentNumber(PARENT_CONTAINER_NUMBER);
        advContainerParam.setType("AdvConAp");
        advContainerParam.setCollapsible(Boolean.TRUE);
        advContainerParam.setNumber("adv_" + isv + number);
        advContainerParam.setName(name);
        advContainerParam.setIndex(999);
        Map<String, Object> containerMap = Maps.newHashMapWithExpectedSize(7);
        containerMap.put("Grow", 0);
        containerMap.put("Shrink", 0);
        containerMap.put("BackColor", "@container-bg-color");
        containerMap.put("Style", getAdvContainerStyleMap());
        advContainerParam.setContainerRuleMap(containerMap);
        return advContainerParam;
    }

    /**
     * 获取区域容器的参数
     * @return 容器对象
     */
    private ContainerParam getContainerParam(String parentNumber, String type, String number, String name) {
        // Sets only parent, type, number and name. The caller sets index, visibility or rules
        // afterwards when needed.
        ContainerParam containerParam = new ContainerParam();
        containerParam.setParentNumber(parentNumber);
        containerParam.setType(type);
        containerParam.setNumber(number);
        containerParam.setName(name);
        return containerParam;
    }

    /**
     * Style attached under "Style" in the query panel's rule map, giving it the right and bottom
     * borders.
     */
    private Map<String, Object> getAdvContainerStyleMap() {
        Map<String, Object> containerRuleMap = new HashMap<>();
        containerRuleMap.put("_Type_", "Style");
        Map<String, Object> borderMap = new HashMap<>();
        borderMap.put("_Type_", "Border");
        borderMap.put("Right", "10px_solid_#E2E7EF");
        borderMap.put("Bottom", "10px_solid_#E2E7EF");
        containerRuleMap.put("Border", borderMap);
        return containerRuleMap;
    }
}
