// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.ListOperationColItemParam: an item of a
// list operation column.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.io.Serializable;

public class ListOperationColItemParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String parentId;
    private String parentKey;
    private String parentType;
    private String operationKey;
    private String operationName;
    private String type;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
