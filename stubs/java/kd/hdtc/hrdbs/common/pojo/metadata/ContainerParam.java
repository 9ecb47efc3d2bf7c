// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam: a container (panel, tab,
// embedded form, attachment panel, ...) to generate, with its designer rules (containerRuleMap).
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.util.Map;

import kd.hdtc.hrdbs.common.pojo.NodeParam;

public class ContainerParam extends NodeParam {
    private static final long serialVersionUID = 1L;
    private String parentNumber;
    private Map<String, Object> containerRuleMap;
    private Boolean collapsible;
    private String location;
    private String suffix;
    private boolean toolContainerAddButton;
    private boolean addAttachmentEntityId;
    private String attachmentEntityId;
    private boolean deleted;
    /** Marks the container for removal from the metadata. */
    public void delete() {
        this.deleted = true;
    }

    public String getParentNumber() {
        return parentNumber;
    }

    public void setParentNumber(String parentNumber) {
        this.parentNumber = parentNumber;
    }

    public Map<String, Object> getContainerRuleMap() {
        return containerRuleMap;
    }

    public void setContainerRuleMap(Map<String, Object> containerRuleMap) {
        this.containerRuleMap = containerRuleMap;
    }

    public Boolean getCollapsible() {
        return collapsible;
    }

    public void setCollapsible(Boolean collapsible) {
        this.collapsible = collapsible;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public boolean isToolContainerAddButton() {
        return toolContainerAddButton;
    }

    public void setToolContainerAddButton(boolean toolContainerAddButton) {
        this.toolContainerAddButton = toolContainerAddButton;
    }

    public boolean isAddAttachmentEntityId() {
        return addAttachmentEntityId;
    }

    public void setAddAttachmentEntityId(boolean addAttachmentEntityId) {
        this.addAttachmentEntityId = addAttachmentEntityId;
    }

    public String getAttachmentEntityId() {
        return attachmentEntityId;
    }

    public void setAttachmentEntityId(String attachmentEntityId) {
        this.attachmentEntityId = attachmentEntityId;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
