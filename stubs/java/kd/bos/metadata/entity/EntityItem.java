// Stand-in for the platform's kd.bos.metadata.entity.EntityItem: one item of an entity's design. The stand-in's
// metadata store fills it from the item's spec in the schema; subclasses read their attributes from there.
package kd.bos.metadata.entity;

import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.LocaleString;

public abstract class EntityItem<T> {
    private String id;
    private String key;
    private String parentId;
    private LocaleString name;
    private boolean inherit;
    /** The item's attributes by name, case-insensitive ("mustInput" and "MustInput" are the same). */
    private final Map<String, Object> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public void init(String id, String key, String parentId, LocaleString name, boolean inherit, Map<String, ?> attributes) {
        this.id = id;
        this.key = key;
        this.parentId = parentId;
        this.name = name;
        this.inherit = inherit;
        this.attributes.putAll(attributes);
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getParentId() {
        return parentId;
    }

    public LocaleString getName() {
        return name;
    }

    /** Whether the item comes from the metadata this one extends. */
    public boolean isInherit() {
        return inherit;
    }

    protected Object attribute(String name) {
        return attributes.get(name);
    }

    protected String stringAttribute(String name) {
        Object value = attributes.get(name);
        return value == null ? null : String.valueOf(value);
    }

    protected int intAttribute(String name, int defaultValue) {
        Object value = attributes.get(name);
        return value == null || "".equals(value) ? defaultValue : Integer.parseInt(String.valueOf(value));
    }

    protected boolean booleanAttribute(String name) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : "true".equalsIgnoreCase(String.valueOf(value));
    }
}
