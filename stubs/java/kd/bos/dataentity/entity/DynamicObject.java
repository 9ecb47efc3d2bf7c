// Stand-in for the platform's kd.bos.dataentity.entity.DynamicObject: a bag of values over its type's
// properties. References hold the referenced row (read from the store the first time one of its values is
// asked for), entries hold live collections, and a dotted path such as "bizobj.number" or
// "appnumber[0].fbasedataid.number" walks through them. A property the type does not have is refused.
package kd.bos.dataentity.entity;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.standin.Orm;
import kd.bos.standin.Values;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    /** Only the id is known yet; the other values are read from the store on first use. */
    private volatile boolean lazy;
    /** The values are being read (by the thread holding this object's lock, which may ask for them meanwhile). */
    private boolean filling;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (Object property : type.getProperties()) {
            DynamicProperty p = (DynamicProperty) property;
            values.put(p.getName(), Values.defaultValue(p));
        }
    }

    /** A reference to the row with this id, read from the store when one of its other values is asked for. */
    public static DynamicObject reference(DynamicObjectType type, Object id) {
        DynamicObject obj = new DynamicObject(type);
        obj.setPkValue(id);
        obj.lazy = true;
        return obj;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getPkValue() {
        return values.get(pkName());
    }

    public void setPkValue(Object id) {
        values.put(pkName(), Values.coerce((DynamicProperty) type.getPrimaryKey(), id));
    }

    private String pkName() {
        return type.getPrimaryKey() == null ? "id" : type.getPrimaryKey().getName();
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object get(String name) {
        if (name.indexOf('.') >= 0 || name.indexOf('[') >= 0) {
            return getPath(name);
        }
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            if (name.endsWith("_id") && type.getProperty(name.substring(0, name.length() - 3)) != null) {
                DynamicObject ref = (DynamicObject) get(name.substring(0, name.length() - 3));
                return ref == null ? 0L : ref.getPkValue();
            }
            throw new IllegalArgumentException("属性" + name + "在实体" + type.getName() + "中不存在");
        }
        if (lazy && !property.getName().equals(pkName())) {
            load();
        }
        Object value = values.get(property.getName());
        if (value == null && (property instanceof EntryProp || property instanceof MulBasedataProp)) {
            value = Values.newCollection(property, this);
            values.put(property.getName(), value);
        }
        return value;
    }

    /** Reads a lazy reference once; threads that share it wait for the values. */
    private synchronized void load() {
        if (lazy && !filling) {
            filling = true;
            Orm.fill(this);
            lazy = false;
        }
    }

    private Object getPath(String path) {
        Object current = this;
        for (String segment : path.split("\\.")) {
            if (!(current instanceof DynamicObject)) {
                return null;
            }
            int bracket = segment.indexOf('[');
            String name = bracket >= 0 ? segment.substring(0, bracket) : segment;
            current = ((DynamicObject) current).get(name);
            if (bracket >= 0) {
                int index = Integer.parseInt(segment.substring(bracket + 1, segment.indexOf(']')));
                DynamicObjectCollection rows = (DynamicObjectCollection) current;
                current = rows != null && index < rows.size() ? rows.get(index) : null;
            }
        }
        return current;
    }

    public void set(String name, Object value) {
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            if (name.endsWith("_id") && type.getProperty(name.substring(0, name.length() - 3)) != null) {
                set(name.substring(0, name.length() - 3), value);
                return;
            }
            throw new IllegalArgumentException("属性" + name + "在实体" + type.getName() + "中不存在");
        }
        if (lazy && !property.getName().equals(pkName())) {
            load();
        }
        if (property instanceof EntryProp || property instanceof MulBasedataProp) {
            DynamicObjectCollection rows = (DynamicObjectCollection) get(name);
            if (value != rows) {
                rows.clear();
                if (value instanceof Collection) {
                    for (Object row : (Collection<?>) value) {
                        rows.add(Values.toRow(property, row));
                    }
                }
            }
            return;
        }
        values.put(property.getName(), Values.coerce(property, value, this));
    }

    public String getString(String name) {
        Object value = get(name);
        if (value == null) {
            return null;
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        return String.valueOf(value);
    }

    public long getLong(String name) {
        return Values.toLong(get(name));
    }

    public int getInt(String name) {
        return (int) Values.toLong(get(name));
    }

    public boolean getBoolean(String name) {
        return Values.toBoolean(get(name));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        if (value == null || value instanceof ILocaleString) {
            return (ILocaleString) value;
        }
        return new LocaleString(String.valueOf(value));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /** The values as stored, without reading a lazy reference (for the stand-in's store). */
    public Map<String, Object> rawValues() {
        return values;
    }

    public boolean isLazy() {
        return lazy;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
