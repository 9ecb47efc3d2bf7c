/*
 * Adds an embedded-form area to a generated page. A FlexPanelAp wrapper sits under
 * contentflexpanelap, and inside it an EmbedFormAp shows the form whose number is stored in the
 * task context under CanInfoEntityNumber. The embed's show parameters join on candidate.id on both
 * sides and choose form or list display from the ismul run parameter. Container numbers are
 * derived from the metadata number and capped at 25 characters. The other overrides fill hooks of
 * AbstractEmbedOperateService; getErManFileEntityNumber reports hom_onbrdpersoninfo.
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

/**
 * <h1> 人员复制嵌入 OnBrdPersonInfo 其他 Service
 *
 */
public class CanPersonOnBrdEmbedOperateServiceImpl extends AbstractEmbedOperateService {
    // 父容器
    private static final String PARENT_CONTAINER_NUMBER = "contentflexpanelap";
    private static final String EMBED_CONTAINER_PREFIX = "embed";
    private static final String EMBED_CONTAINER_AP = "ap";
    private static final String EMBED_ENTITY_NUMBER = "hom_onbrdpersoninfo";

    @Override
    protected List<ContainerParam> getContainerParamList(String metaDataNumber) {
        List<ContainerParam> containerParamList = Lists.newArrayListWithCapacity(8);
        // 嵌入铺点的数据实体
        String embedEntityNumber = (String)TaskRunContext.get().getContextValue("CanInfoEntityNumber");
        // Both containers take their display name from this form's name in the current locale.
        FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(embedEntityNumber);
        // 嵌入表单容器
        ContainerParam embedContainerAp = new ContainerParam();
        embedContainerAp.setName(parentFormMetadata.getName().getLocaleValue());
        String apNumber = getConNumber(metaDataNumber, EMBED_CONTAINER_AP);
        embedContainerAp.setNumber(apNumber);
        embedContainerAp.setType("FlexPanelAp");
        embedContainerAp.setParentNumber(PARENT_CONTAINER_NUMBER);
        // Both containers use index 999; the wrapper cannot be collapsed, while the embed can.
        embedContainerAp.setIndex(999);
        embedContainerAp.setCollapsible(false);
        Map<String, Object> embedContainerApMap = new HashMap<>();
        // Shrink 0
        embedContainerApMap.put("Shrink", 0);
        // Grow 0
        embedContainerApMap.put("Grow", 0);
        // BackColor ffffff
        embedContainerApMap.put("BackColor", "#ffffff");
        // Style
        embedContainerApMap.put("Style", getTabPageStyleMap());
        // The wrapper gets no shrink or grow, a white background, and the 10px bottom margin from
        // getTabPageStyleMap.
        embedContainerAp.setContainerRuleMap(embedContainerApMap);
        // 嵌入容器
        ContainerParam embedContainerParam = new ContainerParam();
        embedContainerParam.setName(parentFormMetadata.getName().getLocaleValue());
        String embedNumber = getConNumber(metaDataNumber, EMBED_CONTAINER_PREFIX);
        embedContainerParam.setNumber(embedNumber);
        embedContainerParam.setType("EmbedFormAp");
        // Nests the embed inside the wrapper built above, linked through the shared apNumber.
        embedContainerParam.setParentNumber(apNumber);
        embedContainerParam.setIndex(999);
        embedContainerParam.setCollapsible(true);
        Map<String, Object> embedContainerMap = new HashMap<>();
        embedContainerMap.put("ShowParam", getShowParamMap(metaDataNumber, embedEntityNumber));
        embedContainerMap.put("Width", "100%");
        embedContainerMap.put("Inherit", true);
        // 显示设计
        embedContainerMap.put("ShowDesign", true);
        embedContainerParam.setContainerRuleMap(embedContainerMap);
        containerParamList.add(embedContainerAp);
        containerParamList.add(embedContainerParam);
        return containerParamList;
    }

    /**
     * Returns a Style map holding a Margin map that sets only a 10px bottom margin; the wrapper
     * container uses it.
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

    /**
     * Appends tag to the metadata number, truncating the number so the result never exceeds 25
     * characters. For a 24-character number, tag ap would give 26, so the first 23 characters plus
     * ap are kept. Tag embed keeps the first 20 plus embed. The substring stays in range because
     * this branch runs only when the number is longer than 25 minus the tag length.
     */
    private String getConNumber(String metaDataNumber, String tag) {
        String embedNumber = "";
        // 长度 处理下
        if (metaDataNumber.length() + tag.length() > 25) {
            embedNumber = metaDataNumber.substring(0, 25 - tag.length()) + tag;
        } else {
            embedNumber = metaDataNumber + tag;
        }
        return embedNumber;
    }

    @Override
    protected String getLeftJoinField() {
        // Both join fields are candidate.id; they fill LeftJoinField and RightJoinField in the
        // show parameters.
        return "candidate.id";
    }

    @Override
    protected String getRightJoinField() {
        return "candidate.id";
    }

    @Override
    protected String getErManFileEntityNumber() {
        return EMBED_ENTITY_NUMBER;
    }

    /**
     * 直接返回个人信息的参数配置
     * @param metaDataNumber
     * @param embedEntityNumber
     * @return
     */
    @Override
    protected Map<String, Object> getShowParamMap(String metaDataNumber, String embedEntityNumber) {
        // Starts from the base map and then overwrites the keys below, so these values take
        // precedence.
        Map<String, Object> showParamMap = super.getShowParamMap(metaDataNumber, embedEntityNumber);
        // The run parameters must contain ismul, because a missing key throws NullPointerException
        // here. The string 0 selects form display with the empty no-data policy; any other value,
        // such as 1, selects list display and the list policy.
        String isMul = getRunParamMap().get("ismul").toString();
        // RefFormId is looked up in the Form category, while RefEntityNumber is the generated
        // page's own metadata number.
        showParamMap.put("RefFormId", MetadataDao.getIdByNumber(embedEntityNumber, MetaCategory.Form));
        showParamMap.put("_Type_", "EmbedFormShowParam");
        showParamMap.put("RefFormNumber", embedEntityNumber);
        showParamMap.put("RefEntityNumber", metaDataNumber);
        showParamMap.put("RefModelType", "BaseFormModel");
        showParamMap.put("LeftJoinField", getLeftJoinField());
        showParamMap.put("RightJoinField", getRightJoinField());
        if (isMul.equals("0")) {
            showParamMap.put("NoDataPolicy", "empty");
            showParamMap.put("ShowType", "form");
        } else {
            showParamMap.put("NoDataPolicy", "list");
            showParamMap.put("ShowType", "list");
        }
        return showParamMap;
    }

    @Override
    protected Map<String, Object> getStyleMap() {
        Map<String, Object> styleMap = Maps.newHashMap();
        styleMap.put("_Type_", "Style");
        Map<String, Object> borderMap = Maps.newHashMap();
        borderMap.put("_Type_", "Border");
        borderMap.put("Bottom", "1px_solid_#E2E7EF");
        styleMap.put("Border", borderMap);
        return styleMap;
    }
}
