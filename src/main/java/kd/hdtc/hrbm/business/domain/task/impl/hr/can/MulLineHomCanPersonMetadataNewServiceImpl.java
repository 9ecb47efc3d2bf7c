/*
 * Supplies generation parameters for a list form of multi-row candidate extension data. The entity
 * number comes from CanInfoEntityNumber in the task context when set, or else from the
 * modelEntityNumber run parameter, and gets an _i suffix. When the base template calls
 * fillMetadataGenParam, a ListParam bound to hom_embedinfoext_list is attached with modify and
 * delete operation columns, one new toolbar button and a list plugin. The field list is also
 * trimmed to the showcols run parameter, and an edit-form plugin is set. Each call builds fresh
 * parameter objects and shares state only through TaskRunContext and the run parameters.
 */
package kd.hdtc.hrbm.business.domain.task.impl.hr.can;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.hdtc.hrbm.business.domain.task.context.TaskRunContext;
import kd.hdtc.hrdbs.common.pojo.metadata.ButtonParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ListOperationColItemParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ListParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;

/**
 * 核心人力云-录用人员信息-扩展信息
 */
public class MulLineHomCanPersonMetadataNewServiceImpl extends HomCanTemplateMetadataNewServiceImpl {

    /** 人员信息扩展信息列表表单标识 **/
    private static final String HOM_EMBEDINFO_LIST = "hom_embedinfoext_list";
    /** 修改 **/
    protected static final String MODIFY = "modify";
    /** 删除 **/
    protected static final String DELETE = "delete";

    /**
     * Localized labels looked up by resource key in the hdtc-hrbm-business project when an
     * instance is created; NEW_OP_NAME labels the toolbar button and the other two label the list
     * operation columns.
     */
    protected String NEW_OP_NAME = ResManager.loadKDString("新增", "MulLineHomCanPersonMetadataNewServiceImpl_0", "hdtc-hrbm-business", new Object[0]);
    protected String MODIFY_OP_NAME = ResManager.loadKDString("修改", "MulLineHomCanPersonMetadataNewServiceImpl_1", "hdtc-hrbm-business", new Object[0]);
    protected String DELETE_OP_NAME = ResManager.loadKDString("删除", "MulLineHomCanPersonMetadataNewServiceImpl_2", "hdtc-hrbm-business", new Object[0]);

    @Override
    protected String getBizUnitId() {
        // Fixed business unit identifier handed to the base template as an opaque value.
        return "4Z6CI4AG63HM";
    }

    @Override
    protected String getMetaEntityNumber(String entityNumber) {
        // The metadata entity number is the entity number unchanged, with no prefix or suffix
        // added here.
        return entityNumber;
    }

    @Override
    protected String getModelEntityNumber() {
        // A CanInfoEntityNumber already in the task context wins; otherwise the modelEntityNumber
        // run parameter is lowercased and every hcf_ becomes hom_, e.g. HCF_CanInfo becomes
        // hom_caninfo.
        if (TaskRunContext.get().getContextValue("CanInfoEntityNumber") == null) {
            return getRunParamStrByKey("modelEntityNumber").toLowerCase().replace("hcf_", "hom_");
        }
        return ((String) TaskRunContext.get().getContextValue("CanInfoEntityNumber"));
    }

    @Override
    protected String getEntityNumber(String modelEntityNumber) {
        // The hcf_ to hom_ rewrite runs only when the context has no number; a context value is
        // used as given.
        if (TaskRunContext.get().getContextValue("CanInfoEntityNumber") == null) {
            modelEntityNumber = modelEntityNumber.toLowerCase().replace("hcf_", "hom_");
        }
        // Truncating to 23 characters keeps the result at most 25 characters once _i is appended,
        // e.g. a 30-character number keeps its first 23 characters and ends as a 25-character
        // name.
        if (modelEntityNumber.length() > 23) {
            modelEntityNumber = modelEntityNumber.substring(0, 23);
        }
        return modelEntityNumber + "_i";
    }

    @Override
    protected void fillMetadataGenParam(MetadataGenParam metadataGenParam, String metaDataName) {
        // Everything this class adds to the generation parameters is done in addListInfo.
        addListInfo(metadataGenParam);
    }

    private void addListInfo(MetadataGenParam metadataGenParam) {
        // 表单信息
        ListParam listParam = new ListParam();
        listParam.setListFormId(HOM_EMBEDINFO_LIST);
        // 列表操作列
        listParam.setListOperationColItemParamList(getListOperationColItemParamList());
        // 表单按钮属性
        listParam.setListButtonParamList(getListButtonParamList());
        // 表单插件
        listParam.setListPluginParamList(getListPluginParamList());
        // The field filter narrows metadataGenParam itself rather than the ListParam, so every
        // later reader of getFieldParamList sees only the columns to show.
        getListFieldParamList(metadataGenParam);
        metadataGenParam.setListParam(listParam);
        // 编辑表单插件
        getFormPluginParamList(metadataGenParam);
    }

    private void getFormPluginParamList(MetadataGenParam metadataGenParam) {
        // Replaces any edit-form plugin list already on metadataGenParam with one holding only the
        // enabled OnbrdPerInfoMultiAddEditPlugin.
        List<FormPluginParam> formPluginParamList = Lists.newArrayListWithExpectedSize(10);
        FormPluginParam formPluginParam = new FormPluginParam();
        formPluginParam.setClassName("kd.sdk.hr.hom.formplugin.OnbrdPerInfoMultiAddEditPlugin");
        formPluginParam.setDescription("kd.sdk.hr.hom.formplugin.OnbrdPerInfoMultiAddEditPlugin");
        formPluginParam.setEnable(Boolean.TRUE);
        formPluginParamList.add(formPluginParam);
        metadataGenParam.setFormPluginParamList(formPluginParamList);
    }

    private void getListFieldParamList(MetadataGenParam metadataGenParam) {
        // filter出需要展示的字段
        String showCols = getRunParamStrByKey("showcols");
        // Keeps each field whose number is one of the comma-separated names in showcols, e.g.
        // showcols "name,phone" keeps fields name and phone and drops email; field order is
        // unchanged.
        List<FieldParam> fieldParamList = metadataGenParam.getFieldParamList();
        fieldParamList = fieldParamList.stream().filter(fieldParam -> {
            return Arrays.asList(showCols.split(",")).contains(fieldParam.getNumber());
        }).collect(Collectors.toList());
        metadataGenParam.setFieldParamList(fieldParamList);
    }



    /**
     * Protected so subclasses can swap the list plugin; the default is a single enabled
     * PersonInfoAttachedList entry.
     */
    protected   List<FormPluginParam> getListPluginParamList(){
        List<FormPluginParam> formPluginParamList = Lists.newArrayListWithExpectedSize(10);
        FormPluginParam formPluginParam = new FormPluginParam();
        formPluginParam.setClassName("kd.hr.hom.formplugin.web.personmange.personinfo.PersonInfoAttachedList");
        formPluginParam.setDescription("kd.hr.hom.formplugin.web.personmange.personinfo.PersonInfoAttachedList");
        formPluginParam.setEnable(Boolean.TRUE);
        formPluginParamList.add(formPluginParam);
        return formPluginParamList;
    }

    protected List<ButtonParam> getListButtonParamList() {
        List<ButtonParam> listButtonParamList = Lists.newArrayListWithExpectedSize(10);
        // Builds the tblnew toolbar item that runs the new operation, with init,new,edit as its
        // visibility string.
        listButtonParamList.add(initButtonParam("tblnew", "new", NEW_OP_NAME, "new", "init,new,edit"));
        return listButtonParamList;
    }

    protected List<ListOperationColItemParam> getListOperationColItemParamList() {
        List<ListOperationColItemParam> listOperationColItemParamList = Lists.newArrayListWithExpectedSize(10);
        // The keys modify and delete equal the MODIFY and DELETE constants; items are added modify
        // first.
        listOperationColItemParamList.add(structOperationColItem("modify", MODIFY_OP_NAME));
        listOperationColItemParamList.add(structOperationColItem("delete", DELETE_OP_NAME));
        return listOperationColItemParamList;
    }

    private ListOperationColItemParam structOperationColItem(String operationKey, String operationName) {
        ListOperationColItemParam listOperationColItemParam = new ListOperationColItemParam();
        // Every column item hangs under the gridview's listoperationcolumnap node of type
        // ListOperationColumnAp; only the key and label differ between items.
        listOperationColItemParam.setParentId("gridview");
        listOperationColItemParam.setParentKey("listoperationcolumnap");
        listOperationColItemParam.setParentType("ListOperationColumnAp");
        listOperationColItemParam.setOperationKey(operationKey);
        listOperationColItemParam.setOperationName(operationName);
        listOperationColItemParam.setType("OperationColItem");
        return listOperationColItemParam;
    }

    private ButtonParam initButtonParam(String key, String operationKey, String buttonName, String operationType, String visible) {
        ButtonParam buttonParam = new ButtonParam();
        buttonParam.setNumber(key);
        buttonParam.setName(buttonName);
        buttonParam.setOperationKey(operationKey);
        buttonParam.setVisible(visible);
        buttonParam.setOperationType(operationType);
        // Buttons go on the _toolbar_ bar as BarItemAp entries with a themeColor background and
        // the bordered style from getStyleMap.
        buttonParam.setParentNumber("_toolbar_");
        buttonParam.setType("BarItemAp");
        buttonParam.setBackColor("themeColor");
        // getStyleMap builds a new map on every call, so no two buttons share a style object.
        buttonParam.setStyle(getStyleMap());
        return buttonParam;
    }



    protected Map<String, Object> getStyleMap() {
        // Nested maps tagged by _Type_: a Style holding a Border with a 1px solid themeColor line
        // on all four sides.
        Map<String, Object> styleMap = Maps.newHashMap();
        styleMap.put("_Type_", "Style");
        Map<String, Object> borderMap = Maps.newHashMap();
        borderMap.put("_Type_", "Border");
        borderMap.put("Top", "1px_solid_themeColor");
        borderMap.put("Bottom", "1px_solid_themeColor");
        borderMap.put("Left", "1px_solid_themeColor");
        borderMap.put("Right", "1px_solid_themeColor");
        styleMap.put("Border", borderMap);
        return styleMap;
    }



}
