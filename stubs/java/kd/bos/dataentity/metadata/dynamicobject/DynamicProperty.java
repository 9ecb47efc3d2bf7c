// Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicProperty: one property of an
// entity type, read from the entity's schema file (kind, column alias, referenced entity).
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * One property of an entity type: init sets its name, column alias, display name, kind and
 * referenced entity, and the owning type's addProperty sets the owner. getPropertyType maps the
 * kind to a Java class, and a key is text only when its owner is marked text-keyed. A property
 * without an alias counts as not stored, and getTableGroup is always empty.
 */
public class DynamicProperty implements IDataEntityProperty {
    /** Kinds a schema file may give a field. */
    public static final String PK = "pk", TEXT = "text", MULTILANG = "multilang", LONG = "long", INT = "int",
        DECIMAL = "decimal", BOOLEAN = "boolean", DATE = "date", COMBO = "combo", REF = "ref", MULREF = "mulref",
        ENTRY = "entry";

    private String name;
    private String alias;
    private LocaleString displayName;
    private String kind = TEXT;
    private String refEntity;
    private DynamicObjectType owner;

    public DynamicProperty() {
    }

    public void init(String name, String alias, String displayName, String kind, String refEntity) {
        this.name = name;
        this.alias = alias;
        this.displayName = new LocaleString(displayName == null ? name : displayName);
        this.kind = kind;
        this.refEntity = refEntity;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public ILocaleString getDisplayName() {
        return displayName;
    }

    @Override
    public Class<?> getPropertyType() {
        switch (kind) {
            case PK:
                return owner != null && owner.isTextKey() ? String.class : long.class;
            case LONG:
                return long.class;
            case INT:
                return int.class;
            case DECIMAL:
                return BigDecimal.class;
            case BOOLEAN:
                return boolean.class;
            case DATE:
                return Date.class;
            case MULTILANG:
                return LocaleString.class;
            case REF:
                return DynamicObject.class;
            default:
                return String.class;
        }
    }

    @Override
    public boolean isDbIgnore() {
        return alias == null || alias.isEmpty();
    }

    @Override
    public String getTableGroup() {
        return "";
    }

    public String getKind() {
        return kind;
    }

    /** The entity number a reference or multi-reference points at. */
    public String getRefEntity() {
        return refEntity;
    }

    public DynamicObjectType getOwner() {
        return owner;
    }

    public void setOwner(DynamicObjectType owner) {
        this.owner = owner;
    }

    public Object getValue(DynamicObject obj) {
        return obj.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
