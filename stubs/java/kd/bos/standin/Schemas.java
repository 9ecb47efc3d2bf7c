// Part of the platform stand-in: builds entity types from the schema files on the class path
// (schema/<entity number>.json) and creates their tables in the store.
//
// A schema file: {"number", "name", "table", "app", "appId", "fields": {key: spec}}. A spec is either a
// string "kind[:referenced entity][@column]" (kinds: text, multilang, long, int, decimal, boolean, date,
// combo, ref, mulref), an object {"type", "column", "name", "items": {value: caption}}, or an entry
// {"table", "fields": {...}}. A column defaults to "f" + key. Main tables keep their id in fid; entry
// tables in fentryid with the parent's id in fid; entries of entries in fdetailid with the parent's id in
// fentryid; multi-select links in <table>_<key> (fpkid, fid, fbasedataid). The rows of preset/<number>.json
// are saved into a new table.
package kd.bos.standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.property.VarcharProp;
import kd.hdtc.hrdbs.business.handle.MapHandleEntity;

public final class Schemas {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static final String[][] KEYS = {{"id", "fid", ""}, {"id", "fentryid", "fid"}, {"id", "fdetailid", "fentryid"}};

    private Schemas() {
    }

    /** The entity type of this number, or null when no schema file describes it. */
    public static MainEntityType get(String number) {
        if (number == null) {
            return null;
        }
        MainEntityType type = TYPES.get(number);
        if (type == null) {
            synchronized (Schemas.class) {
                type = TYPES.get(number);
                if (type == null) {
                    JSONObject schema = read(number);
                    if (schema == null) {
                        return null;
                    }
                    type = build(schema);
                    Store.createTables(type);
                    TYPES.put(number, type);
                    loadPresetRows(type);
                }
            }
        }
        return type;
    }

    public static boolean exists(String number) {
        return TYPES.containsKey(number) || Schemas.class.getClassLoader().getResource("schema/" + number + ".json") != null;
    }

    /** Registers a type built at run time (generated metadata) and creates its tables. */
    public static void register(JSONObject schema) {
        MainEntityType type = build(schema);
        Store.createTables(type);
        TYPES.put(type.getName(), type);
    }

    /** Forgets every type, so the next use reads the schema files again (the store is emptied with it). */
    public static void clear() {
        TYPES.clear();
    }

    private static JSONObject read(String number) {
        String text = resource("schema/" + number + ".json");
        return text == null ? null : JSON.parseObject(text, Feature.OrderedField);
    }

    private static String resource(String path) {
        try (InputStream in = Schemas.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves the entity's preset rows (preset/<number>.json, an array of rows by field name) into its new table. */
    private static void loadPresetRows(MainEntityType type) {
        String text = resource("preset/" + type.getName() + ".json");
        if (text == null) {
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object row : JSON.parseArray(text)) {
            rows.add(((JSONObject) row).getInnerMap());
        }
        Orm.save(new MapHandleEntity(type.getName(), "id", type).handleData(rows).toArray(new DynamicObject[0]));
    }

    private static MainEntityType build(JSONObject schema) {
        MainEntityType type = new MainEntityType();
        String number = schema.getString("number");
        type.init(number, schema.getString("table"), schema.getString("name"));
        type.setApp(schema.getString("appId") == null ? "" : schema.getString("appId"),
            schema.getString("app") == null ? "" : schema.getString("app"));
        addFields(type, schema.getJSONObject("fields"), 0);
        return type;
    }

    private static void addFields(DynamicObjectType type, JSONObject fields, int level) {
        DynamicProperty pk = new PKFieldProp();
        pk.init(KEYS[level][0], KEYS[level][1], "ID", DynamicProperty.PK, null);
        type.addProperty(pk);
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String key = field.getKey();
            Object spec = field.getValue();
            if (spec instanceof JSONObject && ((JSONObject) spec).containsKey("fields")) {
                JSONObject entry = (JSONObject) spec;
                EntityType entryType = new EntityType();
                entryType.init(key, entry.getString("table"), entry.getString("name"));
                entryType.setParent(type, KEYS[level + 1][2]);
                addFields(entryType, entry.getJSONObject("fields"), level + 1);
                EntryProp prop = level == 0 ? new EntryProp() : new SubEntryProp();
                prop.init(key, null, entry.getString("name"), DynamicProperty.ENTRY, null);
                prop.setItemType(entryType);
                type.addProperty(prop);
                continue;
            }
            String text = spec instanceof JSONObject ? ((JSONObject) spec).getString("type") : String.valueOf(spec);
            String column = "f" + key;
            String caption = key;
            if (spec instanceof JSONObject) {
                JSONObject object = (JSONObject) spec;
                column = object.getString("column") == null ? column : object.getString("column");
                caption = object.getString("name") == null ? caption : object.getString("name");
            }
            int at = text.indexOf('@');
            if (at >= 0) {
                column = text.substring(at + 1);
                text = text.substring(0, at);
            }
            int colon = text.indexOf(':');
            String kind = colon >= 0 ? text.substring(0, colon) : text;
            String ref = colon >= 0 ? text.substring(colon + 1) : null;
            DynamicProperty prop = newProperty(kind);
            prop.init(key, DynamicProperty.MULREF.equals(kind) ? null : column, caption, kind, ref);
            if (prop instanceof ComboProp && spec instanceof JSONObject && ((JSONObject) spec).containsKey("items")) {
                ((JSONObject) spec).getJSONObject("items").forEach((value, name) -> ((ComboProp) prop).getComboItems()
                    .add(new ValueMapItem(value, new LocaleString(String.valueOf(name)), true)));
            }
            if (prop instanceof MulBasedataProp) {
                EntityType link = new EntityType();
                link.init(key, type.getAlias() + "_" + key, caption);
                link.setParent(type, "fid");
                DynamicProperty linkPk = new PKFieldProp();
                linkPk.init("pkid", "fpkid", "ID", DynamicProperty.PK, null);
                link.addProperty(linkPk);
                DynamicProperty target = new DynamicComplexProperty();
                target.init("fbasedataid", "fbasedataid", caption, DynamicProperty.REF, ref);
                link.addProperty(target);
                ((MulBasedataProp) prop).setItemType(link);
            }
            type.addProperty(prop);
        }
    }

    private static DynamicProperty newProperty(String kind) {
        switch (kind) {
            case DynamicProperty.TEXT:
                return new VarcharProp();
            case DynamicProperty.MULTILANG:
                return new MuliLangTextProp();
            case DynamicProperty.LONG:
                return new LongProp();
            case DynamicProperty.COMBO:
                return new ComboProp();
            case DynamicProperty.REF:
                return new DynamicComplexProperty();
            case DynamicProperty.MULREF:
                return new MulBasedataProp();
            case DynamicProperty.INT:
            case DynamicProperty.DECIMAL:
            case DynamicProperty.BOOLEAN:
            case DynamicProperty.DATE:
                return new DynamicProperty();
            default:
                throw new IllegalArgumentException("unknown field kind " + kind);
        }
    }
}
