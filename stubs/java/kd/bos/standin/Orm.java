// Part of the platform stand-in: reads and writes DynamicObjects in the store. Filters become SQL over the
// entity's tables: a reference path becomes a sub-select on the referenced table, an entry or multi-select
// path an EXISTS over its table. Saving inserts a row whose id is new and updates it otherwise; the rows of
// entries and multi-select fields are written anew with the row.
package kd.bos.standin;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

public final class Orm {
    private static final AtomicInteger ALIAS = new AtomicInteger();

    private Orm() {
    }

    public static MainEntityType type(String entityNumber) {
        MainEntityType type = Schemas.get(entityNumber);
        if (type == null) {
            throw new IllegalArgumentException("实体" + entityNumber + "不存在");
        }
        return type;
    }

    // ---------------------------------------------------------------- reading

    public static List<DynamicObject> query(String entityNumber, QFilter[] filters, String orderBy, int offset, int limit) {
        MainEntityType type = type(entityNumber);
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT t0.* FROM ").append(type.getAlias()).append(" t0")
            .append(where(type, "t0", filters, params));
        sql.append(orderBy(type, "t0", orderBy));
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(Math.max(offset, 0));
        }
        List<DynamicObject> result = new ArrayList<>();
        try (PreparedStatement statement = prepare(sql.toString(), params); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                DynamicObject obj = new DynamicObject(type);
                readRow(type, rs, obj);
                result.add(obj);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql.toString(), e);
        }
        loadChildren(type, result);
        return result;
    }

    public static List<DynamicObject> query(String entityNumber, QFilter[] filters, String orderBy) {
        return query(entityNumber, filters, orderBy, 0, -1);
    }

    public static DynamicObject loadById(String entityNumber, Object id) {
        List<DynamicObject> rows = query(entityNumber, new QFilter[] {new QFilter("id", "=", id)}, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static int count(String entityNumber, QFilter[] filters) {
        MainEntityType type = type(entityNumber);
        List<Object> params = new ArrayList<>();
        String sql = "SELECT COUNT(*) FROM " + type.getAlias() + " t0" + where(type, "t0", filters, params);
        try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** Reads the stored values of a lazy reference into it; a row that is not stored keeps its defaults. */
    public static void fill(DynamicObject obj) {
        DynamicObjectType type = obj.getDataEntityType();
        if (!(type instanceof MainEntityType)) {
            return;
        }
        String sql = "SELECT * FROM " + type.getAlias() + " WHERE " + type.getPrimaryKey().getAlias() + " = ?";
        try (PreparedStatement statement = prepare(sql, Collections.singletonList(obj.getPkValue()));
             ResultSet rs = statement.executeQuery()) {
            if (rs.next()) {
                readRow(type, rs, obj);
                loadChildren(type, Collections.singletonList(obj));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private static void readRow(DynamicObjectType type, ResultSet rs, DynamicObject obj) throws SQLException {
        for (IDataEntityProperty property : type.getProperties()) {
            DynamicProperty p = (DynamicProperty) property;
            if (p.isDbIgnore()) {
                continue;
            }
            obj.rawValues().put(p.getName(), Values.coerce(p, rs.getObject(p.getAlias()), obj));
        }
    }

    private static void loadChildren(DynamicObjectType type, List<DynamicObject> parents) {
        if (parents.isEmpty()) {
            return;
        }
        Map<Object, DynamicObject> byId = new LinkedHashMap<>();
        parents.forEach(parent -> byId.put(parent.getPkValue(), parent));
        for (IDataEntityProperty property : type.getProperties()) {
            DynamicObjectType itemType = itemType(property);
            if (itemType == null) {
                continue;
            }
            Map<Object, DynamicObjectCollection> collections = new LinkedHashMap<>();
            for (DynamicObject parent : parents) {
                DynamicObjectCollection rows = Values.newCollection((DynamicProperty) property, parent);
                parent.rawValues().put(property.getName(), rows);
                collections.put(parent.getPkValue(), rows);
            }
            List<Object> params = new ArrayList<>(byId.keySet());
            String sql = "SELECT * FROM " + itemType.getAlias() + " WHERE " + itemType.getParentColumn() + " IN ("
                + placeholders(params.size()) + ") ORDER BY fseq, " + itemType.getPrimaryKey().getAlias();
            List<DynamicObject> children = new ArrayList<>();
            try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    DynamicObject row = new DynamicObject(itemType);
                    readRow(itemType, rs, row);
                    collections.get(Values.coerce((DynamicProperty) type.getPrimaryKey(), rs.getObject(itemType.getParentColumn())))
                        .add(row);
                    children.add(row);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(sql, e);
            }
            loadChildren(itemType, children);
        }
    }

    // ---------------------------------------------------------------- writing

    public static DynamicObject[] save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            if (obj == null || obj.isLazy()) {
                continue;
            }
            DynamicObjectType type = obj.getDataEntityType();
            if (Values.isEmptyKey(obj.getPkValue())) {
                obj.setPkValue(type.isTextKey() ? ID.genStringId() : ID.genLongId());
            }
            String pkColumn = type.getPrimaryKey().getAlias();
            boolean exists = count(type.getName(), new QFilter[] {new QFilter("id", "=", obj.getPkValue())}) > 0;
            if (exists) {
                deleteChildren(type, Collections.singletonList(obj.getPkValue()));
                List<Object> params = new ArrayList<>();
                StringBuilder sql = new StringBuilder("UPDATE ").append(type.getAlias()).append(" SET ");
                List<String> sets = new ArrayList<>();
                for (DynamicProperty p : columns(type)) {
                    sets.add(p.getAlias() + " = ?");
                    params.add(toColumn(p, obj.rawValues().get(p.getName())));
                }
                sql.append(String.join(", ", sets)).append(" WHERE ").append(pkColumn).append(" = ?");
                params.add(obj.getPkValue());
                update(sql.toString(), params);
            } else {
                insert(type, obj, null, 0);
            }
            saveChildren(type, obj);
        }
        return objs;
    }

    private static void insert(DynamicObjectType type, DynamicObject obj, Object parentId, int seq) {
        List<String> names = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        names.add(type.getPrimaryKey().getAlias());
        params.add(obj.getPkValue());
        if (parentId != null) {
            names.add(type.getParentColumn());
            params.add(parentId);
            names.add("fseq");
            params.add(seq);
        }
        for (DynamicProperty p : columns(type)) {
            names.add(p.getAlias());
            params.add(toColumn(p, obj.rawValues().get(p.getName())));
        }
        update("INSERT INTO " + type.getAlias() + " (" + String.join(", ", names) + ") VALUES ("
            + placeholders(names.size()) + ")", params);
    }

    private static void saveChildren(DynamicObjectType type, DynamicObject obj) {
        for (IDataEntityProperty property : type.getProperties()) {
            if (itemType(property) == null) {
                continue;
            }
            Object rows = obj.rawValues().get(property.getName());
            if (!(rows instanceof DynamicObjectCollection)) {
                continue;
            }
            int seq = 0;
            for (DynamicObject row : (DynamicObjectCollection) rows) {
                if (Values.toLong(row.getPkValue()) == 0L) {
                    row.setPkValue(ID.genLongId());
                }
                insert(row.getDataEntityType(), row, obj.getPkValue(), ++seq);
                saveChildren(row.getDataEntityType(), row);
            }
        }
    }

    /** Deletes the rows of this entity that match the filters, with their entries; returns how many. */
    public static int delete(String entityNumber, QFilter[] filters) {
        MainEntityType type = type(entityNumber);
        List<Object> params = new ArrayList<>();
        List<Object> ids = new ArrayList<>();
        String sql = "SELECT t0." + type.getPrimaryKey().getAlias() + " FROM " + type.getAlias() + " t0"
            + where(type, "t0", filters, params);
        try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                ids.add(rs.getObject(1));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
        if (!ids.isEmpty()) {
            deleteChildren(type, ids);
            update("DELETE FROM " + type.getAlias() + " WHERE " + type.getPrimaryKey().getAlias() + " IN ("
                + placeholders(ids.size()) + ")", ids);
        }
        return ids.size();
    }

    private static void deleteChildren(DynamicObjectType type, List<Object> parentIds) {
        for (IDataEntityProperty property : type.getProperties()) {
            DynamicObjectType itemType = itemType(property);
            if (itemType == null) {
                continue;
            }
            String in = " WHERE " + itemType.getParentColumn() + " IN (" + placeholders(parentIds.size()) + ")";
            List<Object> childIds = new ArrayList<>();
            String sql = "SELECT " + itemType.getPrimaryKey().getAlias() + " FROM " + itemType.getAlias() + in;
            try (PreparedStatement statement = prepare(sql, parentIds); ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    childIds.add(rs.getLong(1));
                }
            } catch (SQLException e) {
                throw new IllegalStateException(sql, e);
            }
            if (!childIds.isEmpty()) {
                deleteChildren(itemType, childIds);
            }
            update("DELETE FROM " + itemType.getAlias() + in, parentIds);
        }
    }

    /** The row type of an entry or multi-select property; null for any other property. */
    private static DynamicObjectType itemType(IDataEntityProperty property) {
        if (property instanceof EntryProp) {
            return ((EntryProp) property).getDynamicCollectionItemPropertyType();
        }
        return property instanceof MulBasedataProp ? ((MulBasedataProp) property).getItemType() : null;
    }

    private static List<DynamicProperty> columns(DynamicObjectType type) {
        List<DynamicProperty> result = new ArrayList<>();
        for (IDataEntityProperty property : type.getProperties()) {
            if (Store.isColumn(type, (DynamicProperty) property)) {
                result.add((DynamicProperty) property);
            }
        }
        return result;
    }

    private static Object toColumn(DynamicProperty property, Object value) {
        if (Values.isTextKey(property)) {
            return Values.keyText(value);
        }
        switch (property.getKind()) {
            case DynamicProperty.REF:
            case DynamicProperty.LONG:
                return Values.toLong(value);
            case DynamicProperty.INT:
                return (int) Values.toLong(value);
            case DynamicProperty.DECIMAL:
                return value == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value));
            case DynamicProperty.BOOLEAN:
                return Values.toBoolean(value) ? "1" : "0";
            case DynamicProperty.DATE:
                return value instanceof Date ? new Timestamp(((Date) value).getTime()) : null;
            default:
                if (value instanceof ILocaleString) {
                    return ((ILocaleString) value).getLocaleValue();
                }
                return value == null ? null : String.valueOf(value);
        }
    }

    // ---------------------------------------------------------------- SQL of filters

    private static String where(DynamicObjectType type, String alias, QFilter[] filters, List<Object> params) {
        List<QFilter> terms = new ArrayList<>();
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null) {
                    terms.addAll(terms(filter));
                }
            }
        }
        return terms.isEmpty() ? "" : " WHERE " + conjunction(type, alias, terms, params);
    }

    /** The filter as terms of one AND: its own condition and those joined by and; a filter with or stays whole. */
    private static List<QFilter> terms(QFilter filter) {
        if (filter.getNests().stream().anyMatch(nest -> "OR".equals(nest[0]))) {
            return List.of(filter);
        }
        List<QFilter> terms = new ArrayList<>();
        terms.add(new QFilter(filter.getProperty(), filter.getCP(), filter.getValue()));
        filter.getNests().forEach(nest -> terms.addAll(terms((QFilter) nest[1])));
        return terms;
    }

    /** The terms joined by AND; the conditions on one entry hold together on one of its rows. */
    private static String conjunction(DynamicObjectType type, String alias, List<QFilter> terms, List<Object> params) {
        List<String> parts = new ArrayList<>();
        Map<String, List<QFilter>> entries = new LinkedHashMap<>();
        for (QFilter term : terms) {
            String path = term.getProperty();
            int dot = path.indexOf('.');
            String head = dot >= 0 ? path.substring(0, dot) : path;
            if (term.getNests().isEmpty() && type.getProperty(head) instanceof EntryProp) {
                entries.computeIfAbsent(head, key -> new ArrayList<>())
                    .add(new QFilter(dot >= 0 ? path.substring(dot + 1) : "id", term.getCP(), term.getValue()));
            } else {
                parts.add(predicate(type, alias, term, params));
            }
        }
        entries.forEach((head, rowTerms) -> {
            DynamicObjectType itemType = ((EntryProp) type.getProperty(head)).getDynamicCollectionItemPropertyType();
            String sub = "s" + ALIAS.incrementAndGet();
            parts.add("EXISTS (SELECT 1 FROM " + itemType.getAlias() + " " + sub + " WHERE " + sub + "."
                + itemType.getParentColumn() + " = " + alias + "." + type.getPrimaryKey().getAlias() + " AND "
                + conjunction(itemType, sub, rowTerms, params) + ")");
        });
        return String.join(" AND ", parts);
    }

    private static String predicate(DynamicObjectType type, String alias, QFilter filter, List<Object> params) {
        StringBuilder sql = new StringBuilder("(");
        sql.append(condition(type, alias, filter.getProperty(), filter.getCP(), filter.getValue(), params));
        for (Object[] nest : filter.getNests()) {
            sql.append(' ').append(nest[0]).append(' ').append(predicate(type, alias, (QFilter) nest[1], params));
        }
        return sql.append(')').toString();
    }

    private static String condition(DynamicObjectType type, String alias, String path, String cp, Object value,
        List<Object> params) {
        int dot = path.indexOf('.');
        String head = dot >= 0 ? path.substring(0, dot) : path;
        String rest = dot >= 0 ? path.substring(dot + 1) : null;
        DynamicProperty property = type.getProperty(head);
        if (property == null && head.endsWith("_id")) {
            property = type.getProperty(head.substring(0, head.length() - 3));
            rest = rest == null ? "id" : rest;
        }
        if (property == null) {
            throw new IllegalArgumentException("属性" + path + "在实体" + type.getName() + "中不存在");
        }
        String parentKey = alias + "." + type.getPrimaryKey().getAlias();
        String sub = "s" + ALIAS.incrementAndGet();
        if (property instanceof EntryProp) {
            DynamicObjectType itemType = ((EntryProp) property).getDynamicCollectionItemPropertyType();
            return "EXISTS (SELECT 1 FROM " + itemType.getAlias() + " " + sub + " WHERE " + sub + "."
                + itemType.getParentColumn() + " = " + parentKey + " AND "
                + condition(itemType, sub, rest == null ? "id" : rest, cp, value, params) + ")";
        }
        if (property instanceof MulBasedataProp) {
            DynamicObjectType link = ((MulBasedataProp) property).getItemType();
            String linkPath = rest == null || "id".equals(rest) ? "fbasedataid"
                : rest.startsWith("fbasedataid") ? rest : "fbasedataid." + rest;
            return "EXISTS (SELECT 1 FROM " + link.getAlias() + " " + sub + " WHERE " + sub + ".fid = " + parentKey
                + " AND " + condition(link, sub, linkPath, cp, value, params) + ")";
        }
        if (DynamicProperty.REF.equals(property.getKind()) && rest != null && !"id".equals(rest)) {
            MainEntityType refType = type(property.getRefEntity());
            return alias + "." + property.getAlias() + " IN (SELECT " + sub + "." + refType.getPrimaryKey().getAlias()
                + " FROM " + refType.getAlias() + " " + sub + " WHERE " + condition(refType, sub, rest, cp, value, params)
                + ")";
        }
        if (rest != null && !DynamicProperty.REF.equals(property.getKind())) {
            throw new IllegalArgumentException("属性" + path + "在实体" + type.getName() + "中不存在");
        }
        return compare(alias + "." + property.getAlias(), property, cp, value, params);
    }

    private static String compare(String column, DynamicProperty property, String cp, Object value, List<Object> params) {
        if ("in".equals(cp) || "not in".equals(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value)
                : value instanceof long[] ? Arrays.stream((long[]) value).boxed().collect(java.util.stream.Collectors.toList())
                : Collections.singletonList(value);
            if (values.isEmpty()) {
                return "in".equals(cp) ? "1 = 0" : "1 = 1";
            }
            values.forEach(v -> params.add(toParam(property, v)));
            return column + ("in".equals(cp) ? " IN (" : " NOT IN (") + placeholders(values.size()) + ")";
        }
        if (value == null) {
            return column + ("=".equals(cp) ? " IS NULL" : " IS NOT NULL");
        }
        if ("like".equals(cp) || "not like".equals(cp)) {
            params.add(String.valueOf(value));
            return column + ("like".equals(cp) ? " LIKE ?" : " NOT LIKE ?");
        }
        String op = "!=".equals(cp) ? "<>" : "==".equals(cp) ? "=" : cp;
        if (!Arrays.asList("=", "<>", ">", ">=", "<", "<=").contains(op)) {
            throw new IllegalArgumentException("unsupported operator " + cp);
        }
        params.add(toParam(property, value));
        return column + " " + op + " ?";
    }

    private static Object toParam(DynamicProperty property, Object value) {
        if (Values.isTextKey(property)) {
            return Values.keyText(value);
        }
        switch (property.getKind()) {
            case DynamicProperty.PK:
            case DynamicProperty.REF:
            case DynamicProperty.LONG:
            case DynamicProperty.INT:
                return Values.toLong(value);
            default:
                return toColumn(property, value);
        }
    }

    private static String orderBy(DynamicObjectType type, String alias, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return " ORDER BY " + alias + "." + type.getPrimaryKey().getAlias();
        }
        List<String> parts = new ArrayList<>();
        for (String item : orderBy.split(",")) {
            String[] words = item.trim().split("\\s+");
            String direction = words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? " DESC" : " ASC";
            parts.add(orderExpression(type, alias, words[0]) + direction);
        }
        parts.add(alias + "." + type.getPrimaryKey().getAlias());
        return " ORDER BY " + String.join(", ", parts);
    }

    private static String orderExpression(DynamicObjectType type, String alias, String path) {
        int dot = path.indexOf('.');
        String head = dot >= 0 ? path.substring(0, dot) : path;
        DynamicProperty property = type.getProperty(head);
        if (property == null) {
            throw new IllegalArgumentException("属性" + path + "在实体" + type.getName() + "中不存在");
        }
        if (dot < 0 || "id".equals(path.substring(dot + 1))) {
            return alias + "." + property.getAlias();
        }
        MainEntityType refType = type(property.getRefEntity());
        String sub = "s" + ALIAS.incrementAndGet();
        return "(SELECT " + orderExpression(refType, sub, path.substring(dot + 1)) + " FROM " + refType.getAlias() + " "
            + sub + " WHERE " + sub + "." + refType.getPrimaryKey().getAlias() + " = " + alias + "." + property.getAlias()
            + ")";
    }

    // ---------------------------------------------------------------- JDBC

    private static String placeholders(int count) {
        return String.join(", ", Collections.nCopies(count, "?"));
    }

    /** The statement of this SQL on the current thread's connection, with its parameters set. */
    public static PreparedStatement prepare(String sql, List<?> params) throws SQLException {
        Connection connection = Store.connection();
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            statement.setObject(i + 1, params.get(i));
        }
        return statement;
    }

    /** Runs an INSERT, UPDATE, DELETE or MERGE with these parameters on the current thread's connection. */
    public static void update(String sql, List<?> params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }
}
