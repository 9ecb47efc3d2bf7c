/*
 * Generates SQL script text for exporting or rolling back an entity's preset data. It builds one
 * table config per table from the entity metadata, runs a select per config in list order, and
 * writes DELETE statements (and, for export, INSERT statements) for each row. Primary keys of rows
 * already written are stored in pkDataMap under "APPID.TABLE.PK". Configs without their own where
 * clause are filtered only by those stored keys, so a table's keys must be recorded before any
 * dependent table is queried. The three entry points that read data reset pkDataMap first; the
 * metadata rollback writes fixed statements without any query.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hdtc.hrbm.business.domain.model.IMetaDataPresetDataDomainService;
import kd.hdtc.hrdbs.business.model.MetaDataConfigBo;
import kd.hdtc.hrdbs.business.model.MultiEntryDecodeBo;
import kd.hdtc.hrdbs.business.model.MultiTableDecodeBo;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 构建元数据预置数据SQL语句实现类
 *
 */
public class MetaDatePresetDataDomainServiceImpl implements IMetaDataPresetDataDomainService {

    /**
     * 默认组织ID
     */
    private static final long DEFAULT_ORG_ID = Long.parseLong("100000");

    /**
     * 默认用户ID
     */
    private static final long DEFAULT_USERID = Long.parseLong("1");

    /**
     * 零值
     */
    private static final long DEFAULT_VALUE_ZERO = Long.parseLong("0");
    /**
     * key：应用ID.表名.主键名，值 ：已导出数据的主键值
     */
    private Map<String, List<Object>> pkDataMap = new HashMap<>();

    /**
     * 前缀默认用户ID字段
     */
    private static final String[] PRE_DEFAULT_USER_STR = {"fcreatorid", "fmodifierid"};

    /**
     * 前缀默认组织ID字段
     */
    private static final String[] PRE_DEFAULT_ORG_STR = {"fcreateorgid", "forgid", "fuseorgid"};

    /**
     * 所有预置字段值
     */
    private static final String IS_SYS_PRESET = "1";

    /**
     * key为空
     */
    private static final String KEY_EMPTY = "";

    /**
     * sql where 语句拼接字符
     */
    private static final String WHERE_STRING = " where ";

    /**
     * 导出方式
     */
    private static final String SOURCE_TYPE = "EXPORT_PAGE";

    /**
     * 元数据路径前缀
     */
    private static final String META_PATH = "/metadata/";

    /**
     * Returns the export script: for each config in order, every selected row yields a DELETE
     * followed by an INSERT. Later configs take their filters from keys recorded by earlier ones.
     */
    @Override
    public String getPresetDataString(String entityNumber, String qFilter) {
        // Fresh map so keys recorded by a previous call cannot widen this call's in(...) filters.
        pkDataMap = new HashMap<>();
        // 构建元数据表达式
        List<MetaDataConfigBo> metaList = buildMetaConfigBoList(entityNumber, qFilter);
        // A null list (entity not found) and an empty list both give an empty script.
        if (CollectionUtils.isEmpty(metaList)) {
            return KEY_EMPTY;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (MetaDataConfigBo dataConfig : metaList) {
            appendSql(dataConfig, stringBuilder);
        }
        return stringBuilder.toString();
    }

    /**
     * Writes fixed DELETE statements for the form's metadata rows without touching the database.
     * The design, form and entity tables are keyed by entityId, and the entity info tables by
     * entityNumber. For example, entityId "X1" gives "DELETE FROM T_META_FORM WHERE FID = 'X1';".
     */
    @Override
    public String getMetaRollbackContentString(String entityNumber, String entityId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DELETE FROM T_META_BIZUNITRELFORM").append(" WHERE FFORMID = '").append(entityId)
                .append("';\n");

        stringBuilder.append("DELETE FROM T_META_FORMDESIGN WHERE FID = '").append(entityId).append("';\n");
        stringBuilder.append("DELETE FROM T_META_FORMDESIGN_L WHERE FID = '").append(entityId).append("';\n");

        stringBuilder.append("DELETE FROM T_META_ENTITYDESIGN WHERE FID = '").append(entityId).append("';\n");
        stringBuilder.append("DELETE FROM T_META_ENTITYDESIGN_L WHERE FID = '").append(entityId).append("';\n");

        stringBuilder.append("DELETE FROM T_META_FORM WHERE FID = '").append(entityId).append("';\n");
        stringBuilder.append("DELETE FROM T_META_ENTITY WHERE FID = '").append(entityId).append("';\n");

        stringBuilder.append("DELETE FROM T_META_ENTITYINFO WHERE FID = '").append(entityNumber).append("';\n");
        stringBuilder.append("DELETE FROM T_META_MAINENTITYINFO WHERE FID = '").append(entityNumber).append("';\n");
        stringBuilder.append("DELETE FROM T_META_MAINENTITYINFO_L WHERE FID = '").append(entityNumber).append("';\n");
        // The trailing blank line separates this block from any script appended after it.
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }

    /**
     * 单独构建分录的数据过滤，因此不用构建删除/插入对象的元数据或其他分录的预置数据
     *
     * @param entityNumber 实体编码
     * @param qFilter      入参数
     * @return String
     */
    @Override
    public String getPresetDataRollbackStringOnlyEntry(String entityNumber, String qFilter, Map<String, String> entryQFilter) {
        // Reset for the same reason as in getPresetDataString; only DELETE statements are produced
        // here.
        pkDataMap = new HashMap<>();
        // 构建元数据表达式
        List<MetaDataConfigBo> metaList = buildMetaConfigBoListOnlyEntry(entityNumber, qFilter, entryQFilter);
        if (CollectionUtils.isEmpty(metaList)) {
            return KEY_EMPTY;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (MetaDataConfigBo dataConfig : metaList) {
            appendDeleteSql(dataConfig, stringBuilder);
        }
        return stringBuilder.toString();
    }

    /**
     * Same config list as the export, but each row only yields a DELETE, and key-derived filters
     * are bound as parameters.
     */
    @Override
    public String getPresetDataRollbackString(String entityNumber, String qFilter) {
        pkDataMap = new HashMap<>();
        // 构建元数据表达式
        List<MetaDataConfigBo> metaList = buildMetaConfigBoList(entityNumber, qFilter);
        if (CollectionUtils.isEmpty(metaList)) {
            return KEY_EMPTY;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (MetaDataConfigBo dataConfig : metaList) {
            appendDeleteSql(dataConfig, stringBuilder);
        }
        return stringBuilder.toString();
    }

    /**
     * @param metaDataConfigBo 元数据表达式封装对象
     * @param stringBuilder    字符串拼接对象
     */
    private void appendDeleteSql(MetaDataConfigBo metaDataConfigBo, StringBuilder stringBuilder) {
        // A non-null list switches getWhere into placeholder mode. A where clause taken directly
        // from the config is still written inline and adds no parameters.
        List<SqlParameter> params = new ArrayList<>();

        String where = getWhere(metaDataConfigBo, params);
        String alias = metaDataConfigBo.getAlias();
        // Skips configs without a table alias, or with no filter (e.g. no keys recorded yet for
        // the parent table), so no table is selected without a where clause.
        if (null == alias || alias.length() == 0 || KEY_EMPTY.equals(where)) {
            return;
        }
        // E.g. fields "fid,fnumber", alias "t_abc", where " where fid in(?,?)" gives "select
        // fid,fnumber from t_abc  where fid in(?,?)".
        String sql = "select" + ' ' + getFieldKey(metaDataConfigBo) + ' ' + "from" + ' ' + alias + ' ' + where;
        DBRoute dbRoute = DBRoute.of(metaDataConfigBo.getDbRouteKey());
        // The overload without parameters is used when the filter was inlined from the config and
        // nothing was bound.
        if (params.isEmpty()) {
            // The callback's return value is discarded; all output goes into stringBuilder and
            // pkDataMap.
            DB.query(dbRoute, sql, resultSet -> {
                ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    appendDeleteSQL(stringBuilder, resultSetMetaData, metaDataConfigBo, resultSet);
                }
                return KEY_EMPTY;
            });
        } else {
            DB.query(dbRoute, sql, params.toArray(new SqlParameter[0]), resultSet -> {
                ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    appendDeleteSQL(stringBuilder, resultSetMetaData, metaDataConfigBo, resultSet);
                }
                return KEY_EMPTY;
            });
        }
    }

    /**
     * 单独过滤分录的元数据信息
     *
     * @param entityNumber 实体编码
     * @param qFilter      主实体查询条件
     * @param entryQFilter 分录查询条件
     * @return List
     */
    private List<MetaDataConfigBo> buildMetaConfigBoListOnlyEntry(String entityNumber, String qFilter,
                                                                  Map<String, String> entryQFilter) {
        // 分录过滤条件为空时构建完整的元数据表达式
        if (CollectionUtils.isEmpty(entryQFilter)) {
            // With no entry filters, the result is the full list: the main table plus every entry
            // table.
            return buildMetaConfigBoList(entityNumber, qFilter);
        }
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityNumber);
        if (null == entityType) {
            // Callers treat null like an empty list and return an empty script.
            return null;
        }
        List<MetaDataConfigBo> metaList = new ArrayList<>(16);
        // 构建元数据表达式
        MetaDataConfigBo metaDataConfigBo = new MetaDataConfigBo(entityType, null);
        metaDataConfigBo.setWhere(qFilter);
        // The main config is registered and parsed so the decoders know the entity's tables.
        MultiTableDecodeBo.addMetaDataConfig(metaDataConfigBo, metaList, null);
        MultiTableDecodeBo multiTableDecodeBo = new MultiTableDecodeBo(metaList);
        multiTableDecodeBo.parseMainMetaData(metaDataConfigBo);
        // Clearing drops the main table from the result. Only entry configs remain, and they are
        // added next, filtered by entryQFilter.
        metaList.clear();
        // 过滤分录数据信息
        if (multiTableDecodeBo.isContainMulTab(metaDataConfigBo, new EntryProp(), false)) {
            // Entry configs are added only if the entity has entry tables; otherwise the returned
            // list stays empty.
            new MultiEntryDecodeBo(metaList).addMetaDataOnlyWithFilter(metaDataConfigBo, entryQFilter);
        }
        return metaList;
    }

    /**
     * @param entityNumber 实体编码
     * @param qFilter      过滤条件
     * @return MetaDataConfigBo 元数据表达式封装，包含元数据表信息、主从关系、过滤条件等
     */
    private List<MetaDataConfigBo> buildMetaConfigBoList(String entityNumber, String qFilter) {
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityNumber);
        if (null == entityType) {
            return null;
        }
        List<MetaDataConfigBo> metaList = new ArrayList<>(16);
        // 构建元数据表达式
        MetaDataConfigBo metaDataConfigBo = new MetaDataConfigBo(entityType, null);
        metaDataConfigBo.setWhere(qFilter);
        // The main config goes in first, so during appendSql/appendDeleteSql its keys are recorded
        // before the entry configs added below are queried.
        MultiTableDecodeBo.addMetaDataConfig(metaDataConfigBo, metaList, null);
        MultiTableDecodeBo multiTableDecodeBo = new MultiTableDecodeBo(metaList);
        multiTableDecodeBo.parseMainMetaData(metaDataConfigBo);
        // 构建实体及分录元数据表达式
        if (multiTableDecodeBo.isContainMulTab(metaDataConfigBo, new EntryProp(), false)) {
            new MultiEntryDecodeBo(metaList).addMetaData(metaDataConfigBo);
        }
        return metaList;
    }

    /**
     * @param metaDataConfigBo 元数据表达式封装对象
     * @param stringBuilder    字符串拼接对象
     */
    private void appendSql(MetaDataConfigBo metaDataConfigBo, StringBuilder stringBuilder) {

        // Filter values are written inline here (no parameters), because getWhere is called
        // without a list.
        String where = getWhere(metaDataConfigBo);
        String alias = metaDataConfigBo.getAlias();
        if (null == alias || alias.length() == 0 || KEY_EMPTY.equals(where)) {
            return;
        }
        String sql = "select" + ' ' + getFieldKey(metaDataConfigBo) + ' ' + "from" + ' ' + alias + ' ' + where;
        // appendDeleteSQL also records the row's key, and entry or split-table configs later in
        // the list filter on that key.
        DB.query(DBRoute.of(metaDataConfigBo.getDbRouteKey()), sql, resultSet -> {
            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            while (resultSet.next()) {
                appendDeleteSQL(stringBuilder, resultSetMetaData, metaDataConfigBo, resultSet);
                appendInsertSql(resultSet, resultSetMetaData, stringBuilder, metaDataConfigBo);
            }
            return KEY_EMPTY;
        });
    }

    /**
     * 获取查询条件值（值直接拼接到语句中）
     *
     * @param metaDataConfigBo 元数据表达式封装对象
     * @return where条件
     */
    private String getWhere(MetaDataConfigBo metaDataConfigBo) {
        // A null params list makes buildInClause write literal values instead of placeholders.
        return getWhere(metaDataConfigBo, null);
    }

    /**
     * 获取查询条件值，params不为空时使用参数占位符
     *
     * @param metaDataConfigBo 元数据表达式封装对象
     * @param params           存放SQL参数
     * @return where条件
     */
    private String getWhere(MetaDataConfigBo metaDataConfigBo, List<SqlParameter> params) {
        // A where clause set on the config wins. For example, "fnumber='A'" becomes " where
        // fnumber='A'" and is inlined even in parameter mode.
        String where = metaDataConfigBo.getWhere();
        // 主表实体where过滤条件配置有值时，则直接返回
        if (StringUtils.isNotEmpty(where)) {
            return StringUtils.join(new String[]{WHERE_STRING, where});
        } else if (StringUtils.isEmpty(metaDataConfigBo.getTableGroup())) {
            // 分表组为空时根据引用的外键表获取过滤条件
            return getRefWhere(metaDataConfigBo, params);
        } else {
            // 分表组不为空，根据主表主键值进行过滤
            return getExtendTableWhere(metaDataConfigBo, params);
        }
    }

    /**
     * 获取引用外键过滤条件
     *
     * @param metaDataConfigBo 元数据表达式封装对象
     * @param params           存放SQL参数
     * @return 外键表过滤条件
     */
    private String getRefWhere(MetaDataConfigBo metaDataConfigBo, List<SqlParameter> params) {
        // Builds an AND of in(...) conditions from the reference map. The key's last segment is
        // the column, and the value names the cache key of the referenced table. E.g.
        // "x.fparentid" -> "app.t_main.fid" with recorded [10,11] gives " where fparentid
        // in(10,11)".
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, String> refMap = metaDataConfigBo.getReferenceMap();
        boolean isAppendFlag = false;
        for (Map.Entry<String, String> entry : refMap.entrySet()) {
            // Upper-cased to match the cache keys written by appendDeleteSQL, which are also
            // upper-cased.
            String value = entry.getValue().toUpperCase(Locale.ROOT);
            String key = entry.getKey();
            if (StringUtils.isEmpty(value) || !key.contains(".")) {
                continue;
            }
            List<Object> list = pkDataMap.get(value);
            // References whose target table has no recorded keys add no condition.
            if (CollectionUtils.isEmpty(list)) {
                continue;
            }
            // 取引用key的最后一段作为字段名
            String field = key.substring(key.lastIndexOf('.') + 1);
            // The first condition is preceded by " where ", each later one by " and ".
            if (stringBuilder.length() == 0) {
                stringBuilder.append(WHERE_STRING);
            } else {
                stringBuilder.append(" and ");
            }
            buildInClause(stringBuilder, field, list, params);
            isAppendFlag = true;
        }
        // No usable reference returns an empty string, and the caller then skips the table.
        if (!isAppendFlag) {
            return KEY_EMPTY;
        }
        return stringBuilder.toString();
    }

    /**
     * 分表根据主表主键获取where值
     *
     * @param metaDataConfigBo 元数据表达式封装对象
     * @param params           存放SQL参数
     * @return where条件值
     */
    public String getExtendTableWhere(MetaDataConfigBo metaDataConfigBo, List<SqlParameter> params) {
        // Split tables (non-empty table group) share the main table's key. Removing "_" + group
        // from the alias yields the main table name, whose recorded keys become the filter. E.g.
        // group "a", alias "t_abc_a" gives key "APPID.T_ABC.FID" when appId is "appid" and the pk
        // is "fid".
        String tableNo = metaDataConfigBo.getTableGroup();
        String tableName = metaDataConfigBo.getAlias();
        // 去掉表名中的分表组后缀，以取到主表的主键缓存
        tableNo = "_" + tableNo;
        if (StringUtils.isNotEmpty(tableName) && tableName.contains(tableNo)) {
            // Cuts at the first occurrence of the suffix; an alias without it is used unchanged.
            tableName = tableName.substring(0, tableName.indexOf(tableNo));
        }
        // A table without a primary key cannot be filtered, so the empty result makes the caller
        // skip it.
        if (CollectionUtils.isEmpty(metaDataConfigBo.getPkList())) {
            return KEY_EMPTY;
        }
        // The split table's own pk alias serves both as the filter column and as the last segment
        // of the main table's cache key.
        String field = metaDataConfigBo.getPkList().get(0).getAlias();
        String key = (metaDataConfigBo.getAppId() + "." + tableName
                + "." + metaDataConfigBo.getPkList().get(0).getAlias())
                .toUpperCase(Locale.ROOT);
        List<Object> list = pkDataMap.get(key);
        if (CollectionUtils.isEmpty(list)) {
            return KEY_EMPTY;
        }
        StringBuilder sb = new StringBuilder(WHERE_STRING);
        buildInClause(sb, field, list, params);
        return sb.toString();
    }

    /**
     * 构建in语句
     *
     * @param sb     where in 语句拼接对象
     * @param field  查询条件字段
     * @param values 字段值
     * @param params 存放SQL参数
     */
    private void buildInClause(StringBuilder sb, String field, List<Object> values, List<SqlParameter> params) {
        // Callers only pass non-empty value lists. Placeholder mode writes one "?" per value and
        // binds String values as VARCHAR and all others as BIGINT, e.g. ["a","b"] gives "fid
        // in(?,?)".
        if (params != null) {
            String placeholders = values.stream().map(v -> "?").collect(Collectors.joining(","));
            sb.append(field).append(" in(").append(placeholders).append(")");
            for (Object val : values) {
                int sqlType = val instanceof String ? Types.VARCHAR : Types.BIGINT;
                params.add(new SqlParameter(field, sqlType, val));
            }
        } else {
            // Literal mode quotes String values and writes others with String.valueOf, e.g. [1,2]
            // gives "fid in(1,2)" and ["a"] gives "fid in('a')".
            String joinedValues = values.stream().map(v -> v instanceof String ? "'" + v + "'" : String.valueOf(v))
                    .collect(Collectors.joining(","));
            sb.append(field).append(" in(").append(joinedValues).append(")");
        }
    }

    /**
     * 获取查询字段名
     *
     * @param metaDataConfigBo 元数据表达式封装对象
     * @return 逗号分隔的查询字段名
     */
    private String getFieldKey(MetaDataConfigBo metaDataConfigBo) {
        // Lower-cases the aliases of kept properties and removes duplicates, so a column reached
        // through two properties is selected once. The column order here is also the column order
        // of the INSERT.
        List<String> fieldNameList = metaDataConfigBo.getPropList().stream().filter(Objects::nonNull)
                .filter(arg -> !isIgnoreField(metaDataConfigBo, arg, metaDataConfigBo.getTableGroup()))
                .map(arg -> arg.getAlias().toLowerCase(Locale.ROOT)).distinct().collect(Collectors.toList());
        return String.join(",", fieldNameList);
    }

    /**
     * 是否忽略字段
     *
     * @param config     信息
     * @param property   属性
     * @param tableGroup 分表组
     * @return boolean
     */
    private boolean isIgnoreField(MetaDataConfigBo config, IDataEntityProperty property, String tableGroup) {
        // A property without an alias has no column to select.
        if (property == null || StringUtils.isEmpty(property.getAlias())) {
            return true;
        }

        // Multilingual text properties marked dbIgnore are dropped unless the table alias ends
        // with upper-case "_L"; endsWith is case-sensitive.
        boolean mulCondition = property.isDbIgnore() && property instanceof MuliLangTextProp && !config.getAlias()
                .endsWith("_L");
        if (mulCondition) {
            return true;
        }

        // Multi-select basedata properties are always dropped.
        if (property instanceof MulBasedataProp) {
            return true;
        }

        // The complex properties are collected again for every property checked. A property whose
        // name matches any complex property's ref-id name, ignoring case, is dropped.
        List<DynamicComplexProperty> list = config.getPropList().stream()
                .filter(arg -> (arg instanceof DynamicComplexProperty)).map(arg -> ((DynamicComplexProperty) arg))
                .collect(Collectors.toList());
        if (list.stream().anyMatch(arg -> property.getName().equalsIgnoreCase(arg.getRefIdPropName()))) {
            return true;
        }

        // Keeps only properties of this config's table group; a null group matches only null, so
        // the main table selects ungrouped properties.
        return !isStrEquals(tableGroup, property.getTableGroup());
    }

    /**
     * 比较str相等（忽略大小写）
     *
     * @param str 字符串
     * @param arg arg
     * @return 是否相等
     */
    private boolean isStrEquals(String str, String arg) {
        // Null-safe and case-insensitive: null equals only null.
        if (str == null) {
            return arg == null;
        }
        return str.equalsIgnoreCase(arg);
    }

    /**
     * 删除sql语句
     *
     * @param stringBuilder      字符串拼接对象
     * @param resultSetMetaData  元数据信息
     * @param metaDataConfigBo   元数据表达式封装对象
     * @param resultSet sql执行后获取到的结果集
     * @throws SQLException 异常
     */
    private void appendDeleteSQL(StringBuilder stringBuilder, ResultSetMetaData resultSetMetaData,
                                 MetaDataConfigBo metaDataConfigBo, ResultSet resultSet) throws SQLException {
        // Only the first primary-key property is used; a table without one gets neither a DELETE
        // nor recorded keys.
        List<IDataEntityProperty> list = metaDataConfigBo.getPkList();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String pkName = list.get(0).getAlias();
        int count = resultSetMetaData.getColumnCount();
        Object value = null;
        // Finds the pk column by case-insensitive name. If it was not selected, value stays null.
        for (int i = 1; i <= count; i++) {
            if (pkName.equalsIgnoreCase(resultSetMetaData.getColumnName(i))) {
                value = resultSet.getObject(i);
            }
        }
        // A row with a null or missing key writes no DELETE and records nothing; appendSql still
        // writes its INSERT.
        if (value == null) {
            return;
        }
        // The table name is upper-cased here, while the INSERT keeps the alias as given.
        stringBuilder.append("DELETE FROM").append(' ').append(metaDataConfigBo.getAlias().toUpperCase(Locale.ROOT))
                .append(" WHERE ");
        stringBuilder.append(pkName.toLowerCase(Locale.ROOT)).append(" =");
        // 主键缓存key：应用ID.表名.主键名
        String key = (metaDataConfigBo.getAppId() + "." + metaDataConfigBo.getAlias() +
                "." + pkName).toUpperCase(Locale.ROOT);
        // Appends to any existing list without removing duplicates, so a key seen twice appears
        // twice in later in(...) lists.
        List<Object> pkValueList = pkDataMap.get(key);
        if (CollectionUtils.isEmpty(pkValueList)) {
            pkValueList = new ArrayList<>();
        }
        // A varchar key is stored trimmed but written as read, e.g. "abc " is cached as "abc" and
        // written as "= 'abc ';". Other keys are written bare, e.g. "DELETE FROM T_ABC WHERE fid
        // =123;".
        if (list.get(0) instanceof VarcharProp) {
            pkValueList.add(value.toString().trim());
            stringBuilder.append(' ').append('\'').append(value).append('\'').append(';').append('\n');
        } else {
            pkValueList.add(value);
            stringBuilder.append(value).append(';').append('\n');
        }
        // The put is needed when a new list was created above.
        pkDataMap.put(key, pkValueList);
    }

    /**
     * Writes "INSERT INTO t_abc(fid,fnumber) VALUES(" using the result set's column order.
     * getInsertSqlByResultMetaData then appends the values in that same order and closes the
     * statement with ");".
     */
    private void appendInsertSql(ResultSet resultSet, ResultSetMetaData resultSetMetaData, StringBuilder stringBuilder,
                                 MetaDataConfigBo metaDataConfigBo) throws SQLException {
        stringBuilder.append("INSERT INTO").append(' ').append(metaDataConfigBo.getAlias()).append('(');
        int size = resultSetMetaData.getColumnCount();
        for (int i = 1; i <= size; i++) {
            String columnName = resultSetMetaData.getColumnName(i);
            if (i == size) {
                stringBuilder.append(columnName).append(')');
            } else {
                stringBuilder.append(columnName).append(',');
            }
        }
        stringBuilder.append(' ').append("VALUES").append('(');
        getInsertSqlByResultMetaData(resultSet, resultSetMetaData, stringBuilder);
    }

    /**
     * 根据结果集拼接insert语句的值部分
     *
     * @param rs         结果集
     * @param rsmd       结果元数据
     * @param insertSql  insert sql
     * @throws SQLException sql 异常
     */
    private void getInsertSqlByResultMetaData(ResultSet rs, ResultSetMetaData rsmd, StringBuilder insertSql)
            throws SQLException {
        // Each value's literal form depends on its column type. The last column ends with ");" and
        // a newline, and every other column with a comma.
        int size = rsmd.getColumnCount();
        for (int i = 1; i <= size; i++) {
            int columnType = rsmd.getColumnType(i);
            // 有小数位的NUMERIC字段（如金额）按小数输出
            if (columnType == Types.NUMERIC && rsmd.getScale(i) > 0) {
                columnType = Types.DECIMAL;
            }
            String columnName = rsmd.getColumnName(i);
            switch (columnType) {
                case Types.NVARCHAR:
                case Types.VARCHAR:
                case Types.CHAR:
                    initString(rs, insertSql, i, size, columnName);
                    break;
                // DATE and TIMESTAMP are both read with getTimestamp and written as the JDBC
                // escape {ts'...'}. Timestamp.toString always has a fractional part after the last
                // '.', and that part is removed.
                case Types.TIMESTAMP:
                case Types.DATE:
                    if (i == size) {
                        Object timeVal = rs.getTimestamp(i);
                        if (timeVal != null) {
                            String timeStr = timeVal.toString();
                            timeStr = timeStr.substring(0, timeStr.lastIndexOf('.'));
                            insertSql.append("{ts'").append(timeStr).append("'}").append(')').append(';').append('\n');
                        } else {
                            // A null value is appended as the text null.
                            insertSql.append(timeVal).append(')').append(';').append('\n').append(' ');
                        }

                    } else {
                        Object timeVal = rs.getTimestamp(i);
                        if (timeVal != null) {
                            String timeStr = timeVal.toString();
                            timeStr = timeStr.substring(0, timeStr.lastIndexOf('.'));
                            insertSql.append("{ts'").append(timeStr).append("'}").append(',');
                        } else {
                            insertSql.append(timeVal).append(',');
                        }
                    }
                    break;
                case Types.BIGINT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.SMALLINT:
                    // getLong returns 0 for SQL NULL, so null integers become 0. Creator,
                    // modifier, org and disabler columns are then replaced with fixed values.
                    long columnValue = getDefaultFieldValue(columnName, rs.getLong(i));
                    if (i == size) {
                        insertSql.append(columnValue).append(')').append(';').append('\n');
                    } else {
                        insertSql.append(columnValue).append(',');
                    }
                    break;
                case Types.DECIMAL:
                    // getDouble returns 0.0 for NULL. The text comes from Double.toString, so 1.5
                    // is written as "1.5" and 1.0E7 uses exponent form.
                    double decimalValue = rs.getDouble(i);
                    if (i == size) {
                        insertSql.append(decimalValue).append(')').append(';').append('\n');
                    } else {
                        insertSql.append(decimalValue).append(',');
                    }
                    break;
                case Types.NCLOB:
                case Types.CLOB:
                // CLOBs and every type not listed above are written as quoted strings.
                default:
                    initString(rs, insertSql, i, size, columnName);
                    break;

            }
        }
    }

    /**
     * 获取数据库表字段对应的默认值
     *
     * @param columnName 字段名称
     * @param columnValue 字段值
     *
     * @return 默认值
     */
    private long getDefaultFieldValue(String columnName, long columnValue) {
        // 创建人/修改人取默认用户ID，禁用人取0
        long columnVal = getBaseDefaultUserId(columnName, columnValue);
        // 默认组织ID值
        columnVal = getBaseDefaultOrgId(columnName, columnVal);
        // E.g. fcreatorid 12345 becomes 1, forgid becomes 100000, fdisablerid becomes 0, and any
        // other column keeps its value. The two checks cover disjoint column names, so their order
        // does not matter.
        return columnVal;
    }

    /**
     * 获取默认用户默认值
     *
     * @param columnName  字段名称
     *
     * @return  初始值
     */
    private long getBaseDefaultUserId(String columnName, long value) {
        // 默认用户ID值
        long columnVal = value;
        // Names are compared ignoring case; the fdisablerid test repeats on each iteration but
        // always sets the same value.
        for (int i = 0; i < MetaDatePresetDataDomainServiceImpl.PRE_DEFAULT_USER_STR.length; i++) {
            if (columnName.equalsIgnoreCase(MetaDatePresetDataDomainServiceImpl.PRE_DEFAULT_USER_STR[i])) {
                columnVal = MetaDatePresetDataDomainServiceImpl.DEFAULT_USERID;
            } else if (columnName.equalsIgnoreCase("fdisablerid")) {
                // fdisablerid字段默认值为0
                columnVal = MetaDatePresetDataDomainServiceImpl.DEFAULT_VALUE_ZERO;
            }
        }
        return columnVal;
    }

    /**
     * 获取默认组织默认值
     *
     * @param columnName  字段名称
     *
     * @return  初始值
     */
    private long getBaseDefaultOrgId(String columnName, long value) {
        // 默认组织ID值
        long columnVal = value;
        // A column matching any of the three org names, ignoring case, is set to the default org
        // id.
        for (int i = 0; i < MetaDatePresetDataDomainServiceImpl.PRE_DEFAULT_ORG_STR.length; i++) {
            if (columnName.equalsIgnoreCase(MetaDatePresetDataDomainServiceImpl.PRE_DEFAULT_ORG_STR[i])) {
                columnVal = MetaDatePresetDataDomainServiceImpl.DEFAULT_ORG_ID;
            }
        }
        return columnVal;
    }

    /**
     * 初始化字符串
     *
     * @param rs   结果集
     * @param insertSql insert sql
     * @param i 当前列序号
     * @param size 列数目
     * @param columnName 字段名称
     * @throws SQLException sql 异常
     */
    private void initString(ResultSet rs, StringBuilder insertSql, int i, int size, String columnName)
            throws SQLException {
        // Null gives an unquoted null. Otherwise the value has fIsSysPreset forced to "1", single
        // quotes doubled and blank text replaced by one space, then is written quoted with a
        // leading space. E.g. "it's" gives " 'it''s'" and "" gives " ' '".
        if (i == size) {
            if (rs.getString(i) == null) {
                // The last column also closes the statement.
                insertSql.append("null").append(')').append(';').append('\n').append(' ');
            } else {
                String columnValue = getIsSysPreset(columnName, rs.getString(i));
                // A value containing a quote is never blank, so the two branches cannot both
                // apply.
                if (columnValue != null && columnValue.contains("'")) {
                    columnValue = columnValue.replace("'", "''");
                } else if (StringUtils.isBlank(columnValue)) {
                    columnValue = " ";
                }
                insertSql.append(' ').append('\'').append(columnValue).append('\'').append(')').append(';').append('\n');
            }
        } else {
            if (rs.getString(i) == null) {
                insertSql.append("null").append(',');
            } else {
                String columnValue = getIsSysPreset(columnName, rs.getString(i));
                if (columnValue != null && columnValue.contains("'")) {
                    columnValue = columnValue.replace("'", "''");
                } else if (StringUtils.isBlank(columnValue)) {
                    columnValue = " ";
                }
                insertSql.append(' ').append('\'').append(columnValue).append('\'').append(',');
            }
        }
    }

    /**
     * 系统预置字段的值统一置为预置值
     *
     * @param columnName 字段名称
     * @param value      字段值
     * @return 字段值
     */
    private String getIsSysPreset(String columnName, String value) {
        // The column name match ignores case; any non-null value of that column becomes "1". Null
        // values are handled by the caller before this is reached.
        String columnVal = value;
        if (columnName.equalsIgnoreCase("fIsSysPreset")) {
            columnVal = MetaDatePresetDataDomainServiceImpl.IS_SYS_PRESET;
        }
        return columnVal;
    }
}
