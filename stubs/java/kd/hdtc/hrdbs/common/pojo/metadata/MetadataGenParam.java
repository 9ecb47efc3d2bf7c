// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam: the request to the
// metadata generator; every list starts empty and mutable.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetadataGenParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private BaseParam baseParam;
    private List<FieldParam> fieldParamList = new ArrayList<>();
    private List<ContainerParam> containerParamList = new ArrayList<>();
    private List<EntryParam> entryParamList = new ArrayList<>();
    private List<ButtonParam> buttonParamList = new ArrayList<>();
    private List<FormPluginParam> formPluginParamList = new ArrayList<>();
    private List<OperationParam> operationParamList = new ArrayList<>();
    private List<VectorParam> vectorParamList = new ArrayList<>();
    private ListParam listParam;
    private List<String> mobileLayoutShowFieldList = new ArrayList<>();
    private Map<String, Map<String, Object>> containerHandleMap = new HashMap<>();
    private Map<String, Object> permissionControl = new HashMap<>();
    private Map<String, Object> permissionDimension = new HashMap<>();
    private Map<String, String> other = new LinkedHashMap<>();
    public void addOther(String key, String value) {
        other.put(key, value);
    }

    public BaseParam getBaseParam() {
        return baseParam;
    }

    public void setBaseParam(BaseParam baseParam) {
        this.baseParam = baseParam;
    }

    public List<FieldParam> getFieldParamList() {
        return fieldParamList;
    }

    public void setFieldParamList(List<FieldParam> fieldParamList) {
        this.fieldParamList = fieldParamList;
    }

    public List<ContainerParam> getContainerParamList() {
        return containerParamList;
    }

    public void setContainerParamList(List<ContainerParam> containerParamList) {
        this.containerParamList = containerParamList;
    }

    public List<EntryParam> getEntryParamList() {
        return entryParamList;
    }

    public void setEntryParamList(List<EntryParam> entryParamList) {
        this.entryParamList = entryParamList;
    }

    public List<ButtonParam> getButtonParamList() {
        return buttonParamList;
    }

    public void setButtonParamList(List<ButtonParam> buttonParamList) {
        this.buttonParamList = buttonParamList;
    }

    public List<FormPluginParam> getFormPluginParamList() {
        return formPluginParamList;
    }

    public void setFormPluginParamList(List<FormPluginParam> formPluginParamList) {
        this.formPluginParamList = formPluginParamList;
    }

    public List<OperationParam> getOperationParamList() {
        return operationParamList;
    }

    public void setOperationParamList(List<OperationParam> operationParamList) {
        this.operationParamList = operationParamList;
    }

    public List<VectorParam> getVectorParamList() {
        return vectorParamList;
    }

    public void setVectorParamList(List<VectorParam> vectorParamList) {
        this.vectorParamList = vectorParamList;
    }

    public ListParam getListParam() {
        return listParam;
    }

    public void setListParam(ListParam listParam) {
        this.listParam = listParam;
    }

    public List<String> getMobileLayoutShowFieldList() {
        return mobileLayoutShowFieldList;
    }

    public void setMobileLayoutShowFieldList(List<String> mobileLayoutShowFieldList) {
        this.mobileLayoutShowFieldList = mobileLayoutShowFieldList;
    }

    public Map<String, Map<String, Object>> getContainerHandleMap() {
        return containerHandleMap;
    }

    public void setContainerHandleMap(Map<String, Map<String, Object>> containerHandleMap) {
        this.containerHandleMap = containerHandleMap;
    }

    public Map<String, Object> getPermissionControl() {
        return permissionControl;
    }

    public void setPermissionControl(Map<String, Object> permissionControl) {
        this.permissionControl = permissionControl;
    }

    public Map<String, Object> getPermissionDimension() {
        return permissionDimension;
    }

    public void setPermissionDimension(Map<String, Object> permissionDimension) {
        this.permissionDimension = permissionDimension;
    }

    public Map<String, String> getOther() {
        return other;
    }
}
