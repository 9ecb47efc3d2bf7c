// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.VectorParam: a vector (icon) control to
// generate.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.io.Serializable;
import java.util.Map;

public class VectorParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String containerNumber;
    private String number;
    private String name;
    private String fontClass;
    private int index;
    private Map<String, Object> vectorRuleMap;

    public String getContainerNumber() {
        return containerNumber;
    }

    public void setContainerNumber(String containerNumber) {
        this.containerNumber = containerNumber;
    }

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

    public String getFontClass() {
        return fontClass;
    }

    public void setFontClass(String fontClass) {
        this.fontClass = fontClass;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Map<String, Object> getVectorRuleMap() {
        return vectorRuleMap;
    }

    public void setVectorRuleMap(Map<String, Object> vectorRuleMap) {
        this.vectorRuleMap = vectorRuleMap;
    }
}
