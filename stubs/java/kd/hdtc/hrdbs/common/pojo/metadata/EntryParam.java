// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.EntryParam: an entry to generate or extend,
// with its fields.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntryParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String entryKey;
    private String entryName;
    private String tableName;
    private String containerNumber;
    private String type;
    private List<FieldParam> fieldParamList = new ArrayList<>();
    private boolean useSplitTable;

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getContainerNumber() {
        return containerNumber;
    }

    public void setContainerNumber(String containerNumber) {
        this.containerNumber = containerNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FieldParam> getFieldParamList() {
        return fieldParamList;
    }

    public void setFieldParamList(List<FieldParam> fieldParamList) {
        this.fieldParamList = fieldParamList;
    }

    public boolean isUseSplitTable() {
        return useSplitTable;
    }

    public void setUseSplitTable(boolean useSplitTable) {
        this.useSplitTable = useSplitTable;
    }
}
