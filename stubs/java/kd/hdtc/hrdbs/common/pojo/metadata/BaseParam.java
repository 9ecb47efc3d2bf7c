// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.BaseParam: what metadata to generate:
// number, name, kind, model type, app, function group, parent, entity and table.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.io.Serializable;
import java.util.Map;

import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;

public class BaseParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String metadataNumber;
    private String metadataName;
    private MetadataGenTypeEnum type;
    private String modelType;
    private String appId;
    private String bizUnitId;
    private String parentId;
    private String entityId;
    private String refEntityNumber;
    private String tableName;
    /**
     * The map is stored as given, not copied, so later changes by the caller show through.
     */
    private Map<String, Object> otherRuleMap;
    private TimeLineConfigParam timeLineConfigParam;
    /**
     * It starts true, and cancelAutoTableName is the only way to clear it; nothing here sets it
     * back to true.
     */
    private boolean autoTableName = true;
    /** Keeps the table of the metadata this one extends instead of deriving a table name. */
    public void cancelAutoTableName() {
        this.autoTableName = false;
    }

    public String getMetadataNumber() {
        return metadataNumber;
    }

    public void setMetadataNumber(String metadataNumber) {
        this.metadataNumber = metadataNumber;
    }

    public String getMetadataName() {
        return metadataName;
    }

    public void setMetadataName(String metadataName) {
        this.metadataName = metadataName;
    }

    public MetadataGenTypeEnum getType() {
        return type;
    }

    public void setType(MetadataGenTypeEnum type) {
        this.type = type;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBizUnitId() {
        return bizUnitId;
    }

    public void setBizUnitId(String bizUnitId) {
        this.bizUnitId = bizUnitId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getRefEntityNumber() {
        return refEntityNumber;
    }

    public void setRefEntityNumber(String refEntityNumber) {
        this.refEntityNumber = refEntityNumber;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Map<String, Object> getOtherRuleMap() {
        return otherRuleMap;
    }

    public void setOtherRuleMap(Map<String, Object> otherRuleMap) {
        this.otherRuleMap = otherRuleMap;
    }

    public TimeLineConfigParam getTimeLineConfigParam() {
        return timeLineConfigParam;
    }

    public void setTimeLineConfigParam(TimeLineConfigParam timeLineConfigParam) {
        this.timeLineConfigParam = timeLineConfigParam;
    }

    public boolean isAutoTableName() {
        return autoTableName;
    }
}
