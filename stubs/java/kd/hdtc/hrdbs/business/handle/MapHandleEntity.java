// Stand-in for the sibling module's kd.hdtc.hrdbs.business.handle.MapHandleEntity: turns plain-value maps (as
// DynamicObjectUtils.convertDynamicObjectToSimpleValueMap writes them) back into rows of the entity, ids kept.
package kd.hdtc.hrdbs.business.handle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;

public class MapHandleEntity {
    private final MainEntityType entityType;

    /**
     * Only entityType is kept here; entityNumber and businessKey have no effect on the rows built.
     */
    public MapHandleEntity(String entityNumber, String businessKey, MainEntityType entityType) {
        this.entityType = entityType;
    }

    public List<DynamicObject> handleData(List<Map<String, Object>> dataList) {
        List<DynamicObject> result = new ArrayList<>(dataList.size());
        for (Map<String, Object> data : dataList) {
            result.add(toObject(entityType, data));
        }
        return result;
    }

    private static DynamicObject toObject(DynamicObjectType type, Map<String, Object> data) {
        DynamicObject obj = new DynamicObject(type);
        for (IDataEntityProperty property : type.getProperties()) {
            if (!data.containsKey(property.getName())) {
                continue;
            }
            Object value = data.get(property.getName());
            if (property instanceof EntryProp) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(property.getName());
                for (Object row : (Collection<?>) value) {
                    rows.add(toObject(((EntryProp) property).getDynamicCollectionItemPropertyType(), castMap(row)));
                }
            } else {
                // A map value holding an id key, such as a reference written out as a map, is
                // stored as that id alone.
                obj.set(property.getName(), value instanceof Map && ((Map<?, ?>) value).containsKey("id")
                    ? ((Map<?, ?>) value).get("id") : value);
            }
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object row) {
        return (Map<String, Object>) row;
    }
}
