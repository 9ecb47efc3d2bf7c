// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.OperationParam: an operation to generate.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OperationParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String key;
    private String name;
    private String type;
    private String operationType;
    private Map<String, Object> parameter;
    private List<Map<String, Object>> pluginList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public Map<String, Object> getParameter() {
        return parameter;
    }

    public void setParameter(Map<String, Object> parameter) {
        this.parameter = parameter;
    }

    public List<Map<String, Object>> getPluginList() {
        return pluginList;
    }

    public void setPluginList(List<Map<String, Object>> pluginList) {
        this.pluginList = pluginList;
    }
}
