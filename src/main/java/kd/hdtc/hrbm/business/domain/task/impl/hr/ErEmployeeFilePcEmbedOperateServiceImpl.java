/*
 * Builds the container tree that embeds an entity's form into the "my HR file" PC page, and
 * supplies the show parameters that form is opened with. getContainerParamList returns eight
 * ContainerParam entries in parent-before-child order: a collapsible advanced panel, its title bar
 * holding a "needs collection" label, a hidden toolbar, and a content panel holding a flex
 * container (with a description label) and the embed form container. Container numbers combine a
 * type prefix, the ISV id plus "_", and the business metadata number. The embedded entity number
 * is read from the current TaskRunContext, so a task context must be active and hold
 * "EmbedEntityNumber" before the list is built.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isv.ISVService;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * Supplies the layout-specific containers and show parameters; the shared embed steps come from
 * AbstractEmbedOperateService.
 */
public class ErEmployeeFilePcEmbedOperateServiceImpl extends AbstractEmbedOperateService {

    /***
     * 我的人资档案实体
     */
    private static final String ERMAN_ENTITY_NUMBER = "hspm_myermanfilereform";

    /**
     * Used unchanged as the parent number of the advanced panel, so the panel hangs under the
     * container with exactly this number.
     */
    private static final String PARENT_CONTAINER_PREFIX = "flexpanelap";
    /**
     * The embed container number is this prefix plus the business number only, without the ISV
     * part the other containers get.
     */
    private static final String EMBED_CONTAINER_PREFIX = "embedformap_";
    private static final String COLLECT_PREFIX = "collect_";
    private static final String FLEX_PREFIX = "flex_";
    private static final String DESC_PREFIX = "desc_";

    /***
     * 生成高级面板及其下的标题栏、工具条、内容面板和嵌入表单容器
     */
    @Override
    protected List<ContainerParam> getContainerParamList(String metaDataNumber) {
        // ISV segment put into container numbers; for ISV id "abc" and business number "xyz" the
        // panel number becomes "adv_abc_xyz".
        String isv = ISVService.getISVInfo().getId() + "_";
        // Sized for the eight containers added below.
        List<ContainerParam> containerParamList = Lists.newArrayListWithCapacity(8);
        // 获取呼出实体
        String embedEntityNumber = (String) TaskRunContext.get().getContextValue("EmbedEntityNumber");
        // The form's localized name names both the advanced panel and the embed container.
        FormMetadata parentFormMetadata = MetadataUtils.getFormMetadataByNumber(metaDataNumber);
        String bizMetaDataNumber = getBizMetaDataNumber(metaDataNumber);

        // 高级面板
        ContainerParam advContainerParam = getAdvContainerParam(isv, bizMetaDataNumber, parentFormMetadata.getName().getLocaleValue());
        // Each container is added after the one it names as parent, so the list reads top-down
        // through the tree.
        containerParamList.add(advContainerParam);

        // 高级面板标题栏
        ContainerParam advSumContainerParam = getContainerParam(advContainerParam.getNumber(),
                "AdvConSummaryPanelAp", "adv_sum_" + isv + bizMetaDataNumber, CONTAINER_NAME.get("AdvConSummaryPanelAp"));
        containerParamList.add(advSumContainerParam);

        // 需采集
        ContainerParam collectContainerParam = getCollectContainerParam(isv, advSumContainerParam.getNumber(), bizMetaDataNumber);
        containerParamList.add(collectContainerParam);

        // 工具条
        ContainerParam advToolContainerParam = getContainerParam(advContainerParam.getNumber(),
                "AdvConToolbarAp", "adv_tool_" + isv + bizMetaDataNumber, CONTAINER_NAME.get("AdvConToolbarAp"));
        // Index 1 puts the toolbar after the title bar; it is then hidden.
        advToolContainerParam.setIndex(1);
        advToolContainerParam.setInvisible(true);
        containerParamList.add(advToolContainerParam);

        // 高级面板内容
        ContainerParam advChildContainerParam = getContainerParam(advContainerParam.getNumber(),
                "AdvConChildPanelAp", "adv_child_" + isv + bizMetaDataNumber, CONTAINER_NAME.get("AdvConChildPanelAp"));
        // Index 2 puts the content panel after the title bar and toolbar.
        advChildContainerParam.setIndex(2);
        containerParamList.add(advChildContainerParam);

        // Flex容器
        ContainerParam flexContainerParam = getFlexContainerParam(isv, advChildContainerParam.getNumber(), bizMetaDataNumber);
        containerParamList.add(flexContainerParam);

        // 采集信息说明
        ContainerParam descContainerParam = getDescContainerParam(isv, flexContainerParam.getNumber(), bizMetaDataNumber);
        containerParamList.add(descContainerParam);

        // 嵌入表单容器
        ContainerParam embedContainerParam = new ContainerParam();
        embedContainerParam.setName(parentFormMetadata.getName().getLocaleValue());
        embedContainerParam.setNumber(EMBED_CONTAINER_PREFIX + bizMetaDataNumber);
        embedContainerParam.setType("EmbedFormAp");
        embedContainerParam.setParentNumber(advChildContainerParam.getNumber());
        // Index 1 under the content panel, next to the flex container, which sets no index.
        embedContainerParam.setIndex(1);

        Map<String, Object> embedContainerMap = new HashMap<>();
        embedContainerMap.put("Shrink", 0);
        embedContainerMap.put("BackColor", "#ffffff");
        // The embed entity number is passed as both arguments, so RefFormNumber and
        // RefEntityNumber come out equal.
        embedContainerMap.put("ShowParam", getShowParamMap(embedEntityNumber, embedEntityNumber));
        embedContainerMap.put("Width", "100%");
        embedContainerParam.setContainerRuleMap(embedContainerMap);
        containerParamList.add(embedContainerParam);
        return containerParamList;
    }

    @Override
    protected String getErManFileEntityNumber() {
        return ERMAN_ENTITY_NUMBER;
    }

    /***
     * 获取嵌入实体的ShowParam参数
     */
    @Override
    protected Map<String, Object> getShowParamMap(String metaDataNumber, String embedEntityNumber) {
        // Starts from the parent's map and overwrites or adds the keys below.
        Map<String, Object> showParamMap = super.getShowParamMap(metaDataNumber, embedEntityNumber);
        Map<String, Object> runParamMap = getRunParamMap();
        // The run parameters must hold a Boolean under "isSingleLineTable"; a missing entry throws
        // on unboxing.
        boolean isSingleLineTable = (Boolean) runParamMap.get("isSingleLineTable");
        // RefFormId is the metadata id looked up for the entity number, not the number itself.
        showParamMap.put("RefFormId", MetadataDao.getIdByNumber(embedEntityNumber, MetaCategory.Entity));
        showParamMap.put("_Type_", "EmbedFormShowParam");
        showParamMap.put("RefFormNumber", embedEntityNumber);
        showParamMap.put("RefEntityNumber", metaDataNumber);
        showParamMap.put("RefModelType", "BaseFormModel");
        showParamMap.put("LeftJoinField", getLeftJoinField());
        showParamMap.put("RightJoinField", getRightJoinField());
        // 单行表按表单显示，否则按列表显示
        if (isSingleLineTable) {
            showParamMap.put("NoDataPolicy", "empty");
            showParamMap.put("ShowType", "form");
        } else {
            showParamMap.put("NoDataPolicy", "list");
            showParamMap.put("ShowType", "list");
        }
        return showParamMap;
    }

    /***
     * 高级面板
     */
    private ContainerParam getAdvContainerParam(String isv, String number, String name) {
        ContainerParam advContainerParam = new ContainerParam();
        // No ISV or business number here, unlike the child containers.
        advContainerParam.setParentNumber(PARENT_CONTAINER_PREFIX);
        advContainerParam.setType("AdvConAp");
        advContainerParam.setCollapsible(Boolean.TRUE);
        advContainerParam.setNumber("adv_" + isv + number);
        advContainerParam.setName(name);
        // 需要排在末尾
        advContainerParam.setIndex(999);
        // Grow and Shrink 0 keep the panel at its own size inside the parent flex container.
        Map<String, Object> containerMap = Maps.newHashMapWithExpectedSize(7);
        containerMap.put("Grow", 0);
        containerMap.put("Shrink", 0);
        containerMap.put("BackColor", "@container-bg-color");
        // Adds 10px right and bottom borders as a gap between panels.
        containerMap.put("Style", getAdvContainerStyleMap());
        advContainerParam.setContainerRuleMap(containerMap);
        return advContainerParam;
    }

    /***
     * 通用容器
     */
    private ContainerParam getContainerParam(String parentNumber, String type, String number, String name) {
        ContainerParam containerParam = new ContainerParam();
        containerParam.setParentNumber(parentNumber);
        containerParam.setType(type);
        containerParam.setNumber(number);
        containerParam.setName(name);
        return containerParam;
    }

    /***
     * 高级面板CSS边框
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

    /***
     * 需采集
     */
    private ContainerParam getCollectContainerParam(String isv, String parentNumber, String number) {
        ContainerParam containerParam = new ContainerParam();
        containerParam.setParentNumber(parentNumber);
        containerParam.setType("LabelAp");
        containerParam.setNumber(COLLECT_PREFIX + isv + number);
        // Label text is loaded through ResManager so it can be localized; the second argument is
        // its resource key.
        containerParam.setName(ResManager.loadKDString("需采集", "ErEmployeeFilePcEmbedOperateServiceImpl_1", "hdtc-hrbm-business", new Object[0]));
        Map<String, Object> containerMap = Maps.newHashMapWithExpectedSize(7);
        containerMap.put("Radius", "10px");
        containerMap.put("LabelStyle", "2");
        containerMap.put("AlignSelf", "center");
        containerMap.put("TextAlign", "center");
        // Shown in new, edit and view states.
        containerMap.put("Visible", "new,edit,view");
        containerMap.put("Height", "20px");
        containerMap.put("ForeColor", "themeColor");
        containerMap.put("Width", "60px");
        // Gives the label a 1px border on all sides and 2px/8px padding, forming a tag-style
        // badge.
        containerMap.put("Style", getCollectContainerStyleMap());
        containerParam.setContainerRuleMap(containerMap);
        return containerParam;
    }

    /***
     * Flex容器
     */
    private ContainerParam getFlexContainerParam(String isv, String parentNumber, String number) {
        ContainerParam containerParam = new ContainerParam();
        containerParam.setParentNumber(parentNumber);
        containerParam.setType("FlexPanelAp");
        containerParam.setNumber(FLEX_PREFIX + isv + number);
        containerParam.setName(ResManager.loadKDString("Flex容器", "ErEmployeeFilePcEmbedOperateServiceImpl_2", "hdtc-hrbm-business", new Object[0]));
        Map<String, Object> containerMap = Maps.newHashMapWithExpectedSize(7);
        // CustomeStyles holds a fixed encoded style value passed through unchanged; changing it
        // means replacing the whole encoded string.
        containerMap.put("CustomeStyles", "eyJ0eXBlIjowLCJjb250ZW50IjoiLyoqIFxuICog5qC35L6LXG4gKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5XjgIJcbiAqIOW9k+WJjeWFg+e0oOeahGNsYXNzTmFtZeS9v+eUqCBcIiRcIiDku6Pmm7/vvIzkuI3mlK/mjIHoh6rlrprkuYnlhYPntKBjbGFzc05hbWXjgIJcbiAqIOebruWJjeaPkOS+m+S4ieS4quagt+adv++8jOaJk+W8gOazqOmHiuWNs+WPr+S9v+eUqOOAglxuICog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S644CCXG4gKiDlpoLpnIDkvb/nlKjlubPlj7DkuLvpopjoibLvvIzlj6/ku6Xkvb/nlKgndGhlbWVDb2xvcifmnaXku6PmjIfjgIJcbiAqL1xuLyoqXG4gKiDlvZPliY3lhYPntKDog4zmma/popzoibLot5/pmo/kuLvpopjoibLjgIJcbiAqL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOid0aGVtZUNvbG9yJztcbsKgfVxuKi9cbi8qKlxuICog5L+u5pS55b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy44CCXG4gKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oGhvdmVy5pWI5p6c44CCXG7CoCovXG4vKipcbiQ6aG92ZXIge1xuwqDCoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4qL1xuLyoqXG4gKiDkv67mlLnlvZPliY3lhYPntKDkuLpkaXbmoIfnrb7lrZDlhYPntKDjgIJcbiAqL1xuLyoqXG4kID4gZGl2IHtcbsKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4kID4gZGl2ID4gc3BhbntcbiAgICB3b3JkLWJyZWFrOiBicmVhay1hbGw7XG4gICAgdGV4dC1vdmVyZmxvdzogZWxsaXBzaXMhaW1wb3J0YW50O1xuICAgIG92ZXJmbG93OiBoaWRkZW4haW1wb3J0YW50O1xuICAgIGRpc3BsYXk6IC13ZWJraXQtYm94IWltcG9ydGFudDtcbiAgICAtd2Via2l0LWxpbmUtY2xhbXA6IDM7XG4gICAgLXdlYmtpdC1ib3gtb3JpZW50OiB2ZXJ0aWNhbDtcbiAgICB3aGl0ZS1zcGFjZTogcHJlLXdyYXAhaW1wb3J0YW50O1xuwqB9In0=");
        // Light background that sets off the description label from the white embed form.
        containerMap.put("BackColor", "#F2F9FF");
        containerParam.setContainerRuleMap(containerMap);
        return containerParam;
    }

    /***
     * 需采集CSS边框
     */
    private Map<String, Object> getCollectContainerStyleMap() {
        Map<String, Object> containerRuleMap = new HashMap<>();
        containerRuleMap.put("_Type_", "Style");
        Map<String, Object> borderMap = new HashMap<>();
        borderMap.put("_Type_", "Border");
        // Border values use the platform's "width_style_color" form with underscores in place of
        // spaces.
        borderMap.put("Top", "1px_solid_#276FF5");
        borderMap.put("Left", "1px_solid_#276FF5");
        borderMap.put("Right", "1px_solid_#276FF5");
        borderMap.put("Bottom", "1px_solid_#276FF5");
        containerRuleMap.put("Border", borderMap);
        Map<String, Object> paddingMap = new HashMap<>();
        paddingMap.put("_Type_", "Padding");
        paddingMap.put("Top", "2px");
        paddingMap.put("Left", "8px");
        paddingMap.put("Right", "8px");
        paddingMap.put("Bottom", "2px");
        containerRuleMap.put("Padding", paddingMap);
        return containerRuleMap;
    }

    /***
     * 采集信息说明
     */
    private ContainerParam getDescContainerParam(String isv, String parentNumber, String number) {
        ContainerParam containerParam = new ContainerParam();
        containerParam.setParentNumber(parentNumber);
        containerParam.setType("LabelAp");
        containerParam.setNumber(DESC_PREFIX + isv + number);
        // The description label is named by a localized resource string.
        containerParam.setName(ResManager.loadKDString("采集信息说明", "ErEmployeeFilePcEmbedOperateServiceImpl_3", "hdtc-hrbm-business", new Object[0]));
        Map<String, Object> containerMap = Maps.newHashMapWithExpectedSize(7);
        containerMap.put("LabelStyle", "1");
        containerMap.put("Visible", "new,edit,view");
        containerMap.put("Shrink", 0);
        containerMap.put("ForeColor", "#212121");
        // Width 97% together with 12px side margins keeps the label inside the flex container.
        containerMap.put("Width", "97%");
        containerMap.put("Style", getDescContainerStyleMap());
        containerParam.setContainerRuleMap(containerMap);
        return containerParam;
    }

    /***
     * 采集信息说明CSS外边距
     */
    private Map<String, Object> getDescContainerStyleMap() {
        // Margin rather than padding, so the space sits outside the label.
        Map<String, Object> containerRuleMap = new HashMap<>();
        containerRuleMap.put("_Type_", "Style");
        Map<String, Object> marginMap = new HashMap<>();
        marginMap.put("_Type_", "Margin");
        marginMap.put("Top", "8px");
        marginMap.put("Left", "12px");
        marginMap.put("Right", "12px");
        marginMap.put("Bottom", "8px");
        containerRuleMap.put("Margin", marginMap);
        return containerRuleMap;
    }
}
