// Part of the platform stand-in: builds entity types from the schema files on the class path
// (schema/<entity number>.json) and creates their tables in the store.
//
// A schema file: {"number", "name", "table", "app", "appId", "pk", "fields": {key: spec}}; "pk": "text" gives the
// entity text ids (numeric ids otherwise). A spec is either a string "kind[:referenced entity][@column]" (kinds:
// text, multilang, long, int, decimal, boolean, date, combo, ref, mulref; "ref:(field)" references the entity
// whose number the row holds in that field), an object {"type", "column", "name", "items": {value: caption}}, or an entry
// {"table", "fields": {...}}. A column defaults to "f" + key. Main tables keep their id in fid; entry
// tables in fentryid with the parent's id in fid; entries of entries in fdetailid with the parent's id in
// fentryid; multi-select links in <table>_<key> (fpkid, fid, fbasedataid). The rows of preset/<number>.json
// are saved into a new table.
//
// The same file also describes the entity's design metadata (read through kd.bos.metadata.dao.MetadataDao and the
// hrdbs MetadataUtils; see Designs). Every entity read from a schema has a design metadata whose id is the id of
// its row in bos_formmeta (created when the type is first read). Optional keys for the design:
// - top level: "parent" (number of the metadata this one extends or inherits; items it has too count as
//   inherited), "entity" (a form that shows another entity's data, such as a layout: that entity's number; default
//   the schema's own), "modelType" (default "BaseFormModel"), "bizappId" (the app id the metadata belongs to;
//   default "appId"), "isv" (the developer that owns it; default none), "bizunitId" (its function group; the
//   parent's when absent), "version" (set by the metadata generator), "controls" (form controls beside the fields:
//   [{"key", "type" (e.g. "EmbedFormAp", "AttachmentPanelAp", "FlexPanelAp"), "parent" (key of the control it sits
//   in; default the form), "name", "index", and any designer attributes, e.g. "ShowParam": {...}}]),
//   "extension": true (set by the metadata generator: it extends its "parent", whose page shows its items too).
// - per field (object spec): "field" (simple name of the design field class; default by kind: text TextField,
//   multilang MuliLangTextField, int IntegerField, long BigIntField, decimal DecimalField, boolean CheckBoxField,
//   date DateTimeField, combo ComboField, ref BasedataField, mulref MulBasedataField), "parent" (key of the form
//   control the field sits in), "index", and the attributes the field classes read: "mustInput", "maxLength",
//   "minLength", "scale", "currencyField" (key of the currency field), "refBaseField" (key of the base data field)
//   and "refDisplayProp", "asstTypeId", "defValue" and "clearOperationKeys" (bill status; the statuses are the combo
//   "items"), "personEntityName", "employeeEntityName", "billFormId", "showBasedata". A field without a column
//   (e.g. a BasedataPropField) takes "column": "". Attribute names are matched ignoring case. The generator
//   marks fields an extension merged into the entity it extends with "extension" (the extension's number).
// - per entry: "parent" (key of the form control the entry sits in) and "index".
// E.g. {"number": "hom_x", "name": "X", "table": "t_hom_x", "app": "hom", "appId": "1", "isv": "host",
// "bizunitId": "u1", "modelType": "BillFormModel", "fields": {"name": {"type": "text", "mustInput": true,
// "parent": "fs"}}, "controls": [{"key": "fs", "type": "FieldsetPanelAp"}]}.
package kd.bos.standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.AttachmentProp;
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
    /** The schema each known type was built from. */
    private static final Map<String, JSONObject> SOURCES = new ConcurrentHashMap<>();
    /** Types known to the thread that builds them but whose preset rows are not saved yet. */
    private static final Set<String> LOADING = ConcurrentHashMap.newKeySet();
    private static final String[][] KEYS = {{"id", "fid", ""}, {"id", "fentryid", "fid"}, {"id", "fdetailid", "fentryid"}};

    private Schemas() {
    }

    /** The entity type of this number, or null when no schema file describes it. */
    public static MainEntityType get(String number) {
        if (number == null) {
            return null;
        }
        MainEntityType type = TYPES.get(number);
        if (type == null || LOADING.contains(number)) {
            synchronized (Schemas.class) {
                type = TYPES.get(number);
                if (type == null) {
                    JSONObject schema = read(number);
                    if (schema == null) {
                        return null;
                    }
                    LOADING.add(number);
                    type = install(schema, false);
                    loadPresetRows(type);
                    LOADING.remove(number);
                }
            }
        }
        return type;
    }

    public static boolean exists(String number) {
        return TYPES.containsKey(number) || Schemas.class.getClassLoader().getResource("schema/" + number + ".json") != null;
    }

    /**
     * Registers a type built at run time (generated metadata) and creates its tables; tables that exist already get
     * the columns of fields new to them.
     */
    public static void register(JSONObject schema) {
        install(schema, true);
    }

    /** Builds the schema's type, creates its tables (and the columns new to existing ones, if asked), makes it known. */
    private static MainEntityType install(JSONObject schema, boolean addColumns) {
        MainEntityType type = build(schema);
        Store.createTables(type);
        if (addColumns) {
            addColumns(type);
        }
        SOURCES.put(type.getName(), schema);
        TYPES.put(type.getName(), type);
        Designs.registered(type, schema);
        return type;
    }

    /** The schema the type of this number was built from (not to be changed), or null when there is none. */
    public static JSONObject schema(String number) {
        return get(number) == null ? null : SOURCES.get(number);
    }

    /** Whether the entity of this number keeps text ids (schema "pk": "text"). */
    public static boolean isTextKey(String number) {
        if (number == null || number.startsWith("(")) {
            return false;
        }
        MainEntityType type = TYPES.get(number);
        if (type != null) {
            return type.isTextKey();
        }
        JSONObject schema = SOURCES.containsKey(number) ? SOURCES.get(number) : read(number);
        return schema != null && "text".equals(schema.getString("pk"));
    }

    /** Forgets the type of this number (its metadata was deleted). */
    static void forget(String number) {
        TYPES.remove(number);
        SOURCES.remove(number);
    }

    /** Forgets every type, so the next use reads the schema files again (the store is emptied with it). */
    public static void clear() {
        TYPES.clear();
        SOURCES.clear();
    }

    private static void addColumns(DynamicObjectType type) {
        for (IDataEntityProperty property : type.getProperties()) {
            DynamicProperty p = (DynamicProperty) property;
            if (p instanceof EntryProp) {
                addColumns(((EntryProp) p).getDynamicCollectionItemPropertyType());
            } else if (Store.isColumn(type, p)) {
                Store.execute("ALTER TABLE " + type.getAlias() + " ADD COLUMN IF NOT EXISTS " + p.getAlias() + " "
                    + Store.columnType(p));
            }
        }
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
        type.setTextKey("text".equals(schema.getString("pk")));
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
            DynamicProperty prop = newProperty(kind, spec instanceof JSONObject ? ((JSONObject) spec).getString("field") : null);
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

    private static DynamicProperty newProperty(String kind, String field) {
        if ("AttachmentField".equalsIgnoreCase(field)) {
            return new AttachmentProp();
        }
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
