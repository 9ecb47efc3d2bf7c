// Stand-in for the platform's kd.bos.entity.MainEntityType: an entity read from its schema file, with its
// entries, the app it belongs to and its fields.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends EntityType {
    private String appId = "";
    private String bizAppNumber = "";

    public void setApp(String appId, String bizAppNumber) {
        this.appId = appId;
        this.bizAppNumber = bizAppNumber;
    }

    public String getAppId() {
        return appId;
    }

    public String getBizAppNumber() {
        return bizAppNumber;
    }

    /** This type and every entry type under it, by name. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> result = new LinkedHashMap<>();
        collectEntities(this, result);
        return result;
    }

    private static void collectEntities(EntityType type, Map<String, EntityType> result) {
        result.put(type.getName(), type);
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof EntryProp) {
                collectEntities(((EntryProp) property).getDynamicCollectionItemPropertyType(), result);
            }
        }
    }

    /** The fields of this type and of its entries, by name; entries themselves are not fields. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> result = new LinkedHashMap<>();
        for (EntityType type : getAllEntities().values()) {
            for (IDataEntityProperty property : type.getProperties()) {
                if (isField(property)) {
                    result.putIfAbsent(property.getName(), property);
                }
            }
        }
        return result;
    }

    /** The fields of the main table only. */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> result = new LinkedHashMap<>();
        for (IDataEntityProperty property : getProperties()) {
            if (isField(property)) {
                result.put(property.getName(), property);
            }
        }
        return result;
    }

    /** Whether the property is a field: neither an entry nor the key. */
    private static boolean isField(IDataEntityProperty property) {
        return !(property instanceof EntryProp) && !DynamicProperty.PK.equals(((DynamicProperty) property).getKind());
    }
}
