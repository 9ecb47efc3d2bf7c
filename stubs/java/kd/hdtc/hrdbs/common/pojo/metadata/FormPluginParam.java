// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam: a form plug-in to register
// on a generated form.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.io.Serializable;

public class FormPluginParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String className;
    private String description;
    private Boolean enable;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
