/*
 * Adds a tab page to the mobile form hspm_ermanfilemob and places an embedded form inside it that
 * shows model entity data. getContainerParamList returns two linked containers: a TabPageAp under
 * "tabap", and an EmbedFormAp whose parent number equals that tab's number. getShowParamMap ties
 * the embedded form to the model entity through the base class's join fields. The
 * isSingleLineTable run parameter switches the display between a single form and a list.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * Description 员工信息移动端分录插入标签页
 */
public class ErEmployeeFileMobEmbedOperateServiceImpl extends AbstractEmbedOperateService {

    /** 入参 */
    private static final String ERMAN_ENTITY_NUMBER = "hspm_ermanfilemob";
    /** 固定新增的标签ID标志 */
    private static final String FLEX_CONTAINER_PREFIX = "tabpage";
    /** 嵌入分录ID标志 */
    private static final String EMBED_CONTAINER_PREFIX = "embed_";

    @Override
    protected List<ContainerParam> getContainerParamList(String metaDataNumber) {
        List<ContainerParam> containerParamList = Lists.newArrayListWithCapacity(8);
        // Both values come from the task run context: the embedded form number from
        // "employeeMobileLayoutNumber" and the model entity from "EmbedEntityNumber".
        String embedEntityNumber =  (String) TaskRunContext.get().getContextValue("employeeMobileLayoutNumber");
        String modelEntityNumber =  (String) TaskRunContext.get().getContextValue("EmbedEntityNumber");
        // Both containers take their display name from the model entity's form name.
        FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(modelEntityNumber);

        //标签盘容器
        ContainerParam flexContainerParam = new ContainerParam();
        flexContainerParam.setName(parentFormMetadata.getName().getLocaleValue());
        flexContainerParam.setNumber(FLEX_CONTAINER_PREFIX + "_" + getBizMetaDataNumber(metaDataNumber));
        flexContainerParam.setType("TabPageAp");
        flexContainerParam.setParentNumber("tabap");
        // Index 999 places the container after existing siblings.
        flexContainerParam.setIndex(999);
        Map<String, Object> flexContainerMap = new HashMap<>();
        flexContainerMap.put("Style", getTabPageStyleMap());
        flexContainerMap.put("Radius", "5px");
        flexContainerParam.setContainerRuleMap(flexContainerMap);
        containerParamList.add(flexContainerParam);

        ContainerParam embedContainerParam = new ContainerParam();
        embedContainerParam.setName(parentFormMetadata.getName().getLocaleValue());
        // The prefix already ends with "_", so "hrbm_skill" gives "embed_skill".
        embedContainerParam.setNumber(EMBED_CONTAINER_PREFIX + getBizMetaDataNumber(metaDataNumber));
        embedContainerParam.setType("EmbedFormAp");
        embedContainerParam.setParentNumber(FLEX_CONTAINER_PREFIX + "_" + getBizMetaDataNumber(metaDataNumber));
        embedContainerParam.setIndex(999);
        Map<String, Object> embedContainerMap = new HashMap<>();

        embedContainerMap.put("Shrink", 0);
        // The model entity number goes in as the metaDataNumber argument, so it becomes
        // RefEntityNumber, while the layout number becomes RefFormNumber.
        embedContainerMap.put("ShowParam", getShowParamMap(modelEntityNumber, embedEntityNumber));
        embedContainerMap.put("Style", getTabPageStyleMap());
        embedContainerMap.put("Radius", "10px");
        embedContainerMap.put("ShowDesign", true);
        embedContainerParam.setContainerRuleMap(embedContainerMap);
        containerParamList.add(embedContainerParam);
        return containerParamList;
    }

    @Override
    protected Map<String, Object> getShowParamMap(String metaDataNumber, String embedEntityNumber) {
        Map<String, Object> showParamMap = super.getShowParamMap(metaDataNumber, embedEntityNumber);
        // The run parameter must hold a Boolean; a missing value throws a NullPointerException on
        // unboxing.
        boolean isSingleLineTable = (boolean) getRunParamMap().get("isSingleLineTable");
        //分录表单ID
        showParamMap.put("RefFormId", MetadataDao.getIdByNumber(embedEntityNumber, MetaCategory.Form));
        showParamMap.put("_Type_", "EmbedFormShowParam");
        //模型标识（摘要字段所有对应的元数据表）
        showParamMap.put("RefFormNumber", embedEntityNumber);
        //动态生成模型标识
        showParamMap.put("RefEntityNumber", metaDataNumber);
        //模型类别 MobileBillFormModel代表移动端表单
        showParamMap.put("RefModelType", "MobileBillFormModel");
        //关联内嵌表单控件
        showParamMap.put("LeftJoinField", getLeftJoinField());
        //关联动态表单字段
        showParamMap.put("RightJoinField", getRightJoinField());
        //表单无数据时的空内容
        showParamMap.put("BlankFormId", "4K+LQF5AMBLK");
        showParamMap.put("BlankFormNumber", "test_tdcs_nodatamobile");
        // A single-line table shows one record as a form and an empty area when there is no data;
        // otherwise the rows are shown as a list.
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
     * Builds a new map on each call, so the tab and the embed container get separate style
     * objects, each with a 10px bottom margin.
     */
    protected Map<String, Object> getTabPageStyleMap() {
        Map<String, Object> styleMap = Maps.newHashMap();
        styleMap.put("_Type_", "Style");
        Map<String, Object> marginMap = Maps.newHashMap();
        marginMap.put("_Type_", "Margin");
        marginMap.put("Bottom", "10px");
        styleMap.put("Margin", marginMap);
        return styleMap;
    }

    @Override
    protected String getErManFileEntityNumber() {
        return ERMAN_ENTITY_NUMBER;
    }
}
