// Stand-in for the platform's kd.bos.entity.property.MulBasedataProp: a multi-select reference; each selected
// row is kept in a link table whose rows hold the referenced row under "fbasedataid".
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;

public class MulBasedataProp extends DynamicProperty {
    private EntityType itemType;

    public EntityType getItemType() {
        return itemType;
    }

    public void setItemType(EntityType itemType) {
        this.itemType = itemType;
    }
}
