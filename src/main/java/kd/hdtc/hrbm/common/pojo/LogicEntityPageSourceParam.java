/*
 * What the logic-entity page hands to its strategy factories: the extension case it was opened for (the
 * case id as text), the page's data model, the custom parameters it was opened with, the main logic
 * entity and the tree node (cloud, app or business object) it was opened under.
 */
package kd.hdtc.hrbm.common.pojo;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

public class LogicEntityPageSourceParam {

    private final String extCaseStrValue;

    private IDataModel dataModel;

    private final Map<String, Object> customParamMap = new HashMap<>(16);

    private Long mainEntityId;

    private Long nodeId;

    public LogicEntityPageSourceParam(String extCaseStrValue) {
        this.extCaseStrValue = extCaseStrValue;
    }

    public String getExtCaseStrValue() {
        return extCaseStrValue;
    }

    public IDataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(IDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public Map<String, Object> getCustomParamMap() {
        return customParamMap;
    }

    public Long getMainEntityId() {
        return mainEntityId;
    }

    public void setMainEntityId(Long mainEntityId) {
        this.mainEntityId = mainEntityId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }
}
