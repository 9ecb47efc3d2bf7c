// Stand-in for the platform's kd.bos.metadata.entity.commonfield.Field: a field of an entity's design.
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.EntityItem;

public abstract class Field<T> extends EntityItem<T> {

    /** The column the field is stored in; empty for a field without one (multi-select, display-only). */
    public String getFieldName() {
        String fieldName = stringAttribute("fieldName");
        return fieldName == null ? "" : fieldName;
    }

    public boolean isMustInput() {
        return booleanAttribute("mustInput");
    }
}
