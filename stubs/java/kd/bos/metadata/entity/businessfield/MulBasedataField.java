// Stand-in for the platform's kd.bos.metadata.entity.businessfield.MulBasedataField: a multi-select reference,
// kept in its own link table.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.Field;

public class MulBasedataField extends Field<Object> {

    /** The metadata id of the referenced entity, or null when it has no metadata. */
    public String getBaseEntityId() {
        return stringAttribute("baseEntityId");
    }

    public String getTableName() {
        return stringAttribute("tableName");
    }
}
