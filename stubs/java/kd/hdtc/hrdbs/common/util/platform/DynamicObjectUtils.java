// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils: audit fields,
// long texts, copies and the plain-value form of a row (references as ids, entries as lists of maps).
package kd.hdtc.hrdbs.common.util.platform;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

public final class DynamicObjectUtils {
    private DynamicObjectUtils() {
    }

    public static void addAuditInfo(DynamicObject obj) {
        setIfPresent(obj, "creator", RequestContext.get().getCurrUserId());
        setIfPresent(obj, "createtime", new Date());
        addModifyAuditInfo(obj);
    }

    public static void addModifyAuditInfo(DynamicObject obj) {
        setIfPresent(obj, "modifier", RequestContext.get().getCurrUserId());
        setIfPresent(obj, "modifytime", new Date());
    }

    private static void setIfPresent(DynamicObject obj, String name, Object value) {
        if (obj.containsProperty(name)) {
            obj.set(name, value);
        }
    }

    /** Keeps a long text: the whole text in field_tag where the entity has it, else in the field. */
    public static void setBigText(DynamicObject obj, String field, String text) {
        if (obj.containsProperty(field + "_tag")) {
            obj.set(field + "_tag", text);
            obj.set(field, text != null && text.length() > 255 ? text.substring(0, 255) : text);
        } else {
            obj.set(field, text);
        }
    }

    public static void clearBigText(DynamicObject obj, String field) {
        setBigText(obj, field, "");
    }

    /** Copies every value of source onto target, id included. */
    public static void copy(DynamicObject source, DynamicObject target) {
        HRDynamicObjectUtils.copy(source, target, Set.of());
    }

    /** The names of all fields of the entity, joined by commas, for reading whole rows. */
    public static String getFieldByPage(String entityNumber) {
        return String.join(",", MetadataUtils.getQueryFieldNumberList(entityNumber));
    }

    /**
     * The row as plain values: references as the referenced id, multi-select fields as lists of ids, entries as
     * lists of such maps, multilingual texts as maps of language to text. The unique field key names the field
     * that identifies a row; the id is written beside it either way.
     */
    public static Map<String, Object> convertDynamicObjectToSimpleValueMap(DynamicObject obj, String uniqueFieldKey) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (IDataEntityProperty property : obj.getDataEntityType().getProperties()) {
            DynamicProperty p = (DynamicProperty) property;
            Object value = obj.get(p.getName());
            if (p instanceof EntryProp) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(convertDynamicObjectToSimpleValueMap(row, uniqueFieldKey));
                }
                value = rows;
            } else if (p instanceof MulBasedataProp) {
                value = ((DynamicObjectCollection) value).stream().map(row -> row.get("fbasedataid_id"))
                    .collect(Collectors.toList());
            } else if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            } else if (value instanceof Date) {
                value = ((Date) value).getTime();
            }
            map.put(p.getName(), value);
        }
        return map;
    }
}
