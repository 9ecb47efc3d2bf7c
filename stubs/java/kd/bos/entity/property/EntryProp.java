// Stand-in for the platform's kd.bos.entity.property.EntryProp: an entry (child rows kept in their own table).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;

public class EntryProp extends DynamicProperty {
    private EntityType itemType;

    public EntityType getDynamicCollectionItemPropertyType() {
        return itemType;
    }

    public void setItemType(EntityType itemType) {
        this.itemType = itemType;
    }
}
