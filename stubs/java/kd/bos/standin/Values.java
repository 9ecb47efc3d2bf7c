// Part of the platform stand-in: default values and conversions of property values by kind.
package kd.bos.standin;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

public final class Values {
    private Values() {
    }

    public static Object defaultValue(DynamicProperty property) {
        if (isTextKey(property)) {
            return DynamicProperty.PK.equals(property.getKind()) ? "" : null;
        }
        switch (property.getKind()) {
            case DynamicProperty.PK:
            case DynamicProperty.LONG:
                return 0L;
            case DynamicProperty.INT:
                return 0;
            case DynamicProperty.DECIMAL:
                return BigDecimal.ZERO;
            case DynamicProperty.BOOLEAN:
                return Boolean.FALSE;
            case DynamicProperty.TEXT:
            case DynamicProperty.COMBO:
                return "";
            case DynamicProperty.MULTILANG:
                return new LocaleString();
            default:
                return null;
        }
    }

    public static DynamicObjectCollection newCollection(DynamicProperty property, DynamicObject parent) {
        if (property instanceof MulBasedataProp) {
            return new MulBasedataDynamicObjectCollection(((MulBasedataProp) property).getItemType(), parent);
        }
        return new DynamicObjectCollection(((EntryProp) property).getDynamicCollectionItemPropertyType(), parent);
    }

    /** A value of a multi-select reference may be given as a link row, as the referenced row or as its id. */
    public static DynamicObject toRow(DynamicProperty property, Object row) {
        if (property instanceof MulBasedataProp) {
            MulBasedataProp mul = (MulBasedataProp) property;
            if (row instanceof DynamicObject && ((DynamicObject) row).getDataEntityType() == mul.getItemType()) {
                return (DynamicObject) row;
            }
            DynamicObject link = new DynamicObject(mul.getItemType());
            link.set("fbasedataid", row);
            return link;
        }
        return (DynamicObject) row;
    }

    public static Object coerce(DynamicProperty property, Object value) {
        return coerce(property, value, null);
    }

    /**
     * The entity a reference points into. A reference whose entity is given as "(field)" (schema "ref:(field)", the
     * platform's item-class field) points into the entity whose number the owner row holds in that field.
     */
    private static MainEntityType refType(DynamicProperty property, DynamicObject owner) {
        String ref = property.getRefEntity();
        if (ref != null && ref.startsWith("(") && ref.endsWith(")")) {
            return owner == null ? null : Schemas.get(owner.getString(ref.substring(1, ref.length() - 1)));
        }
        return Schemas.get(ref);
    }

    /** Converts a value for a property of the owner row (which resolves "(field)" references). */
    public static Object coerce(DynamicProperty property, Object value, DynamicObject owner) {
        if (isTextKey(property)) {
            String key = keyText(value);
            if (DynamicProperty.PK.equals(property.getKind()) || value instanceof DynamicObject) {
                return DynamicProperty.PK.equals(property.getKind()) ? key : value;
            }
            MainEntityType refType = refType(property, owner);
            return key.isEmpty() || refType == null ? null : DynamicObject.reference(refType, key);
        }
        switch (property.getKind()) {
            case DynamicProperty.PK:
            case DynamicProperty.LONG:
                return toLong(value);
            case DynamicProperty.INT:
                return (int) toLong(value);
            case DynamicProperty.DECIMAL:
                return value == null || "".equals(value) ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value));
            case DynamicProperty.BOOLEAN:
                return toBoolean(value);
            case DynamicProperty.DATE:
                if (value instanceof Number) {
                    return new Date(((Number) value).longValue());
                }
                if (value instanceof Timestamp) {
                    return new Date(((Timestamp) value).getTime());
                }
                return value;
            case DynamicProperty.MULTILANG:
                if (value instanceof LocaleString) {
                    return value;
                }
                if (value instanceof Map) {
                    LocaleString text = new LocaleString();
                    ((Map<?, ?>) value).forEach((k, v) -> text.put(String.valueOf(k), v == null ? null : String.valueOf(v)));
                    return text;
                }
                if (value instanceof ILocaleString) {
                    return new LocaleString(((ILocaleString) value).getLocaleValue());
                }
                return value == null ? new LocaleString() : new LocaleString(String.valueOf(value));
            case DynamicProperty.REF:
                if (value == null || value instanceof DynamicObject) {
                    return value;
                }
                long id = toLong(value);
                MainEntityType refType = refType(property, owner);
                return id == 0L || refType == null ? null : DynamicObject.reference(refType, id);
            default:
                if (value instanceof ILocaleString) {
                    return ((ILocaleString) value).getLocaleValue();
                }
                return value == null ? null : String.valueOf(value);
        }
    }

    /** Whether the property holds a text id: the key of a text-keyed entity, or a reference to one. */
    public static boolean isTextKey(DynamicProperty property) {
        if (DynamicProperty.PK.equals(property.getKind())) {
            return property.getOwner() != null && property.getOwner().isTextKey();
        }
        return DynamicProperty.REF.equals(property.getKind()) && Schemas.isTextKey(property.getRefEntity());
    }

    /** An id as text: a row's id, a text as it is, none as "". */
    public static String keyText(Object value) {
        if (value instanceof DynamicObject) {
            return keyText(((DynamicObject) value).getPkValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    /** Whether an id is unset: none, 0 or "". */
    public static boolean isEmptyKey(Object id) {
        return id == null || "".equals(id) || (id instanceof Number && ((Number) id).longValue() == 0L);
    }

    public static long toLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        String text = String.valueOf(value).trim();
        return text.isEmpty() ? 0L : new BigDecimal(text).longValue();
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("1".equals(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value)));
    }
}
