// Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType: a named list of
// properties stored in one table (the alias).
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {
    private String name;
    private String alias;
    private LocaleString displayName;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private IDataEntityProperty primaryKey;
    /** Column of a child table that holds the parent row's id; empty for a main table. */
    private String parentColumn = "";
    private DynamicObjectType parent;
    /** The ids of this entity are texts (schema "pk": "text") rather than numbers. */
    private boolean textKey;

    public DynamicObjectType() {
    }

    public void init(String name, String alias, String displayName) {
        this.name = name;
        this.alias = alias;
        this.displayName = new LocaleString(displayName == null ? name : displayName);
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public void addProperty(DynamicProperty property) {
        property.setOwner(this);
        properties.add(property);
        if (DynamicProperty.PK.equals(property.getKind())) {
            primaryKey = property;
        }
    }

    public DynamicProperty getProperty(String name) {
        return (DynamicProperty) properties.get(name);
    }

    public IDataEntityProperty getPrimaryKey() {
        return primaryKey;
    }

    public String getParentColumn() {
        return parentColumn;
    }

    public boolean isTextKey() {
        return textKey;
    }

    public void setTextKey(boolean textKey) {
        this.textKey = textKey;
    }

    public DynamicObjectType getParent() {
        return parent;
    }

    public void setParent(DynamicObjectType parent, String parentColumn) {
        this.parent = parent;
        this.parentColumn = parentColumn;
    }

    @Override
    public String toString() {
        return name;
    }
}
