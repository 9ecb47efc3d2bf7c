// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.ButtonParam: a button to generate.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.io.Serializable;
import java.util.Map;

public class ButtonParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String number;
    private String name;
    private String operationKey;
    private String operationType;
    private String type;
    private String visible;
    private String parentNumber;
    private String backColor;
    private Map<String, Object> style;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getParentNumber() {
        return parentNumber;
    }

    public void setParentNumber(String parentNumber) {
        this.parentNumber = parentNumber;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public Map<String, Object> getStyle() {
        return style;
    }

    public void setStyle(Map<String, Object> style) {
        this.style = style;
    }
}
