/*
 * Builds the containers that embed one candidate form into a page. The form number is read from
 * CanInfoEntityNumber in the task context, and its display name labels both containers.
 * getContainerParamList returns an outer column flex panel followed by an embed-form control
 * placed inside it. The embed control's show parameters extend the base class's map with join
 * fields, a blank-page policy and an entity parameter, and getErManFileEntityNumber reports
 * hom_collect to the base class.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrbm.business.domain.task.impl.hr.AbstractEmbedOperateService;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

public class SingleCanPersonCollectEmbedOperateServiceImpl extends AbstractEmbedOperateService {

    private static final String PARENT_CONTAINER_NUMBER = "contentflexpanelap";
    /**人员信息完整界面标识**/
    private static final String EMBED_ENTITY_NUMBER = "hom_collect";

    @Override
    protected List<ContainerParam> getContainerParamList(String metaDataNumber) {
        List<ContainerParam> containerParamList = Lists.newArrayListWithCapacity(8);

        // Requires CanInfoEntityNumber in the task context and an existing form with that number,
        // since the form's name is read without a null check; the same value becomes the embed
        // control's number.
        String embedEntityNumber = (String)TaskRunContext.get().getContextValue("CanInfoEntityNumber");
        FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(embedEntityNumber);

        // 构建最外层容器
        ContainerParam containerParam = new ContainerParam();
        // The outer panel is numbered metaDataNumber plus ap, e.g. hom_x_c becomes hom_x_cap; the
        // embed control uses this same string as its parent, so the two must stay in step.
        containerParam.setNumber(metaDataNumber + "ap");
        containerParam.setName(parentFormMetadata.getName().getLocaleValue());
        containerParam.setType("FlexPanelAp");

        containerParam.setParentNumber(PARENT_CONTAINER_NUMBER);
        containerParam.setIndex(999);
        Map<String, Object> containerMap = new HashMap<>();
        containerMap.put("Shrink", 0);
        containerMap.put("JustifyContent", "flex-start");
        containerMap.put("AlignItems", "stretch");
        containerMap.put("Wrap", false);
        // Column direction with no wrapping and no shrinking stacks children vertically, stretched
        // across the panel.
        containerMap.put("Direction", "column");
        containerParam.setContainerRuleMap(containerMap);

        // 嵌入表单容器
        ContainerParam embedContainerParam = new ContainerParam();
        embedContainerParam.setName(parentFormMetadata.getName().getLocaleValue());
        embedContainerParam.setNumber(embedEntityNumber);
        embedContainerParam.setType("EmbedFormAp");
        // 父容器为最外层容器
        embedContainerParam.setParentNumber(metaDataNumber + "ap");
        embedContainerParam.setIndex(999);
        // The embed control is collapsible, has Inherit and ShowDesign set true, and gets a 10px
        // bottom margin from getTabPageStyleMap.
        embedContainerParam.setCollapsible(true);
        Map<String, Object> embedContainerMap = new HashMap<>();
        embedContainerMap.put("Shrink", 0);
        embedContainerMap.put("BackColor", "#ffffff");
        embedContainerMap.put("ShowParam", getShowParamMap(metaDataNumber, embedEntityNumber));
        embedContainerMap.put("Inherit", true);
        embedContainerMap.put("ShowDesign", true);
        embedContainerMap.put("Style", getTabPageStyleMap());
        embedContainerParam.setContainerRuleMap(embedContainerMap);

        // The outer panel is added before the embed control that names it as parent.
        containerParamList.add(containerParam);
        containerParamList.add(embedContainerParam);
        return containerParamList;
    }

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
    protected Map<String, Object> getShowParamMap(String metaDataNumber, String embedEntityNumber) {
        // Starts from the base class's map and then sets these keys, so any same-named entry from
        // the base is overwritten.
        Map<String, Object> showParamMap = super.getShowParamMap(metaDataNumber, embedEntityNumber);
        showParamMap.put("RefFormId", MetadataDao.getIdByNumber(embedEntityNumber, MetaCategory.Form));
        showParamMap.put("_Type_", "EmbedFormShowParam");
        showParamMap.put("RefFormNumber", embedEntityNumber);
        showParamMap.put("RefEntityNumber", metaDataNumber);
        showParamMap.put("RefModelType", "BaseFormModel");
        // Rows are joined by matching onboard.candidate.id on the left to candidate.id on the
        // right, both taken from the overridable getters below.
        showParamMap.put("LeftJoinField", getLeftJoinField());
        showParamMap.put("RightJoinField", getRightJoinField());
        // With no matching data, the blank policy shows the hom_defaultemptypage form, given by
        // its fixed id and number, in place of the embedded form.
        showParamMap.put("NoDataPolicy", "blank");
        showParamMap.put("BlankFormId", "57IT4TZOJ6YS");
        showParamMap.put("BlankFormNumber", "hom_defaultemptypage");
        showParamMap.put("ShowType", "form");
        List<Map<String, Object>> entryParamList = Lists.newArrayList();

        // 设置信息子实体标识
        entryParamList.add(getEntryParamMap("entity", "\"" + embedEntityNumber + "\""));
        showParamMap.put("ParamItems", entryParamList);
        return showParamMap;
    }

    @Override
    protected String getLeftJoinField() {
        return "onboard.candidate.id";
    }

    @Override
    protected String getRightJoinField() {
        return "candidate.id";
    }

    @Override
    protected String getErManFileEntityNumber() {
        // Reports hom_collect as the page number the base class works with.
        return EMBED_ENTITY_NUMBER;
    }
}
