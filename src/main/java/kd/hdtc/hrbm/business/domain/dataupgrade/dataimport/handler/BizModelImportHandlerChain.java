/*
 * Imports upgrade-package JSON files into model entities in a fixed order, recording progress and
 * failures for each file. Callers pass each file to buildHandler, which routes it by file-name
 * marker into one of eleven buckets; doExecute then runs the buckets in sequence and stops at the
 * first failing handler. Each handler sets the shared current file and calls handleModelData. That
 * method finds or creates the file's entry on the execution record, parses the JSON lines, and
 * saves the rows as updates or inserts matched on a unique filter value. Failures are appended to
 * the caller's fail-record list as unsaved objects.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.dataimport.handler;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataExecRecordEntityService;
import kd.hdtc.hrbm.business.domain.dataupgrade.entity.IDataFailRecordEntityService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;
import kd.hdtc.hrdbs.business.handle.MapHandleEntity;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.OperationResultUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

import org.apache.commons.collections4.MapUtils;

/**
 * 功能描述: 模型数据导入处理链
 */
public class BizModelImportHandlerChain implements DataUpgradeConstants {
    private static Log LOGGER = LogFactory.getLog(BizModelImportHandlerChain.class);

    /**
     * Separator used to split both the file name and the handler's marker into tokens for the
     * second name check in handleModelData.
     */
    private static final String UNDERLINE = "_";

    // 当前处理的文件
    private File file;

    // 执行记录
    private DynamicObject executeRecord;

    // 执行失败记录列表
    private List<DynamicObject> execFailRecords;

    // 按模型类型分桶的处理器
    private List<IBizModelImportHandler> cloudHandlers = new ArrayList<>();
    private List<IBizModelImportHandler> appHandlers = new ArrayList<>();
    private List<IBizModelImportHandler> bizHandlers = new ArrayList<>();
    /**
     * The three logic-entity buckets are filled by the 4_1_, 4_2_ and 4_3_ name tags, so doExecute
     * imports those levels in that order.
     */
    private List<IBizModelImportHandler> level1LogicEntityHandlers = new ArrayList<>();
    private List<IBizModelImportHandler> level2LogicEntityHandlers = new ArrayList<>();
    private List<IBizModelImportHandler> level3LogicEntityHandlers = new ArrayList<>();
    private List<IBizModelImportHandler> logicEntityRelHandlers = new ArrayList<>();
    private List<IBizModelImportHandler> entityCardEntryHandlers = new ArrayList<>();
    private List<IBizModelImportHandler> entityRelCardHandlers = new ArrayList<>();
    private List<IBizModelImportHandler> propHandlers = new ArrayList<>();
    private List<IBizModelImportHandler> propRelHandlers = new ArrayList<>();

    /**
     * Static services shared by every chain instance; the shown code uses them only to create
     * empty entry and fail-record objects, never to save.
     */
    private static IDataExecRecordEntityService recordEntityService = ServiceFactory.getService(IDataExecRecordEntityService.class);
    private static IDataFailRecordEntityService failRecordService = ServiceFactory.getService(IDataFailRecordEntityService.class);

    /**
     * Both arguments are held by reference: entries are added to executeRecord's entryentity
     * collection and fail records are appended to the list, so the caller reads the results from
     * its own objects after doExecute.
     */
    public BizModelImportHandlerChain(DynamicObject executeRecord, List<DynamicObject> execFailRecords) {
        this.executeRecord = executeRecord;
        this.execFailRecords = execFailRecords;
    }

    /**
     * 根据类型初始化处理器
     *
     * @param file 文件
     */
    public void buildHandler(File file) {
        // Branch order matters because tests are substring matches. HDTC_hrbm_logicentityrel also
        // contains HDTC_hrbm_logicentity, and HDTC_hrbm_proprel also contains HDTC_hrbm_prop, so
        // those branches exclude the longer marker first. A name matching no marker gets no
        // handler and is silently ignored.
        if (file.getName().contains("HDTC_hrbm_cloud")) {
            // 云实体
            cloudHandlers.add(new CloudImportHandler(file));
        } else if (file.getName().contains("HDTC_hrbm_app")) {
            // 子应用
            appHandlers.add(new AppImportHandler(file));
        } else if (file.getName().contains("HDTC_hrbm_bizobj")) {
            // 逻辑模型
            bizHandlers.add(new BizObjImportHandler(file));
        } else if (file.getName().contains("HDTC_hrbm_logicentity")
                && !file.getName().contains("HDTC_hrbm_logicentityrel")) {
            // 逻辑实体
            if (file.getName().contains("4_1_")) {
                // A logic-entity file carrying none of the three level tags matches no inner
                // branch, so it is never imported. A name with both 4_1_ and 4_2_ goes to the
                // first bucket.
                level1LogicEntityHandlers.add(new LogicEntityImportHandler(file));
            } else if (file.getName().contains("4_2_")) {
                level2LogicEntityHandlers.add(new LogicEntityImportHandler(file));
            } else if (file.getName().contains("4_3_")) {
                level3LogicEntityHandlers.add(new LogicEntityImportHandler(file));
            }
        } else if (file.getName().contains("HDTC_hrbm_logicentityrel")) {
            // 逻辑实体关系基础信息
            logicEntityRelHandlers.add(new LogicEntityRelImportHandler(file));
        } else if (file.getName().contains("HDTC_hrbm_entitycardentry")) {
            // 逻辑实体卡片条目
            entityCardEntryHandlers.add(new EntityCardEntryImportHandler(file));
        } else if (file.getName().contains("HDTC_hrbm_entityrelcard")) {
            // 逻辑实体关系卡片
            entityRelCardHandlers.add(new EntityRelCardImportHandler(file));
        } else if (file.getName().contains("HDTC_hrbm_prop") && !file.getName().contains("HDTC_hrbm_proprel")) {
            // 属性
            propHandlers.add(new PropImportHandler(file));
        } else if (file.getName().contains("HDTC_hrbm_proprel")) {
            // 属性关系
            propRelHandlers.add(new PropRelImportHandler(file));
        }
    }

    /**
     * 排序执行各个处理类
     *
     * @return 执行结果
     */
    public boolean doExecute() {
        // Each bucket runs only while every earlier one has succeeded, and empty buckets leave the
        // flag untouched. With no handlers at all the result is true; after the first failure no
        // later bucket runs.
        boolean executeResult = true;
        // 云实体
        if (executeResult && CollectionUtils.isNotEmpty(cloudHandlers)) {
            executeResult = execute(cloudHandlers);
        }

        // 子应用
        if (executeResult && CollectionUtils.isNotEmpty(appHandlers)) {
            executeResult = execute(appHandlers);
        }

        // 逻辑模型
        if (executeResult && CollectionUtils.isNotEmpty(bizHandlers)) {
            executeResult = execute(bizHandlers);
        }

        // 逻辑实体
        if (executeResult && CollectionUtils.isNotEmpty(level1LogicEntityHandlers)) {
            executeResult = execute(level1LogicEntityHandlers);
        }
        if (executeResult && CollectionUtils.isNotEmpty(level2LogicEntityHandlers)) {
            executeResult = execute(level2LogicEntityHandlers);
        }
        if (executeResult && CollectionUtils.isNotEmpty(level3LogicEntityHandlers)) {
            executeResult = execute(level3LogicEntityHandlers);
        }

        // 逻辑实体关系基础
        if (executeResult && CollectionUtils.isNotEmpty(logicEntityRelHandlers)) {
            executeResult = execute(logicEntityRelHandlers);
        }

        // 逻辑实体卡片条目
        if (executeResult && CollectionUtils.isNotEmpty(entityCardEntryHandlers)) {
            executeResult = execute(entityCardEntryHandlers);
        }

        // 逻辑实体关系卡片
        if (executeResult && CollectionUtils.isNotEmpty(entityRelCardHandlers)) {
            executeResult = execute(entityRelCardHandlers);
        }

        // 属性
        if (executeResult && CollectionUtils.isNotEmpty(propHandlers)) {
            executeResult = execute(propHandlers);
        }

        // 属性关系
        if (executeResult && CollectionUtils.isNotEmpty(propRelHandlers)) {
            executeResult = execute(propRelHandlers);
        }

        return executeResult;
    }

    /**
     * 迭代handler执行
     *
     * @param bizModelImportHandlers 一批handler
     * @return 是否全部执行成功
     */
    private boolean execute(List<IBizModelImportHandler> bizModelImportHandlers) {
        // Handlers run in the order buildHandler added them. The first false return ends the
        // batch, so later handlers in it never run and never create execution entries.
        for (IBizModelImportHandler handler : bizModelImportHandlers) {
            // 任何一个执行失败都直接返回false
            if (!handler.handle(this)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理模型文件
     *
     * @param param             参数
     * @param baseEntityService 对应的数据库操作服务类
     * @return 是否执行成功
     */
    public boolean handleModelData(Map<String, Object> param, IBaseEntityService baseEntityService) {
        // handler对应的文件名称
        String modelFileName = MapUtils.getString(param, "modelFileName");
        // 元数据编码
        String entityCode = MapUtils.getString(param, "entityCode");
        // 执行记录中的模型类型字段
        String bizModelType = MapUtils.getString(param, "bizModelType");
        // businessKey
        String businessKey = MapUtils.getString(param, "businessKey");
        // uniqueKey
        String uniqueKey = MapUtils.getString(param, "uniqueKey");
        // 唯一筛选key
        String uniqueFilterKey = MapUtils.getString(param, "uniqueFilterKey");

        // Cheap first gate: if this handler's marker is not a substring of the current file name,
        // the file is skipped and reported as success without touching the execution record.
        if (!file.getName().contains(modelFileName)) {
            return true;
        }

        // 文件名截取模型文件名 modelFileName按_拆分
        List<String> fileNameList = Arrays.asList(file.getName().replace(".json", "").split(UNDERLINE));
        // Stricter gate: every underscore token of the marker must be a whole token of the name
        // with ".json" removed; token order is not checked. Example: marker HDTC_hrbm_app gives
        // [HDTC, hrbm, app], and a file named 3_HDTC_hrbm_app.json gives [3, HDTC, hrbm, app], so
        // it passes.
        List<String> modelFileNameList = Arrays.asList(modelFileName.split(UNDERLINE));
        if (!fileNameList.containsAll(modelFileNameList)) {
            return true;
        }

        // 1）获取执行记录，若没有新增保存执行记录entry
        DynamicObject recordEntry = getExecRecordEntry(bizModelType, entityCode);
        // 若是success就直接跳过
        if ("1".equals(recordEntry.getString("detailstatus"))) {
            // Entries are matched by file name, so a file whose earlier run ended with status "1"
            // is skipped on rerun. An entry left at "2" is reused and its status and counts are
            // overwritten.
            return true;
        }

        // 2）读取json为Map结构
        List<Map<String, Object>> dataMapList;
        try {
            dataMapList = parseJsonFile();
            // Status "1" is set as soon as parsing works; if processData fails afterwards it is
            // overwritten with "2", so "1" survives only when parsing and saving both succeed.
            recordEntry.set("detailstatus", "1");
        } catch (Exception exp) {
            recordEntry.set("detailstatus", "2");
            // 失败原因保存在execFailRecords对象中，后续打包为单据保存
            execFailRecords.add(assembleExecFailRecord(recordEntry.getLong("id"), exp.getMessage()));
            LOGGER.error(exp);
            return false;
        }
        // json转换后为空
        if (CollectionUtils.isEmpty(dataMapList)) {
            // An empty file, or one whose lines hold only empty arrays, counts as a failure.
            // Unlike the save-failure branch below, failnum is not set here.
            recordEntry.set("detailstatus", "2");
            execFailRecords.add(assembleExecFailRecord(recordEntry.getLong("id"), file.getName() + " is empty!"));
            LOGGER.error("{} is empty!", file.getName());
            return false;
        }
        // 3）根据文件类型获取对应元数据编码，处理业务逻辑；及保存

        try {
            processData(dataMapList, entityCode, businessKey, uniqueKey, uniqueFilterKey, baseEntityService);
            // Counts are per file, not per row: successnum gets the full parsed row count here,
            // and failnum gets the same full count on failure. Rows dropped as duplicates in
            // processData are still counted.
            recordEntry.set("successnum", dataMapList.size());
            recordEntry.set("failnum", 0);
        } catch (Exception exp) {
            recordEntry.set("detailstatus", "2");
            recordEntry.set("failnum", dataMapList.size());
            // 失败原因保存在execFailRecords对象中，后续打包为单据保存
            String expMsg = exp.getMessage();
            // An exception without a message, such as a bare NullPointerException, would leave
            // failresult blank, so fixed text is stored instead.
            if (StringUtils.isBlank(expMsg)) {
                expMsg = "NullPointException";
            }
            execFailRecords.add(assembleExecFailRecord(recordEntry.getLong("id"), expMsg));
            LOGGER.error(exp);
            return false;
        }
        return true;
    }

    /**
     * 获取执行记录entry
     *
     * @param bizModelType   模型类型
     * @param metaDataNumber 元数据编码
     */
    public DynamicObject getExecRecordEntry(String bizModelType, String metaDataNumber) {
        // Builds a file-name index over the existing entries; if two entries share a name, the
        // first one wins. bizModelType and metaDataNumber are used only when no entry matches and
        // a new one must be made.
        DynamicObjectCollection entryEntities = executeRecord.getDynamicObjectCollection("entryentity");
        Map<String, DynamicObject> entryMap = entryEntities.stream().collect(Collectors.toMap(dy -> dy.getString("filename"), dy -> dy, (first, second) -> first));
        DynamicObject entry = entryMap.get(file.getName());
        if (null == entry) {
            entry = assembleExecRecordEntry(bizModelType, metaDataNumber);
        }
        return entry;
    }

    /**
     * 组装执行记录数据
     *
     * @param bizModelType   模型类型
     * @param metaDataNumber 元数据编码
     */
    public DynamicObject assembleExecRecordEntry(String bizModelType, String metaDataNumber) {
        // The new entry gets its id from the t_hrbm_datarecorddetail sequence up front, so fail
        // records can reference it. It is attached to executeRecord in memory, and its initial
        // status "3" is later replaced with "1" or "2" by handleModelData.
        DynamicObject entry = recordEntityService.generateEmptyEntryDynamicObject("entryentity");
        entry.set("id", DB.genLongId("t_hrbm_datarecorddetail"));
        entry.set("bizmodeltype", bizModelType);
        entry.set("metadatanumber", metaDataNumber);
        entry.set("detailstatus", "3");
        entry.set("filename", file.getName());
        executeRecord.getDynamicObjectCollection("entryentity").add(entry);
        return entry;
    }

    /**
     * 组装执行失败记录信息
     *
     * @param detailId 触发异常执行的详情Id
     * @param errorMsg 异常信息
     */
    public DynamicObject assembleExecFailRecord(Long detailId, String errorMsg) {
        // Builds an unsaved fail record linking the detail id to the message; handleModelData adds
        // it to execFailRecords for the caller to persist.
        DynamicObject failRecord = failRecordService.generateEmptyDynamicObject();
        failRecord.set("execrecorddetail", detailId);
        failRecord.set("failresult", errorMsg);
        return failRecord;
    }

    /**
     * 读取json文件转换为对象
     *
     * @return 转后为对象
     */
    public List<Map<String, Object>> parseJsonFile() {
        // The whole file is read into memory first. Each line must then be a complete JSON array
        // of objects, and the rows of all lines are joined in file order; an array spread over
        // several lines fails to parse. Read and parse errors are both rethrown as
        // HDTCBizException with the original message. The file is decoded as UTF-8, the charset the
        // export writes.
        List<Map<String, Object>> dataMapList = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception exp) {
            LOGGER.error(exp);
            throw new HDTCBizException(exp.getMessage());
        }
        lines.forEach(jsonLine -> {
            try {
                dataMapList.addAll((Collection<? extends Map<String, Object>>)
                        JsonUtils.cast(jsonLine, List.class, new Class[]{Map.class}));
            } catch (IOException exp) {
                LOGGER.error(exp);
                throw new HDTCBizException(exp.getMessage());
            }
        });
        return dataMapList;
    }

    /**
     * 处理数据
     *
     * @param dataMapList       dataMapList 处理好的列表数据
     * @param entityCode        实体编码
     * @param businessKey       businessKey
     * @param uniqueKey         唯一标识
     * @param uniqueFilterKey    唯一筛选条件的key
     * @param baseEntityService 数据库操作类
     */
    public void processData(List<Map<String, Object>> dataMapList, String entityCode, String businessKey,
                            String uniqueKey, String uniqueFilterKey, IBaseEntityService baseEntityService) {
        // map转dynamicobject
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityCode);
        // Converts the raw maps into DynamicObjects of the entityCode entity type, using the
        // entity metadata and businessKey.
        MapHandleEntity mapOpHandleEntity = new MapHandleEntity(entityCode, businessKey, dataEntityType);
        List<DynamicObject> baseDataDynList = mapOpHandleEntity.handleData(dataMapList);
        // 按唯一筛选值分组的待导入数据
        Map<Object, DynamicObject> idAndDyMap = Maps.newHashMapWithExpectedSize(dataMapList.size());
        List<Object> idList = Lists.newArrayListWithExpectedSize(baseDataDynList.size());
        // 此处id可能是long值，也可能是个DynamicObject
        baseDataDynList.forEach(dy -> {
            // The unique-key value may be a scalar or a referenced DynamicObject. References
            // contribute their id, so the later "in" filter receives only scalar values.
            Object uniqueValue = dy.get(uniqueKey);
            if (uniqueValue instanceof DynamicObject) {
                idList.add(((DynamicObject) uniqueValue).getLong("id"));
            } else {
                idList.add(uniqueValue);
            }

            // Rows are keyed by unique filter value, so a later row with the same value replaces
            // an earlier one and only the last is saved.
            idAndDyMap.put(getUniqueFilterValue(uniqueFilterKey, dy), dy);
        });
        // The database copies are loaded with only the entity's queryable fields, and the matched
        // copy is what gets saved.
        List<String> fieldNumberList = MetadataUtils.getQueryFieldNumberList(entityCode);
        // 批量保存的集合
        List<DynamicObject> needUpdateList = Lists.newArrayListWithExpectedSize(idAndDyMap.size());
        List<DynamicObject> needAddList = Lists.newArrayListWithExpectedSize(idAndDyMap.size());
        // key为唯一筛选值
        Map<Object, DynamicObject> idAndDyMapFromDb = queryDataByIdList(entityCode, String.join(",", fieldNumberList),
                uniqueKey, uniqueFilterKey, idList);
        // Matching is done on the unique filter value, not on uniqueKey. A row whose filter value
        // is found in the database is merged into the stored object; every other row is inserted
        // as parsed.
        idAndDyMap.forEach((id, dy) -> {
            // 库中存在的话，new出的对象覆盖并更新到数据库
            DynamicObject dyFromDb = idAndDyMapFromDb.get(id);
            if (dyFromDb != null) {
                // 唯一标识不是id时，保留库中的id
                if ("id".equals(uniqueKey)) {
                    DynamicObjectUtils.copy(dy, dyFromDb);
                } else {
                    HRDynamicObjectUtils.copy(dy, dyFromDb, ImmutableSet.of("id"));
                }
                // The stored instance is saved rather than the parsed one, so the existing row is
                // updated instead of inserted a second time.
                needUpdateList.add(dyFromDb);
            } else {
                needAddList.add(dy);
            }
        });
        // 批量保存
        baseEntityService.save(needUpdateList.toArray(new DynamicObject[0]));
        baseEntityService.save(needAddList.toArray(new DynamicObject[0]));
    }

    /**
     * 根据key比如number、number&model、number&app来组装筛选key
     */
    private Object getUniqueFilterValue(String uniqueFilterKey, DynamicObject data) {
        // Composite keys are joined with "." and reference fields contribute their referenced id.
        // For example, number&model with number A01 and model id 123 gives "A01.123". A single key
        // returns the raw field value; both the file side and the database side use this method,
        // so their keys match.
        if (uniqueFilterKey.contains("&")) {
            String[] uniqueKeys = uniqueFilterKey.split("&");
            List<String> uniqueValueList = Lists.newArrayListWithExpectedSize(uniqueKeys.length);
            for (String uniqueKey : uniqueKeys) {
                if (data.get(uniqueKey) instanceof DynamicObject) {
                    uniqueValueList.add(((DynamicObject) data.get(uniqueKey)).getString("id"));
                } else {
                    uniqueValueList.add(data.getString(uniqueKey));
                }
            }
            return String.join(".", uniqueValueList);
        } else {
            return data.get(uniqueFilterKey);
        }
    }

    /**
     * 执行操作
     *
     * @param operationKey 操作key
     * @param entityNumber 实体编号
     * @param params       参数对象列表
     * @return 操作结果
     */
    public Map<String, String> executeOperate(String operationKey, String entityNumber, List<DynamicObject> params) {
        // 设置选项，不校验权限
        OperateOption option = OperateOption.create();
        // These option variables skip the right check and the data-permission check for the
        // operation.
        option.setVariableValue("ishasright", Boolean.TRUE.toString());
        option.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
        // 执行
        OperationResult operationResult;
        try {
            operationResult = OperationServiceHelper.executeOperate(
                    operationKey, entityNumber, params.toArray(new DynamicObject[0]), option);
        } catch (Exception ex) {
            // An exception from the operation is logged and rethrown, so the caller sees the
            // failure instead of an empty result.
            LOGGER.error(ex);
            throw new HDTCBizException(ex.getMessage());
        }
        // 解析操作结果
        return OperationResultUtils.paraseOpResult(operationResult);
    }

    /**
     * 根据ids批量查询dy集合，返回hashmap对象并指定某个字段的键值
     *
     * @param entityNumber     实体编码
     * @param selectProperties selectProperties
     * @param uniqueKey        uniqueKey
     * @param uniqueFilterKey  uniqueFilterKey
     * @param idList           idList
     * @return 批量数据
     */
    public Map<Object, DynamicObject> queryDataByIdList(String entityNumber, String selectProperties, String uniqueKey,
                                                        String uniqueFilterKey, Collection<Object> idList) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityNumber);
        // Selects stored rows whose uniqueKey is among the collected values. The result is then
        // re-keyed by unique filter value, keeping the first row when two share a key.
        QFilter idFilter = new QFilter(uniqueKey, "in", idList);
        DynamicObject[] dys = hrBaseServiceHelper.query(selectProperties, new QFilter[]{idFilter});
        return Arrays.stream(dys)
                .collect(Collectors.toMap(dy -> getUniqueFilterValue(uniqueFilterKey,dy), dy -> dy, (first, second) -> first));
    }

    /**
     * Handlers must call this before handleModelData, because the name checks, entry lookup, entry
     * creation and JSON parsing all read this field.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public DynamicObject getExecuteRecord() {
        return executeRecord;
    }

    /**
     * Returns the same list passed to the constructor, holding every fail record appended during
     * doExecute.
     */
    public List<DynamicObject> getExecFailRecords() {
        return execFailRecords;
    }
}
