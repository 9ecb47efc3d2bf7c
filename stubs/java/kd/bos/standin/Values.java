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
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

public final class Values {
    private Values() {
    }

    public static Object defaultValue(DynamicProperty property) {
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
                return id == 0L ? null : DynamicObject.reference(Schemas.get(property.getRefEntity()), id);
            default:
                if (value instanceof ILocaleString) {
                    return ((ILocaleString) value).getLocaleValue();
                }
                return value == null ? null : String.valueOf(value);
        }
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
