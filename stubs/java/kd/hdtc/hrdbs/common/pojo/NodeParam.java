// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.NodeParam: a node of a generated form (a field or a
// container): its number, name, type, place and what to do with it.
package kd.hdtc.hrdbs.common.pojo;

import java.io.Serializable;

import kd.hdtc.hrdbs.common.enums.NodeHandleTypeEnum;

public class NodeParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String number;
    private String name;
    private String type;
    private int index;
    private Boolean invisible;
    private NodeHandleTypeEnum nodeHandleTypeEnum;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Boolean getInvisible() {
        return invisible;
    }

    public void setInvisible(Boolean invisible) {
        this.invisible = invisible;
    }

    public NodeHandleTypeEnum getNodeHandleTypeEnum() {
        return nodeHandleTypeEnum;
    }

    public void setNodeHandleTypeEnum(NodeHandleTypeEnum nodeHandleTypeEnum) {
        this.nodeHandleTypeEnum = nodeHandleTypeEnum;
    }
}
