// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.FieldParam: a field to generate: its
// container, entry, column and designer rules (fieldRuleMap).
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.util.Map;

import kd.hdtc.hrdbs.common.pojo.NodeParam;

public class FieldParam extends NodeParam {
    private static final long serialVersionUID = 1L;
    private String containerNumber;
    private Map<String, Object> fieldRuleMap;
    private boolean vector;
    private FieldListParam fieldListParam;
    private String lockList;
    private String tableField;
    private boolean autoGenFieldName = true;
    /** The entry the field belongs to; not part of the bean's JSON (the entry lists its fields). */
    private transient EntryParam entryParam;

    public void setEntryParam(EntryParam entryParam) {
        this.entryParam = entryParam;
    }

    /** Takes tableField, else the number itself, as the column instead of deriving one ("f" + number). */
    public void cancelAutoGenFieldName() {
        this.autoGenFieldName = false;
    }

    public String getContainerNumber() {
        return containerNumber;
    }

    public void setContainerNumber(String containerNumber) {
        this.containerNumber = containerNumber;
    }

    public Map<String, Object> getFieldRuleMap() {
        return fieldRuleMap;
    }

    public void setFieldRuleMap(Map<String, Object> fieldRuleMap) {
        this.fieldRuleMap = fieldRuleMap;
    }

    public boolean isVector() {
        return vector;
    }

    public void setVector(boolean vector) {
        this.vector = vector;
    }

    public FieldListParam getFieldListParam() {
        return fieldListParam;
    }

    public void setFieldListParam(FieldListParam fieldListParam) {
        this.fieldListParam = fieldListParam;
    }

    public String getLockList() {
        return lockList;
    }

    public void setLockList(String lockList) {
        this.lockList = lockList;
    }

    public String getTableField() {
        return tableField;
    }

    public void setTableField(String tableField) {
        this.tableField = tableField;
    }

    public boolean isAutoGenFieldName() {
        return autoGenFieldName;
    }
}
