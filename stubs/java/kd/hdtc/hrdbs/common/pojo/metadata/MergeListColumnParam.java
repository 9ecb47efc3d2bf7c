// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.MergeListColumnParam: a column of a merged
// list column.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.io.Serializable;

public class MergeListColumnParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fieldNumber;
    private String fieldName;
    private String type;

    public String getFieldNumber() {
        return fieldNumber;
    }

    public void setFieldNumber(String fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
