// Stand-in for the platform's kd.bos.metadata.AbstractMetadata: a design metadata (entity or form) as the
// stand-in's metadata store (kd.bos.standin.Designs) reads it from the schema of its number.
package kd.bos.metadata;

import kd.bos.dataentity.entity.LocaleString;

public abstract class AbstractMetadata {
    private String id;
    private String key;
    private LocaleString name;
    private String parentId;
    private String bizappId;
    private String modelType;

    public void init(String id, String key, LocaleString name, String parentId, String bizappId, String modelType) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.parentId = parentId;
        this.bizappId = bizappId;
        this.modelType = modelType;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public LocaleString getName() {
        return name;
    }

    /** The id of the metadata this one extends, or null. */
    public String getParentId() {
        return parentId;
    }

    public String getBizappId() {
        return bizappId;
    }

    public String getModelType() {
        return modelType;
    }
}
