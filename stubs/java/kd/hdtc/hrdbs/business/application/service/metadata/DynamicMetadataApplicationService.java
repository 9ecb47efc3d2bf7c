// Stand-in for the sibling module's metadata generator (the IDynamicMetadataApplicationService host program): it
// writes what it is asked into the stand-in's metadata store as schemas (kd.bos.standin.Schemas, Designs), so the
// entity type, its rows and its design metadata can be read back; generateRequests() gives what generate was asked
// (Store.log, emptied by Store.reset()).
// - generate: the target is BaseParam.metadataNumber. NORMAL_METADATA and the layout kinds change it in place when
//   it exists, else make it: from the metadata BaseParam.parentId names ("parent"; its fields and controls are
//   copied and count as inherited), showing the data of BaseParam.entityId's entity when that is another one
//   (a layout: "entity", the entity's fields and table). The table is BaseParam.tableName, else the parent's for an
//   extension or after cancelAutoTableName(), else "tk_<number>" (then its entries get "tk_<number>_<entry key>").
//   The EXTEND_* kinds change the metadata itself when it belongs to the current developer ("isv"), else the
//   developer's extension of it ("<isv>_<number>_ext", made on first use, with the same table; the result names
//   it); fields the extension adds are also merged into the extended entity's type (marked "extension" in its
//   schema, so they do not count as its own design). Fields: FieldParam.type (a design field
//   class, "entry" suffix ignored; other types become controls), number, name, container (an entry key puts the
//   field in that entry, any other the control it sits in), index, tableField (column, else "f" + number, or the
//   number after cancelAutoGenFieldName()), fieldRuleMap (BaseEntityId: the referenced entity's id or number; Items
//   and StatusItems: the combo items; RefBaseFieldId, currencyFieldKey: keys of other fields; the rest kept as
//   attributes, e.g. MustInput, MaxLength, Scale). Entries: EntryParam (key, name, table, container, fields).
//   Containers, buttons and vectors become controls (a container's rule map gives its designer attributes); a deleted
//   container or a node marked DELETE is removed, UPDATE merges. Each run raises the metadata's "version".
// - deleteMetadataProperty: removes the fields (FieldParam numbers) and controls (ContainerParam numbers).
// - getOrCreateExtIsvAppId: a bos_devportal_bizapp row (parentid: the app, isv: the current developer).
package kd.hdtc.hrdbs.business.application.service.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Designs;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.bos.standin.Store;
import kd.hdtc.hrdbs.business.domain.metadata.entity.MetadataEntityService;
import kd.hdtc.hrdbs.business.domain.metadata.impl.bo.MetadataBo;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.enums.NodeHandleTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ButtonParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.EntryParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.pojo.metadata.VectorParam;
import kd.hdtc.hrdbs.common.util.IsvUtils;

public class DynamicMetadataApplicationService implements IDynamicMetadataApplicationService {
    private static final String APP = "bos_devportal_bizapp";

    /** The params generate was given, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<MetadataGenParam> generateRequests() {
        return Collections.unmodifiableList((List<MetadataGenParam>) (List<?>) Store.log("generate"));
    }

    @Override
    public MetadataGenResult generate(MetadataGenParam param) {
        Store.log("generate").add(param);
        try {
            BaseParam base = baseParam(param);
            String number = base.getMetadataNumber();
            MetadataGenTypeEnum type = base.getType() == null ? MetadataGenTypeEnum.NORMAL_METADATA : base.getType();
            String extended = null;
            if (type == MetadataGenTypeEnum.EXTEND_METADATA || type == MetadataGenTypeEnum.EXTEND_ENTRY_METADATA
                || type == MetadataGenTypeEnum.EXTEND_MOBILE_LAYOUT_METADATA) {
                if (Schemas.schema(number) == null) {
                    throw new IllegalArgumentException("metadata " + number + " does not exist");
                }
                if (!IsvUtils.isCurrentIsv(Designs.attribute(number, "isv"))) {
                    extended = number;
                    number = extension(number);
                }
            }
            JSONObject schema = target(base, number, extended);
            apply(schema, param, null);
            schema.put("version", schema.getIntValue("version") + 1);
            if (extended != null) {
                JSONObject merged = copy(Schemas.schema(extended));
                apply(merged, param, number);
                Schemas.register(merged);
            }
            Schemas.register(schema);
            return success(schema);
        } catch (RuntimeException e) {
            return failure(e);
        }
    }

    @Override
    public MetadataGenResult deleteMetadataProperty(MetadataGenParam param) {
        try {
            String number = baseParam(param).getMetadataNumber();
            if (Schemas.schema(number) == null) {
                throw new IllegalArgumentException("metadata " + number + " does not exist");
            }
            List<String> keys = list(param.getFieldParamList()).stream().map(FieldParam::getNumber)
                .collect(Collectors.toList());
            JSONObject schema = copy(Schemas.schema(number));
            keys.forEach(key -> remove(schema.getJSONObject("fields"), key, null));
            list(param.getContainerParamList()).forEach(container -> removeControl(schema, container.getNumber()));
            schema.put("version", schema.getIntValue("version") + 1);
            String extended = Designs.attribute(number, "parent");
            if (extended != null && Schemas.schema(extended) != null) {
                JSONObject merged = copy(Schemas.schema(extended));
                keys.forEach(key -> remove(merged.getJSONObject("fields"), key, number));
                Schemas.register(merged);
            }
            Schemas.register(schema);
            return success(schema);
        } catch (RuntimeException e) {
            return failure(e);
        }
    }

    @Override
    public String getOrCreateExtIsvAppId(String appId) {
        String isv = IsvUtils.getCurrentISV();
        DynamicObject app = app(appId);
        String parentId = app == null ? appId : String.valueOf(app.getPkValue());
        List<DynamicObject> found = Orm.query(APP, new QFilter[] {new QFilter("parentid", "=", parentId),
            new QFilter("isv", "=", isv)}, "id");
        if (!found.isEmpty()) {
            return String.valueOf(found.get(0).getPkValue());
        }
        DynamicObject extApp = new DynamicObject(Schemas.get(APP));
        extApp.set("number", isv + "_" + (app == null ? appId : app.getString("number")) + "_ext");
        extApp.set("name", app == null ? new LocaleString(appId) : app.get("name"));
        extApp.set("parentid", parentId);
        extApp.set("isv", isv);
        Orm.save(new DynamicObject[] {extApp});
        return String.valueOf(extApp.getPkValue());
    }

    private static BaseParam baseParam(MetadataGenParam param) {
        BaseParam base = param == null ? null : param.getBaseParam();
        if (base == null || base.getMetadataNumber() == null || base.getMetadataNumber().isEmpty()) {
            throw new IllegalArgumentException("no metadata number given");
        }
        return base;
    }

    private static MetadataGenResult success(JSONObject schema) {
        MetadataGenResult result = new MetadataGenResult();
        result.setSuccess(true);
        result.setEntityNumber(schema.getString("number"));
        result.setEntityId(Designs.id(schema.getString("number")));
        result.setVersionNumber(schema.getString("version"));
        return result;
    }

    private static MetadataGenResult failure(Throwable throwable) {
        MetadataGenResult result = new MetadataGenResult();
        result.setSuccess(false);
        result.setThrowable(throwable);
        return result;
    }

    /**
     * The current developer's extension of this metadata (one the developer does not own): the existing one, else the
     * number a new one gets.
     */
    private static String extension(String number) {
        return new MetadataEntityService().getIsvMetadataBo(Designs.id(number)).map(MetadataBo::getNumber)
            .orElse(IsvUtils.getCurrentISV() + "_" + number + "_ext");
    }

    private static <T> List<T> list(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }

    /** A deep copy of a JSON object or array (keys kept in order); other values as they are. */
    @SuppressWarnings("unchecked")
    private static <T> T copy(T json) {
        return json instanceof JSON ? (T) JSON.parse(JSON.toJSONString(json), Feature.OrderedField) : json;
    }

    // ---------------------------------------------------------------- the target schema

    /** A copy of the target's schema, or a new one made from the parent, the extended or the shown entity. */
    private static JSONObject target(BaseParam base, String number, String extended) {
        JSONObject schema;
        if (Schemas.schema(number) != null) {
            schema = copy(Schemas.schema(number));
        } else {
            String parent = extended != null ? extended : Designs.number(base.getParentId());
            String entity = Designs.number(base.getEntityId());
            entity = entity == null || entity.equals(number) ? null : entity;
            JSONObject parentSchema = parent == null ? null : Schemas.schema(parent);
            JSONObject source = entity != null ? Schemas.schema(entity) : parentSchema;
            schema = new JSONObject(true);
            schema.put("number", number);
            schema.put("name", base.getMetadataName() == null ? number : base.getMetadataName());
            schema.put("isv", IsvUtils.getCurrentISV());
            JSONObject origin = parentSchema != null ? parentSchema : source;
            for (String key : new String[] {"app", "appId", "bizappId", "modelType", "bizunitId", "entity"}) {
                if (origin != null && origin.containsKey(key)) {
                    schema.put(key, origin.get(key));
                }
            }
            if (parentSchema != null) {
                schema.put("parent", parent);
                put(schema, "extension", extended == null ? null : true);
                if (parentSchema.containsKey("controls")) {
                    schema.put("controls", copy(parentSchema.getJSONArray("controls")));
                }
            }
            if (entity != null) {
                schema.put("entity", entity);
            }
            String table = base.getTableName();
            if ((table == null || table.isEmpty()) && source != null
                && (entity != null || extended != null || !base.isAutoTableName())) {
                table = source.getString("table");
            }
            schema.put("table", table == null || table.isEmpty() ? "tk_" + number : table);
            schema.put("fields", source == null ? new JSONObject(true) : ownFields(source.getJSONObject("fields")));
            if (source != null && !schema.getString("table").equals(source.getString("table"))) {
                entryTables(schema.getJSONObject("fields"), number);
            }
        }
        if (base.getMetadataName() != null && !base.getMetadataName().isEmpty()) {
            schema.put("name", base.getMetadataName());
        }
        put(schema, "modelType", base.getModelType());
        put(schema, "bizunitId", base.getBizUnitId());
        app(schema, base.getAppId());
        return schema;
    }

    private static void put(JSONObject json, String key, Object value) {
        if (value != null && !"".equals(value)) {
            json.put(key, value);
        }
    }

    /** A copy of the fields without those other metadata merged in (marked "extension"). */
    private static JSONObject ownFields(JSONObject fields) {
        JSONObject result = new JSONObject(true);
        if (fields != null) {
            fields.forEach((key, spec) -> {
                if (!(spec instanceof JSONObject) || !((JSONObject) spec).containsKey("extension")) {
                    Object value = copy(spec);
                    if (value instanceof JSONObject && ((JSONObject) value).containsKey("fields")) {
                        ((JSONObject) value).put("fields", ownFields(((JSONObject) spec).getJSONObject("fields")));
                    }
                    result.put(key, value);
                }
            });
        }
        return result;
    }

    /** Gives the entries (and theirs) tables of their own, "tk_<number>_<entry key>". */
    private static void entryTables(JSONObject fields, String number) {
        fields.forEach((key, spec) -> {
            if (spec instanceof JSONObject && ((JSONObject) spec).containsKey("fields")) {
                ((JSONObject) spec).put("table", "tk_" + number + "_" + key);
                entryTables(((JSONObject) spec).getJSONObject("fields"), number);
            }
        });
    }

    /** Sets the app of the schema from an app number or id (an app row when there is one). */
    private static void app(JSONObject schema, String appId) {
        if (appId == null || appId.isEmpty()) {
            return;
        }
        DynamicObject app = app(appId);
        if (app != null) {
            String id = String.valueOf(app.getPkValue());
            schema.put("app", app.getString("number"));
            schema.put("appId", id);
            schema.put("bizappId", id);
        } else if (!appId.equals(schema.getString("app")) && !appId.equals(schema.getString("appId"))) {
            schema.put("app", appId);
            schema.put("appId", appId);
            schema.put("bizappId", appId);
        }
    }

    private static DynamicObject app(String appId) {
        List<DynamicObject> apps = Orm.query(APP, new QFilter[] {new QFilter("number", "=", appId)}, "id");
        if (apps.isEmpty()) {
            apps = Orm.query(APP, new QFilter[] {new QFilter("id", "=", appId)}, null);
        }
        return apps.isEmpty() ? null : apps.get(0);
    }

    // ---------------------------------------------------------------- fields, entries, controls

    /**
     * Applies the param's fields, entries and (to the target itself, extension null) controls to the schema. With an
     * extension number the schema is the extended entity's: only fields it lacks are added, marked with it.
     */
    private static void apply(JSONObject schema, MetadataGenParam param, String extension) {
        String number = extension != null ? extension : schema.getString("number");
        JSONObject fields = schema.getJSONObject("fields");
        if (fields == null) {
            fields = new JSONObject(true);
            schema.put("fields", fields);
        }
        for (EntryParam entryParam : list(param.getEntryParamList())) {
            JSONObject entry = entry(fields, entryParam, number, extension);
            for (FieldParam fieldParam : list(entryParam.getFieldParamList())) {
                field(schema, entry.getJSONObject("fields"), fieldParam, extension);
            }
        }
        for (FieldParam fieldParam : list(param.getFieldParamList())) {
            JSONObject entry = find(fields, fieldParam.getContainerNumber());
            field(schema, entry != null && entry.containsKey("fields") ? entry.getJSONObject("fields") : fields,
                fieldParam, extension);
        }
        if (extension != null) {
            return;
        }
        for (ContainerParam container : list(param.getContainerParamList())) {
            JSONObject control = new JSONObject(true);
            control.put("parent", container.getParentNumber());
            control.put("name", container.getName());
            if (container.getContainerRuleMap() != null) {
                control.putAll(container.getContainerRuleMap());
            }
            control(schema, container.getNumber(), container.getType(), container.getIndex(), control,
                container.isDeleted() ? NodeHandleTypeEnum.DELETE : container.getNodeHandleTypeEnum());
        }
        for (ButtonParam button : list(param.getButtonParamList())) {
            JSONObject control = new JSONObject(true);
            control.put("parent", button.getParentNumber());
            control.put("name", button.getName());
            control(schema, button.getNumber(), button.getType() == null ? "ButtonAp" : button.getType(), 0, control, null);
        }
        for (VectorParam vector : list(param.getVectorParamList())) {
            JSONObject control = new JSONObject(true);
            control.put("parent", vector.getContainerNumber());
            control.put("name", vector.getName());
            control(schema, vector.getNumber(), "VectorAp", vector.getIndex(), control, null);
        }
    }

    /** The entry the param names (made when missing; within the entry its container names, if that is one). */
    private static JSONObject entry(JSONObject fields, EntryParam entryParam, String number, String extension) {
        JSONObject entry = find(fields, entryParam.getEntryKey());
        if (entry != null && entry.containsKey("fields")) {
            return entry;
        }
        JSONObject owner = find(fields, entryParam.getContainerNumber());
        entry = new JSONObject(true);
        put(entry, "name", entryParam.getEntryName());
        entry.put("table", entryParam.getTableName() == null || entryParam.getTableName().isEmpty()
            ? "tk_" + number + "_" + entryParam.getEntryKey() : entryParam.getTableName());
        if (owner == null || !owner.containsKey("fields")) {
            put(entry, "parent", entryParam.getContainerNumber());
        }
        put(entry, "extension", extension);
        entry.put("fields", new JSONObject(true));
        (owner != null && owner.containsKey("fields") ? owner.getJSONObject("fields") : fields)
            .put(entryParam.getEntryKey(), entry);
        return entry;
    }

    /** The spec of this key anywhere in the fields (entries included), or null. */
    private static JSONObject find(JSONObject fields, String key) {
        if (fields == null || key == null) {
            return null;
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (!(field.getValue() instanceof JSONObject)) {
                continue;
            }
            JSONObject spec = (JSONObject) field.getValue();
            if (field.getKey().equals(key)) {
                return spec;
            }
            JSONObject found = find(spec.getJSONObject("fields"), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void field(JSONObject schema, JSONObject fields, FieldParam param, String extension) {
        String key = param.getNumber();
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("a field without number");
        }
        String type = param.getType() == null ? "" : param.getType();
        String fieldClass = Designs.fieldClass(type.replaceFirst("(?i)entry$", ""));
        if (param.getNodeHandleTypeEnum() == NodeHandleTypeEnum.DELETE) {
            remove(schema.getJSONObject("fields"), key, extension);
            if (extension == null) {
                removeControl(schema, key);
            }
            return;
        }
        if (fieldClass == null) {
            if (extension == null) {
                JSONObject control = new JSONObject(true);
                control.put("parent", param.getContainerNumber());
                control.put("name", param.getName());
                if (param.getFieldRuleMap() != null) {
                    control.putAll(param.getFieldRuleMap());
                }
                control(schema, key, type, param.getIndex(), control, param.getNodeHandleTypeEnum());
            }
            return;
        }
        Object existing = fields.get(key);
        if (extension != null && existing != null) {
            return;
        }
        JSONObject spec = existing instanceof JSONObject ? (JSONObject) existing : new JSONObject(true);
        Map<String, Object> rules = param.getFieldRuleMap() == null ? Collections.emptyMap() : param.getFieldRuleMap();
        String kind = Designs.kind(fieldClass);
        String ref = refEntity(rules.get("BaseEntityId"));
        spec.put("field", fieldClass);
        spec.put("type", "ref".equals(kind) && ref == null ? "long" : kind + (ref == null ? "" : ":" + ref));
        if ("BasedataPropField".equals(fieldClass)) {
            spec.put("column", "");
        } else if (!"mulref".equals(kind) && !spec.containsKey("column")) {
            String tableField = param.getTableField();
            spec.put("column", tableField != null && !tableField.isEmpty() ? tableField
                : param.isAutoGenFieldName() ? "f" + key : key);
        }
        put(spec, "name", param.getName());
        if (find(schema.getJSONObject("fields"), param.getContainerNumber()) == null) {
            put(spec, "parent", param.getContainerNumber());
        }
        if (param.getIndex() != 0) {
            spec.put("index", param.getIndex());
        }
        rules.forEach((name, value) -> rule(spec, name, value));
        put(spec, "extension", extension);
        fields.put(key, spec);
    }

    /** The number of the entity a BaseEntityId rule names (by id or by number), or null. */
    private static String refEntity(Object baseEntityId) {
        if (baseEntityId == null) {
            return null;
        }
        String number = Designs.number(String.valueOf(baseEntityId));
        if (number == null && Schemas.get(String.valueOf(baseEntityId)) != null) {
            number = String.valueOf(baseEntityId);
        }
        return number;
    }

    @SuppressWarnings("unchecked")
    private static void rule(JSONObject spec, String name, Object value) {
        if ("BaseEntityId".equals(name)) {
            return;
        }
        if ("Items".equalsIgnoreCase(name) && value instanceof List) {
            JSONObject items = new JSONObject(true);
            for (Object item : (List<Object>) value) {
                Map<String, Object> map = (Map<String, Object>) item;
                items.put(String.valueOf(map.get("Value")), map.get("Caption"));
            }
            spec.put("items", items);
        } else if ("StatusItems".equalsIgnoreCase(name) && value instanceof List) {
            JSONObject items = new JSONObject(true);
            JSONArray clear = new JSONArray();
            for (Object item : (List<Object>) value) {
                Map<String, Object> map = (Map<String, Object>) item;
                items.put(String.valueOf(map.get("statuskey")), map.get("statusname"));
                if (Boolean.TRUE.equals(map.get("clearoperationkey"))) {
                    clear.add(String.valueOf(map.get("statuskey")));
                }
            }
            spec.put("items", items);
            spec.put("clearOperationKeys", clear);
        } else if ("RefBaseFieldId".equalsIgnoreCase(name)) {
            spec.put("refBaseField", value);
        } else if ("currencyFieldKey".equalsIgnoreCase(name)) {
            spec.put("currencyField", value);
        } else {
            spec.put(name, value);
        }
    }

    /** Removes the field of this key (in entries too); with an extension number only one that extension added. */
    private static void remove(JSONObject fields, String key, String extension) {
        if (fields == null) {
            return;
        }
        Object spec = fields.get(key);
        if (spec != null && (extension == null
            || spec instanceof JSONObject && extension.equals(((JSONObject) spec).getString("extension")))) {
            fields.remove(key);
        }
        for (Object value : new ArrayList<>(fields.values())) {
            if (value instanceof JSONObject) {
                remove(((JSONObject) value).getJSONObject("fields"), key, extension);
            }
        }
    }

    private static void control(JSONObject schema, String key, String type, int index, JSONObject attributes,
        NodeHandleTypeEnum handle) {
        JSONArray controls = schema.getJSONArray("controls");
        if (controls == null) {
            controls = new JSONArray();
            schema.put("controls", controls);
        }
        JSONObject existing = null;
        for (int i = 0; i < controls.size(); i++) {
            if (key.equals(controls.getJSONObject(i).getString("key"))) {
                existing = controls.getJSONObject(i);
            }
        }
        if (handle == NodeHandleTypeEnum.DELETE) {
            removeControl(schema, key);
            return;
        }
        JSONObject control = existing != null && handle == NodeHandleTypeEnum.UPDATE ? existing : new JSONObject(true);
        control.put("key", key);
        put(control, "type", type);
        if (index != 0) {
            control.put("index", index);
        }
        attributes.forEach((name, value) -> {
            if (value != null) {
                control.put(name, value);
            }
        });
        if (existing == null) {
            controls.add(control);
        } else if (control != existing) {
            controls.set(controls.indexOf(existing), control);
        }
    }

    private static void removeControl(JSONObject schema, String key) {
        JSONArray controls = schema.getJSONArray("controls");
        if (controls != null) {
            controls.removeIf(control -> key.equals(((JSONObject) control).getString("key")));
        }
    }
}
