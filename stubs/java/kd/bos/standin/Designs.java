// Part of the platform stand-in: the design metadata store. A design metadata is read from the same schema as its
// entity type (Schemas; the design keys are listed at the top of Schemas.java), so there is one source of truth:
// - id: the id of the metadata's row in bos_formmeta (number, bizappid, modeltype), as a String; an entity and its
//   form share it. The row is made when Schemas first builds the type (or registers a generated one).
// - EntityMetadata: a MainEntity item (id: the id of the top-most metadata in the "parent" chain), one Field item per
//   field (parent: the main entity or its entry), one EntryEntity per entry. The field class is the spec's "field"
//   or the default of its kind. An item that the parent metadata has too is inherited and keeps the parent's id;
//   item ids are "<id of the defining metadata>_<key>".
// - FormMetadata: the form control (key: the number), one control per entry and field and one per "controls"
//   element, each with its id, parent id ("parent" key, else the enclosing entry, else the form) and index (the
//   spec's "index", else its position among the controls of the same parent).
// - designer metadata: {"formmeta": {Id, Key, Name, ParentId, EntityId, InheritPath (ancestor ids, top first,
//   joined by ","), ModelType, BizappId, Isv, Items: [{_Type_, Id, Key, ParentId, Index, Name, and the designer
//   attributes of a declared control, e.g. ShowParam}]}}, as plain HashMaps and Lists. As on the running page, the
//   items of its extensions are added (those it lacks).
// The metadata generator (the hrdbs IDynamicMetadataApplicationService stand-in) writes schemas through
// Schemas.register and keeps what it was asked in Store.log(operation).
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.businessfield.billstatusfield.StatusItem;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.metadata.form.control.EmbedFormAp;
import kd.bos.orm.query.QFilter;

public final class Designs {
    private static final String FORMMETA = "bos_formmeta";
    private static final String[] FIELD_PACKAGES = {"kd.bos.metadata.entity.commonfield.",
        "kd.bos.metadata.entity.businessfield.", "kd.bos.ext.hr.metadata.field.", "kd.bos.ext.metadata.entity.businessfield."};
    /** Each design field class and the kind of property (Schemas) it is stored as. */
    private static final Map<String, String> FIELD_KINDS = new LinkedHashMap<>();
    private static final Map<String, String> DEFAULT_FIELDS = new HashMap<>();
    /** The keys of a declared control that are not designer attributes. */
    private static final Set<String> CONTROL_KEYS = Set.of("key", "type", "parent", "name", "index");

    static {
        kinds(DynamicProperty.TEXT, "TextField", "TelephoneField", "EmailField", "TextAreaField", "LargeTextField",
            "BillNoField", "AttachmentField", "PictureField", "BasedataPropField");
        kinds(DynamicProperty.MULTILANG, "MuliLangTextField", "I18nNameField");
        kinds(DynamicProperty.INT, "IntegerField", "TimeField");
        kinds(DynamicProperty.LONG, "BigIntField", "MasterIdField");
        kinds(DynamicProperty.DECIMAL, "DecimalField", "AmountField");
        kinds(DynamicProperty.BOOLEAN, "CheckBoxField");
        kinds(DynamicProperty.DATE, "DateTimeField", "DateField", "CreateDateField", "ModifyDateField");
        kinds(DynamicProperty.COMBO, "ComboField", "RadioGroupField", "MulComboField", "BillStatusField");
        kinds(DynamicProperty.REF, "BasedataField", "OrgField", "UserField", "CreaterField", "ModifierField",
            "CurrencyField", "CityField", "AssistantField", "AdminDivisionField", "HisModelBasedataField", "PersonField",
            "EmployeeField", "HRPositionField", "HRAdminOrgField");
        kinds(DynamicProperty.MULREF, "MulBasedataField", "MulHisModelBasedataField", "MulPersonField",
            "MulEmployeeField", "HRMulPositionField", "HRMulAdminOrgField");
    }

    private Designs() {
    }

    private static void kinds(String kind, String... fieldClasses) {
        DEFAULT_FIELDS.put(kind, fieldClasses[0]);
        for (String fieldClass : fieldClasses) {
            FIELD_KINDS.put(fieldClass, kind);
        }
    }

    /** The simple name of the design field class named so (ignoring case), or null when there is none. */
    public static String fieldClass(String name) {
        return FIELD_KINDS.keySet().stream().filter(fieldClass -> fieldClass.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The kind of property (Schemas) a design field class is stored as. */
    public static String kind(String fieldClass) {
        return FIELD_KINDS.get(fieldClass(fieldClass));
    }

    // ---------------------------------------------------------------- ids

    /** Called by Schemas for every type it builds: gives the metadata its bos_formmeta row, kept up to date. */
    static void registered(MainEntityType type, JSONObject schema) {
        DynamicObject row = row(type.getName());
        String stored = row == null ? null : row.getString("bizappid"); // a stored app stays when the schema names none
        String bizappId = text(schema, "bizappId", text(schema, "appId", stored == null ? "" : stored));
        String modelType = modelType(schema);
        if (row == null) {
            row = new DynamicObject(Schemas.get(FORMMETA));
            row.set("number", type.getName());
        } else if (bizappId.equals(row.getString("bizappid")) && modelType.equals(row.getString("modeltype"))) {
            return;
        }
        row.set("bizappid", bizappId);
        row.set("modeltype", modelType);
        Orm.save(new DynamicObject[] {row});
    }

    private static DynamicObject row(String number) {
        List<DynamicObject> rows = Orm.query(FORMMETA, new QFilter[] {new QFilter("number", "=", number)}, "id");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The metadata id of this number, or null when no schema describes it. */
    public static String id(String number) {
        MainEntityType type = Schemas.get(number);
        if (type == null) {
            return null;
        }
        DynamicObject row = row(number);
        if (row == null) {
            registered(type, Schemas.schema(number));
            row = row(number);
        }
        return String.valueOf(row.getPkValue());
    }

    /** The number of the metadata with this id, or null when there is none. */
    public static String number(String id) {
        long pk;
        try {
            pk = id == null ? 0L : Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        List<DynamicObject> rows = pk == 0L ? Collections.emptyList()
            : Orm.query(FORMMETA, new QFilter[] {new QFilter("id", "=", pk)}, null);
        return rows.isEmpty() ? null : rows.get(0).getString("number");
    }

    /** Deletes the metadata with this id: its bos_formmeta row and its schema, so its type and design are gone. */
    public static void delete(String id) {
        String number = number(id);
        if (number != null) {
            Orm.delete(FORMMETA, new QFilter[] {new QFilter("number", "=", number)});
            Schemas.forget(number);
        }
    }

    /** The numbers of all metadata that have an id. */
    private static List<String> numbers() {
        return Orm.query(FORMMETA, new QFilter[0], "id").stream().map(row -> row.getString("number"))
            .collect(Collectors.toList());
    }

    /** A top-level text of the metadata's schema ("parent", "isv", "bizunitId", "entity", ...), or null. */
    public static String attribute(String number, String key) {
        return text(Schemas.schema(number), key, null);
    }

    /** The metadata this one extends, its parent and so on, nearest first (only those with a schema). */
    public static List<String> ancestors(String number) {
        List<String> result = new ArrayList<>();
        String parent = attribute(number, "parent");
        while (parent != null && !parent.equals(number) && !result.contains(parent) && Schemas.get(parent) != null) {
            result.add(parent);
            parent = attribute(parent, "parent");
        }
        return result;
    }

    /** The numbers of the extensions (schemas marked "extension") whose "parent" is this number. */
    public static List<String> extensions(String number) {
        return numbers().stream().filter(n -> number.equals(attribute(n, "parent")))
            .filter(n -> attribute(n, "extension") != null).collect(Collectors.toList());
    }

    private static String text(JSONObject json, String key, String defaultValue) {
        String value = json == null ? null : json.getString(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /** A copy of the caption, to be handed out. */
    @SuppressWarnings("unchecked")
    private static LocaleString name(ILocaleString caption) {
        return caption instanceof Map ? LocaleString.fromMap((Map<String, String>) caption)
            : new LocaleString(caption.getLocaleValue());
    }

    private static String modelType(JSONObject schema) {
        return text(schema, "modelType", "BaseFormModel");
    }

    // ---------------------------------------------------------------- items

    /** The keys of the metadata's own fields, entries and controls (not those an extension merged in). */
    private static Set<String> keys(String number) {
        JSONObject schema = Schemas.schema(number);
        Set<String> keys = new LinkedHashSet<>();
        if (schema != null) {
            collectKeys(schema.getJSONObject("fields"), keys);
            JSONArray controls = schema.getJSONArray("controls");
            for (int i = 0; controls != null && i < controls.size(); i++) {
                keys.add(controls.getJSONObject(i).getString("key"));
            }
        }
        return keys;
    }

    private static void collectKeys(JSONObject fields, Set<String> keys) {
        if (fields == null) {
            return;
        }
        fields.forEach((key, spec) -> {
            if (!(spec instanceof JSONObject)) {
                keys.add(key);
            } else if (!((JSONObject) spec).containsKey("extension")) {
                keys.add(key);
                collectKeys(((JSONObject) spec).getJSONObject("fields"), keys);
            }
        });
    }

    /** The top-most metadata in the parent chain that has this key, going up only while the parent has it. */
    private static String definer(String number, String key) {
        String definer = number;
        for (String ancestor : ancestors(number)) {
            if (!keys(ancestor).contains(key)) {
                break;
            }
            definer = ancestor;
        }
        return definer;
    }

    private static String rootId(String number) {
        List<String> ancestors = ancestors(number);
        return id(ancestors.isEmpty() ? number : ancestors.get(ancestors.size() - 1));
    }

    private static String itemId(String number, String key) {
        return number.equals(key) ? rootId(number) : id(definer(number, key)) + "_" + key;
    }

    private static void init(AbstractMetadata metadata, String id, String number, MainEntityType type, JSONObject schema) {
        String parent = attribute(number, "parent");
        metadata.init(id, number, name(type.getDisplayName()), parent == null ? null : id(parent),
            text(schema, "bizappId", type.getAppId()), modelType(schema));
    }

    /** The entity design of the metadata with this id, or null. */
    public static EntityMetadata entityMetadata(String id) {
        String number = number(id);
        MainEntityType type = Schemas.get(number);
        if (type == null) {
            return null;
        }
        JSONObject schema = Schemas.schema(number);
        EntityMetadata metadata = new EntityMetadata();
        init(metadata, id, number, type, schema);
        String mainId = rootId(number);
        MainEntity main = new MainEntity();
        main.init(mainId, number, "", name(type.getDisplayName()), !ancestors(number).isEmpty(),
            Collections.emptyMap());
        metadata.getItems().add(main);
        addItems(metadata.getItems(), number, schema.getJSONObject("fields"), type, mainId);
        return metadata;
    }

    private static void addItems(List<EntityItem<?>> items, String number, JSONObject fields, DynamicObjectType owner,
        String parentId) {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String key = field.getKey();
            Map<String, Object> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            if (field.getValue() instanceof JSONObject) {
                attributes.putAll((JSONObject) field.getValue());
            }
            DynamicProperty property = owner.getProperty(key);
            EntityItem<?> item = property instanceof EntryProp ? new EntryEntity() : newField(attributes, property);
            if (!(property instanceof EntryProp)) {
                resolve(attributes, number, property);
            }
            String id = itemId(number, key);
            item.init(id, key, parentId, name(property.getDisplayName()),
                !definer(number, key).equals(number), attributes);
            items.add(item);
            if (property instanceof EntryProp) {
                addItems(items, number, ((JSONObject) field.getValue()).getJSONObject("fields"),
                    ((EntryProp) property).getDynamicCollectionItemPropertyType(), id);
            }
        }
    }

    private static Field<?> newField(Map<String, Object> attributes, DynamicProperty property) {
        Object name = attributes.get("field");
        String fieldClass = name == null ? DEFAULT_FIELDS.get(property.getKind()) : fieldClass(String.valueOf(name));
        for (String pack : FIELD_PACKAGES) {
            try {
                return (Field<?>) Class.forName(pack + fieldClass).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // not in this package
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("unknown field class " + name + " of " + property.getName());
    }

    /** Adds the attributes the field classes read that come from the property or from other items. */
    private static void resolve(Map<String, Object> attributes, String number, DynamicProperty property) {
        attributes.put("fieldName", property.getAlias() == null ? "" : property.getAlias());
        if (property.getRefEntity() != null) {
            attributes.put("baseEntityId", id(property.getRefEntity()));
        }
        if (property instanceof MulBasedataProp) {
            attributes.put("tableName", ((MulBasedataProp) property).getItemType().getAlias());
        }
        if (property instanceof ComboProp) {
            Object clear = attributes.get("clearOperationKeys");
            List<ComboItem> comboItems = new ArrayList<>();
            List<StatusItem> statusItems = new ArrayList<>();
            for (ValueMapItem item : ((ComboProp) property).getComboItems()) {
                comboItems.add(new ComboItem(item.getValue(), LocaleString.fromMap(item.getName()), item.isItemVisible()));
                statusItems.add(new StatusItem(item.getValue(), LocaleString.fromMap(item.getName()),
                    clear instanceof List && ((List<?>) clear).contains(item.getValue())));
            }
            attributes.put("comboItems", comboItems);
            attributes.put("statusItemList", statusItems);
        }
        if (attributes.get("currencyField") != null) {
            attributes.put("currencyFieldId", itemId(number, String.valueOf(attributes.get("currencyField"))));
        }
        if (attributes.get("refBaseField") != null) {
            attributes.put("refBaseFieldId", itemId(number, String.valueOf(attributes.get("refBaseField"))));
        }
    }

    // ---------------------------------------------------------------- controls

    /** One control of a form's design. */
    private static final class Control {
        private final String key;
        private final String type;
        private final String parentKey;
        private final LocaleString name;
        private final JSONObject spec;
        private final boolean declared;
        private String id;
        private String parentId = "";
        private int index;

        private Control(String key, String type, String parentKey, LocaleString name, JSONObject spec, boolean declared) {
            this.key = key;
            this.type = type;
            this.parentKey = parentKey;
            this.name = name;
            this.spec = spec;
            this.declared = declared;
        }
    }

    private static List<Control> controls(String number, MainEntityType type, JSONObject schema) {
        List<Control> controls = new ArrayList<>();
        controls.add(new Control(number, "FormAp", null, name(type.getDisplayName()), null, false));
        collectControls(controls, schema.getJSONObject("fields"), type, number);
        JSONArray declared = schema.getJSONArray("controls");
        for (int i = 0; declared != null && i < declared.size(); i++) {
            JSONObject spec = declared.getJSONObject(i);
            controls.add(new Control(spec.getString("key"), text(spec, "type", "ControlAp"), text(spec, "parent", number),
                new LocaleString(text(spec, "name", spec.getString("key"))), spec, true));
        }
        Map<String, Integer> counters = new HashMap<>();
        for (Control control : controls) {
            control.id = itemId(number, control.key);
            if (control.parentKey != null) {
                control.parentId = itemId(number, control.parentKey);
                int next = counters.merge(control.parentKey, 1, Integer::sum) - 1;
                Integer index = control.spec == null ? null : control.spec.getInteger("index");
                control.index = index == null ? next : index;
            }
        }
        return controls;
    }

    private static void collectControls(List<Control> controls, JSONObject fields, DynamicObjectType owner,
        String parentKey) {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            DynamicProperty property = owner.getProperty(field.getKey());
            JSONObject spec = field.getValue() instanceof JSONObject ? (JSONObject) field.getValue() : new JSONObject();
            boolean entry = property instanceof EntryProp;
            controls.add(new Control(field.getKey(), entry ? "EntryAp" : "FieldAp", text(spec, "parent", parentKey),
                name(property.getDisplayName()), spec, false));
            if (entry) {
                collectControls(controls, spec.getJSONObject("fields"),
                    ((EntryProp) property).getDynamicCollectionItemPropertyType(), field.getKey());
            }
        }
    }

    /** The form design of the metadata with this id, or null. */
    public static FormMetadata formMetadata(String id) {
        String number = number(id);
        MainEntityType type = Schemas.get(number);
        if (type == null) {
            return null;
        }
        JSONObject schema = Schemas.schema(number);
        FormMetadata form = new FormMetadata();
        init(form, id, number, type, schema);
        form.setEntity(id(text(schema, "entity", number)), type.getBizAppNumber());
        for (Control control : controls(number, type, schema)) {
            ControlAp ap = "AttachmentPanelAp".equals(control.type) ? new AttachmentPanelAp()
                : "EmbedFormAp".equals(control.type) ? new EmbedFormAp() : new ControlAp();
            ap.init(control.id, control.key, control.parentId, control.index);
            form.getItems().add(ap);
        }
        return form;
    }

    /** The designer form of the metadata with this id (see the top of this file), or null. */
    public static Map<String, Object> designerMetadata(String id) {
        String number = number(id);
        MainEntityType type = Schemas.get(number);
        if (type == null) {
            return null;
        }
        JSONObject schema = Schemas.schema(number);
        List<String> ancestors = ancestors(number);
        List<String> inheritPath = new ArrayList<>();
        for (int i = ancestors.size() - 1; i >= 0; i--) {
            inheritPath.add(id(ancestors.get(i)));
        }
        Map<String, Object> formMeta = new LinkedHashMap<>();
        formMeta.put("Id", id);
        formMeta.put("Key", number);
        formMeta.put("Name", new LinkedHashMap<>(type.getDisplayName()));
        formMeta.put("ParentId", ancestors.isEmpty() ? "" : id(ancestors.get(0)));
        formMeta.put("EntityId", id(text(schema, "entity", number)));
        formMeta.put("InheritPath", String.join(",", inheritPath));
        formMeta.put("ModelType", modelType(schema));
        formMeta.put("BizappId", text(schema, "bizappId", type.getAppId()));
        formMeta.put("Isv", text(schema, "isv", ""));
        List<Object> items = new ArrayList<>();
        List<Control> controls = controls(number, type, schema);
        Set<String> keys = controls.stream().map(control -> control.key).collect(Collectors.toSet());
        for (String extension : extensions(number)) {
            controls(extension, Schemas.get(extension), Schemas.schema(extension)).stream()
                .filter(control -> control.parentKey != null && keys.add(control.key)).forEach(controls::add);
        }
        for (Control control : controls) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("_Type_", control.type);
            item.put("Id", control.id);
            item.put("Key", control.key);
            item.put("ParentId", control.parentId);
            item.put("Index", control.index);
            item.put("Name", new LinkedHashMap<>(control.name));
            if (control.declared) {
                control.spec.forEach((key, value) -> {
                    if (!CONTROL_KEYS.contains(key)) {
                        item.put(key, value);
                    }
                });
            }
            items.add(item);
        }
        formMeta.put("Items", items);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("formmeta", plain(formMeta));
        return result;
    }

    /** The value with every JSON object and array turned into a plain LinkedHashMap and ArrayList. */
    private static Object plain(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), plain(v)));
            return map;
        }
        if (value instanceof List) {
            return ((List<?>) value).stream().map(Designs::plain).collect(Collectors.toCollection(ArrayList::new));
        }
        return value;
    }
}
