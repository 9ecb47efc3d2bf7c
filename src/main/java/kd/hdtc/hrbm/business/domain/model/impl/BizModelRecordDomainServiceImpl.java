/*
 * Keeps one change record per business model and data type, and turns those records into
 * deployable packages, rollback scripts or direct deletions. saveBizModelRecord merges newly
 * captured preset-data and metadata results into the single stored record. downloadRecordByIds
 * parses records, writes preset-data SQL files, then drives an in-memory platform app-pack form
 * (tree selection, then confirm) and opens the URL it returns. downloadRollbackStrByIds writes
 * delete scripts grouped by business app and zips them, while deleteByBizModelId removes the
 * recorded data and metadata directly. The download paths share getJsonInfoByRecords, which
 * upgrades old-format records first, and getFileName, whose caller-owned index map keeps file
 * names unique within one run.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.devportal.plugin.BizAppDeployTreePlugin;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Button;
import kd.bos.form.control.TreeView;
import kd.bos.isv.ISVService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.ReflectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.util.CollectionUtils;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.baseconfig.IBaseConfigDomainService;
import kd.hdtc.hrbm.business.domain.extcase.entity.IExtCaseManageEntityService;
import kd.hdtc.hrbm.business.domain.file.IFilePackageDomainService;
import kd.hdtc.hrbm.business.domain.model.IBizModelRecordDomainService;
import kd.hdtc.hrbm.business.domain.model.IMetaDataPresetDataDomainService;
import kd.hdtc.hrbm.business.domain.model.entity.IBizModelPublishEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.IBizModelRecordEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityRelEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.IPropEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.IPropRelPropService;
import kd.hdtc.hrbm.business.domain.task.bo.BizModelRecordBo;
import kd.hdtc.hrbm.business.domain.task.bo.DataResultBo;
import kd.hdtc.hrbm.business.domain.task.bo.MetadataDataResultBo;
import kd.hdtc.hrbm.business.domain.task.bo.PresetDataBo;
import kd.hdtc.hrbm.business.domain.task.bo.PresetDataResultBo;
import kd.hdtc.hrbm.business.domain.task.tools.IMetadataDomainService;
import kd.hdtc.hrbm.common.enums.DataTypeEnum;
import kd.hdtc.hrbm.common.enums.OperateTypeEnum;
import kd.hdtc.hrbm.common.msgEnum.BizModelMsgEnum;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.common.util.ObjectUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p>
 * 业务模型记录表领域服务实现类
 * </p>
 */
public class BizModelRecordDomainServiceImpl implements IBizModelRecordDomainService {

    /**
     *业务模型逻辑表记录Service
     */
    IBizModelRecordEntityService iBizModelRecordEntityService = ServiceFactory.getService(IBizModelRecordEntityService.class);

    /**
     *元数据Service
     */
    IMetadataDomainService iMetadataDomainService = ServiceFactory.getService(IMetadataDomainService.class);

    /**
     *预制数据Service
     */
    IMetaDataPresetDataDomainService metaDataPresetDataDomainService = ServiceFactory.createInstance(IMetaDataPresetDataDomainService.class);

    /**
     *压缩包领域Service
     */
    IFilePackageDomainService iFilePackageDomainService = ServiceFactory.getService(IFilePackageDomainService.class);

    /**
     * 业务模型发布Service
     */
    IBizModelPublishEntityService iBizModelPublishEntityService = ServiceFactory.getService(IBizModelPublishEntityService.class);

    /**
     * 逻辑实体关联Service
     */
    ILogicEntityRelEntityService logicEntityRelEntityService = ServiceFactory.getService(ILogicEntityRelEntityService.class);

    /**
     * 业务模型Service
     */
    ILogicEntityEntityService logicEntityEntityService = ServiceFactory.getService(ILogicEntityEntityService.class);

    /**
     * 业务模型属性Service
     */
    IPropEntityService propEntityService = ServiceFactory.getService(IPropEntityService.class);

    /**
     * 业务模型属性关联Service
     */
    IPropRelPropService propRelPropService = ServiceFactory.getService(IPropRelPropService.class);

    /**
     * 案例管理
     */
    IExtCaseManageEntityService extCaseManageEntityService = ServiceFactory.getService(IExtCaseManageEntityService.class);

    /**
     * Queries the platform form-metadata table to map entity numbers to the business app id they
     * belong to; downloadRecordByIds uses it for both metadata and preset-data entities.
     */
    HRBaseServiceHelper metaHelper = new HRBaseServiceHelper("bos_formmeta");
    /**
     * Supplies the comma-separated SHOW_DATA_LOAD_BLACK value that buildSqlEntryCollection uses to
     * skip entities.
     */
    private final IBaseConfigDomainService iBaseConfigDomainService = ServiceFactory.createInstance(IBaseConfigDomainService.class);

    private static final Log LOG = LogFactory.getLog(BizModelRecordDomainServiceImpl.class);
    /**
     * Fields read by the record queries here. The result field holds the JSON that DataResultBo
     * parses, and lastestversion marks records already in the current result format.
     */
    private static final String QUERY_FIELD = "bizmodel,result,modifier,modifytime,lastestversion";
    /**
     * Prefix of the id filter passed to the preset-data script builders; callers append the
     * comma-joined ids and the closing parenthesis.
     */
    private static final String Q_FILTER_STRING = "fid in (";
    /**
     * Joined after an entry primary-key alias in buildEntryFilter to form an entry-row filter.
     */
    private static final String ENTRY_Q_FILTER_STRING = " in (";
    /**
     * File name pieces; for app number app and entity abc they give names such as
     * t_abc_preinsdata_delete.sql and paths such as app/preinsdata/app_preinsdata_delete.sql.
     */
    private static final String SUFFIX_SQL = ".sql";
    private static final String SUFFIX_ZIP = ".zip";
    private static final String META_DATA_SUFFIX = "_metadata";
    private static final String PRE_DATA_SUFFIX = "_preinsdata";
    private static final String ROLLBACK_NAME_SUFFIX = "_delete";
    private static final String PRE_INS_DATA_PATH = "/preinsdata/";
    private static final String META_DATA_PATH = "/metadata/";
    private static final String CANCEL_SCRIPT = "cancel_script";

    /**
     * 根据ID查询业务模型记录实体数据
     *
     * @param id ID
     * @return 业务模型记录实体数据
     */
    @Override
    public DynamicObject getBizModelRecordById(Long id) {
        // Matches on id only, so at most one record is expected; the result carries only the
        // QUERY_FIELD columns.
        return iBizModelRecordEntityService.queryOne(QUERY_FIELD, new QFilter("id", "=", id).toArray());
    }

    @Override
    public Object saveBizModelRecord(BizModelRecordBo bizModelRecordBo) {
        // A record is keyed by the pair of base data type and business model, so repeated saves
        // for the same pair update one row instead of adding another.
        QFilter basedataTypeQFilter = new QFilter("basedatatype", "=", bizModelRecordBo.getBaseDatatype());
        QFilter bizModelQFilter = new QFilter("bizmodel", "=", bizModelRecordBo.getBizModelId());
        DynamicObject bizModelDy = iBizModelRecordEntityService.queryOne(QUERY_FIELD, basedataTypeQFilter.and(bizModelQFilter).toArray());
        DataResultBo dataResultBo = new DataResultBo();
        // Stored results are replayed into an empty DataResultBo so they can be merged with the
        // incoming ones. With no stored record, or an empty result, the merge receives an empty
        // object.
        if (!ObjectUtils.isEmpty(bizModelDy) && StringUtils.isNotEmpty(bizModelDy.getString("result"))){
            List<PresetDataResultBo> dataList = DataResultBo.analysisJsonToData(bizModelDy.getString("result"));
            List<MetadataDataResultBo> metaList = DataResultBo.analysisJsonToMeta(bizModelDy.getString("result"));
            dataList.forEach(data -> dataResultBo.addPresetDataResultBo(data));
            metaList.forEach(meta -> dataResultBo.addMetadataDataResultBoList(meta));
        }
        DataResultBo dataResultBoNew = bizModelRecordBo.getDataResultBo();
        // A new record object is built only when no row exists for the key; otherwise the loaded
        // one is updated in place, so save writes back to the same primary key.
        DynamicObject bizModelRecord = bizModelDy == null ? new DynamicObject(EntityMetadataCache.getDataEntityType("hrbm_bizmodelrecord"))
                : bizModelDy;
        bizModelRecord.set("bizmodel",bizModelRecordBo.getBizModelId());
        bizModelRecord.set("basedatatype",bizModelRecordBo.getBaseDatatype());
        bizModelRecord.set("modifier", RequestContext.get().getCurrUserId());
        bizModelRecord.set("modifytime",new Date());
        // The merge runs on the incoming DataResultBo, and its JSON form becomes the stored
        // result.
        dataResultBoNew.mergeDataResult(dataResultBo);
        bizModelRecord.set("result",dataResultBoNew.resultDataBoToJson());
        // Records written here are already in the current format, so getJsonInfoByRecords will not
        // upgrade them again.
        bizModelRecord.set("lastestversion", "1");
        return iBizModelRecordEntityService.save(bizModelRecord);
    }

    @Override
    public boolean downloadRecordByIds(List<Object> ids, IFormView view) {
        List<MetadataDataResultBo> metaList = new ArrayList<>(10);
        List<PresetDataResultBo> dataList = new ArrayList<>(10);
        // Fills both lists from the selected records; only preset data of the technical operate
        // type survives that step.
        getJsonInfoByRecords(ids, metaList, dataList);
        // When there is nothing to export, the user gets a tip and the page cache gets datanumber
        // 0. True is still returned, because nothing failed.
        if(CollectionUtils.isEmpty(dataList) && CollectionUtils.isEmpty(metaList)){
            view.showTipNotification(ResManager.loadKDString("暂无可下载数据。", "BizModelRecordDomainServiceImpl_0", "hdtc-hrbm-business", new Object[0]));
            view.getPageCache().put("datanumber", "0");
            return true;
        }
        // Leaves one metadata entry per entity number; these numbers decide which forms are looked
        // up and later selected in the app tree.
        List<MetadataDataResultBo> dealMetaList = distinctMetaData(metaList);
        List<String> entityNumberList = dealMetaList.stream().map(MetadataDataResultBo::getNumber).distinct()
                .collect(Collectors.toList());
        // Without metadata numbers, or when none of them is found in the form-metadata table, the
        // method returns false before any pack form is built, even if preset data exists.
        if (CollectionUtils.isEmpty(entityNumberList)) {
            return false;
        }
        DynamicObject[] metaDynamicObjects = metaHelper.query("bizappid,number",
                new QFilter("number","in",entityNumberList).toArray());
        if(metaDynamicObjects == null || metaDynamicObjects.length == 0) {
            return false;
        }
        // Distinct app ids of the found forms. The first becomes the app passed to the pack form,
        // or an empty string if there is none, and the whole list is cached on the pack view as
        // selectappids.
        List<String> bizAppIdList = Arrays.stream(metaDynamicObjects).map(dyc ->dyc.getString("bizappid")).distinct().collect(Collectors.toList());
        String bizAppId = bizAppIdList.stream().findFirst().orElse("");
        if (bizAppIdList.size() > 0) {
            bizAppId = bizAppIdList.get(0);
        }
        // Forms grouped by app id. checkNodes uses the keys to load app tree nodes and each
        // group's primary keys to pick page nodes.
        Map<String, List<DynamicObject>> metaListMap = Arrays.asList(metaDynamicObjects).stream()
                .collect(Collectors.groupingBy(t -> t.getString("bizappid")));
        // sql生成
        List<String> preInsDataNumberList = dataList.stream().map(PresetDataResultBo::getNumber).distinct()
                .collect(Collectors.toList());
        // A separate lookup for the preset-data entity numbers builds an entity-number to app-id
        // map, which assigns each SQL entry to its app. An entity not found here gets no SQL
        // entry.
        DynamicObject[] dynamicObjects = metaHelper.query("bizappid,number",
                new QFilter("number", "in", preInsDataNumberList).toArray());
        Map<String,String> bizAppIdMap = new HashMap<>(16);
        for (DynamicObject object : dynamicObjects) {
            bizAppIdMap.put(object.getString("number"), object.getString("bizappid"));
        }
        // The pack form is created and initialized in memory with its own page cache, so its
        // plugin logic can run without showing the form to the user.
        FormShowParameter parameter = buildMadeAppPackInfo(bizAppId);
        IFormView newView = parameter.createView();
        newView.addService(IPageCache.class, new PageCache(parameter.getPageId()));
        newView.initialize(parameter);
        IDataModel dataModel = newView.getModel();
        // Data for the pack form: the generated SQL entries and the patch flag become its model
        // data before the tree is driven.
        DynamicObject appPackData = new DynamicObject(MetadataServiceHelper.getDataEntityType("bos_devp_madeapppack_inh1"));
        DynamicObjectCollection sqlEntryCollection = buildSqlEntryCollection(dataList, appPackData,bizAppIdMap);
        appPackData.set("sqlentryentity", sqlEntryCollection);
        appPackData.set("patchchecked", true);
        dataModel.createNewData(appPackData);
        newView.getPageCache().put("selectappids", SerializationUtils.toJsonString(bizAppIdList));
        // Tree selection and the confirm click run on the in-memory view, and any download URL it
        // yields opens in the caller's view; the in-memory view is closed afterwards.
        click(newView, view, metaListMap);
        newView.close();
        return true;
    }

    /**
     * In the pack form's left tree, selects every node under each app's menu branch plus the page
     * node of each chosen form. It then clicks the add-node button so the selection moves into the
     * pack.
     */
    private void checkNodes(IFormView newView,BizAppDeployTreePlugin plugin,Map<String, List<DynamicObject>> metaListMap) {
        List<String> appIds = new ArrayList<>(metaListMap.keySet());
        try {
            // getLeftTreeNodes is not public on the plugin, so it is looked up and opened by
            // reflection. Any exception in this block is only logged, and click goes on to confirm
            // without this selection.
            Method getLeftTreeNodes = BizAppDeployTreePlugin.class.getDeclaredMethod("getLeftTreeNodes", new Class[] { List.class });
            ReflectionUtils.makeAccessible(getLeftTreeNodes);
            List<TreeNode> nodeList = (List<TreeNode>)getLeftTreeNodes.invoke(plugin, new Object[] { appIds });
            List<TreeNode> selectedNodeList = new ArrayList<>(10);
            for (TreeNode treeNode : nodeList) {
                String appId = treeNode.getId();
                if (appIds.contains(appId)) {
                    // Menu subtree ids follow appmeta#firmenu#<appId>; addAllTreeNodes flattens
                    // the whole subtree into the selection.
                    addAllTreeNodes(selectedNodeList, treeNode.getTreeNode("appmeta#firmenu#" + appId, 10));
                }
            }
            // Nodes keyed by id, keeping the first on duplicate ids, so each app node can be found
            // when its page children are added.
            Map<String, TreeNode> treeNodeMap = nodeList.stream().collect(Collectors.toMap(node -> node.getId(), node -> node, (k1, k2) -> k1));
            metaListMap.entrySet().stream().forEach(entry -> {
                TreeNode appTreeNode = treeNodeMap.get(entry.getKey());
                for (DynamicObject entity : entry.getValue()) {
                    // Page node ids are <appId>#<form primary key>_page; for example, app A with
                    // form 12 gives A#12_page.
                    selectedNodeList.add(appTreeNode.getTreeNode(entry.getKey() + "#" + entity.getPkValue() + "_page"));
                }
            });
            TreeView leftTree = (TreeView)newView.getControl("treeviewap");
            leftTree.checkNodes(selectedNodeList);
            plugin.addClickListeners(new String[] { "btn_addnode" });
            Button button = (Button)newView.getControl("btn_addnode");
            button.click();
        } catch (Exception exp) {
            LOG.error(exp);
        }
    }
    
    /**
     * Depth-first: adds the node before its children and recurses until a node has no children.
     */
    private static void addAllTreeNodes(List<TreeNode> treeNodeList, TreeNode treeNode) {
        treeNodeList.add(treeNode);
        List<TreeNode> children = treeNode.getChildren();
        if (CollectionUtils.isEmpty(children)) {
            return;
        }
        for (TreeNode child : children) {
            addAllTreeNodes(treeNodeList, child);
        }
    }

    /**
     * Drives the platform deploy plugin against the in-memory view. Tree selection comes first,
     * then the infoconfirm button, then the action results are scanned.
     */
    private void click(IFormView newView, IFormView view, Map<String, List<DynamicObject>> metaListMap) {
        BizAppDeployTreePlugin plugin =new BizAppDeployTreePlugin();
        plugin.setView(newView);
        checkNodes(newView, plugin, metaListMap);
        plugin.addClickListeners(new String[] { "infoconfirm" });
        Button button = (Button)newView.getControl("infoconfirm");
        button.click();
        List<Object> objectList = newView.getActionResult();
        // Only the first action whose a key is openUrl is used; the first element of its p list is
        // the URL.
        for (Object actionResult : objectList) {
            Map<String, Object> action = (Map<String, Object>)actionResult;
            if (action.get("a").equals("openUrl")) {
                String url = (String)((List)action.get("p")).get(0);
                view.openUrl(url);
                break;
            }
        }
    }

    /**
     * sql 单据体
     *
     * @param dataList 数据信息
     * @param dynamicObject 动态对象
     * @param bizAppIdMap 实体编码与应用ID映射
     * @return 单据体信息
     */
    private DynamicObjectCollection buildSqlEntryCollection(List<PresetDataResultBo> dataList, DynamicObject dynamicObject, Map<String, String> bizAppIdMap) {
        // Each download URL is the domain context URL followed by the relative path returned when
        // the SQL text is stored as a file.
        String contextUrl = UrlService.getDomainContextUrl();
        Map<String, EntityType> sqlEntityType = MetadataServiceHelper.getDataEntityType("bos_devp_madeapppack_inh1").getAllEntities();
        EntityType sqlEntryEntityType = sqlEntityType.get("sqlentryentity");
        DynamicObjectCollection queryEntityEntryCollection = new DynamicObjectCollection(sqlEntryEntityType, dynamicObject);
        // 文件名序号
        Map<String,Integer> indexMap = new HashMap<>(16);
        // sql文件名称
        String timestamp = HRDateTimeUtils.format(new Date(), "yyyyMMddHHmmss");
        // 黑名单
        Set<String> dataLoadBlackSet= iBaseConfigDomainService.getValueSetByKey("SHOW_DATA_LOAD_BLACK",",");
        // Entity numbers listed in the SHOW_DATA_LOAD_BLACK configuration are skipped entirely.
        for (PresetDataResultBo dataBo : dataList) {
            String number = dataBo.getNumber();
            if (CollectionUtils.isNotEmpty(dataLoadBlackSet) && dataLoadBlackSet.contains(number)) {
                continue;
            }
            MainEntityType entityType = MetadataUtils.getMainEntityType(number);
            // Builds insert and rollback text for this entity's recorded ids. When the text is
            // empty there were no ids, and only a warning is logged.
            StringBuilder metaPreInsDataSb = getPresetDataSql(dataBo);
            if (metaPreInsDataSb.length() > 0) {
                DynamicObject queryEntityEntry = new DynamicObject(sqlEntryEntityType);
                // Names combine the entity number with the run timestamp; if the same number
                // occurs again in dataList, getFileName adds a numeric suffix.
                String sqlName = getFileName(dataBo.getNumber()+'_'+timestamp,indexMap) + SUFFIX_SQL;
                queryEntityEntry.set("sqlname", sqlName);
                DynamicObject sqlAppObj = new DynamicObject(MetadataUtils.getMainEntityType("bos_devportal_bizapp"));
                // The app comes from the entity-to-app map. When the map holds no app for this
                // entity, the primary key is empty and the entry is not added.
                sqlAppObj.set("id", bizAppIdMap.get(dataBo.getNumber()));
                if (!ObjectUtils.isEmpty(sqlAppObj.getPkValue())) {
                    queryEntityEntry.set("sqlapp", sqlAppObj);
                    queryEntityEntry.set("dbtype", "KSQL");
                    queryEntityEntry.set("sqlfiletype", "preinsdata");
                    // The SQL text is stored under <app number>/preinsdata/, and only the returned
                    // relative path is kept.
                    String presetPath = iFilePackageDomainService.getPresetPath(metaPreInsDataSb.toString(),
                            entityType.getBizAppNumber() + PRE_INS_DATA_PATH + sqlName);
                    queryEntityEntry.set("urlpath", contextUrl + presetPath);
                    queryEntityEntryCollection.add(queryEntityEntry);
                }
            } else {
                LOG.warn("has no data to export,number:{}",dataBo.getNumber());
            }
        }
        return queryEntityEntryCollection;
    }

    /**
     * 从PresetDataResultBo中生成预制数据
     * */
    private StringBuilder getPresetDataSql(PresetDataResultBo dataBo) {
        // Splits the recorded ids by data type. DELETE ids go to rollback text and every other
        // type goes to insert text, with the insert text placed first in the result.
        StringBuilder metaPreInsDataSb = new StringBuilder();
        List<Object> addAndEditIdList = new ArrayList<>(10);
        List<Object> deleteIdList = new ArrayList<>(10);
        // 1、分离删除的数据和编辑或新增的数据
        for (PresetDataBo bo : dataBo.getIdList()) {
            if (DataTypeEnum.DELETE.getCode().equals(bo.getDataType())) {
                deleteIdList.add(bo.getId());
            } else {
                addAndEditIdList.add(bo.getId());
            }
        }
        // 2、生成预制数据Sql
        String number = dataBo.getNumber();
        buildSql(addAndEditIdList, number, false, metaPreInsDataSb);
        buildSql(deleteIdList, number, true, metaPreInsDataSb);
        return metaPreInsDataSb;
    }

    /**
     * Appends script text for idList in batches of 10000 ids. For example, 25000 ids give size 3,
     * with batches 0-9999, 10000-19999 and 20000-24999. An empty list appends nothing.
     */
    private void buildSql(List<Object> idList, String number, boolean isDelete, StringBuilder metaPreInsDataSb) {
        if (CollectionUtils.isNotEmpty(idList)) {
            // 按每批10000条分批生成
            int total = idList.size();
            int size = (total + 9999) / 10000;
            MainEntityType entityType = MetadataUtils.getMainEntityType(number);
            for (int i = 0; i < size; i++) {
                int startIndex = i * 10000;
                int nextIndex = i * 10000 + 10000;
                int endIndex = nextIndex > total ? total : nextIndex;
                List<Object> subList = idList.subList(startIndex, endIndex);
                // Ids are written bare when the primary key type is long and quoted otherwise; for
                // example, ids a and b become fid in ('a','b').
                String simpleName = entityType.getPrimaryKey().getPropertyType().getSimpleName();
                StringBuilder sqlSb = new StringBuilder();
                if ("long".equals(simpleName)) {
                    sqlSb.append(Q_FILTER_STRING).append(Joiner.on(',').join(subList)).append(')');
                } else {
                    sqlSb.append(Q_FILTER_STRING).append("'").append(Joiner.on(',').join(subList).replace(",", "','")).append("'").append(')');
                }
                // The filter goes to the preset-data service, which returns rollback text for
                // deletions and data text for the rest.
                if (isDelete) {
                    metaPreInsDataSb.append(metaDataPresetDataDomainService.getPresetDataRollbackString(number, sqlSb.toString()));
                } else {
                    metaPreInsDataSb.append(metaDataPresetDataDomainService.getPresetDataString(number, sqlSb.toString()));
                }
            }
        }
    }

    /**
     * 获取文件名称
     * @return 文件名称，重复时追加序号
     */
    private String getFileName(String number, Map<String, Integer> indexMap) {
        // The first call for a name returns it unchanged and stores a start count. Each later call
        // returns name_<stored count> and increments the count; for example, a stored 3 returns
        // abc_3 and stores 4.
        Integer index = indexMap.get(number);
        if (index != null) {
            StringBuilder stringBuilder = new StringBuilder();
            indexMap.put(number,ConvertUtils.toInt(index) + 1);
            return stringBuilder
                    .append(number)
                    .append('_')
                    .append(index)
                    .toString();
        } else {
            indexMap.put(number,ConvertUtils.toInt(index) + 1);
            return number;
        }
    }

    /**
     * Parameters for the platform app-pack form in the devportal app. Its form config is loaded
     * from cache so the caller can create and initialize the view directly.
     */
    private FormShowParameter buildMadeAppPackInfo(String bizAppId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bos_devp_madeapppack_inh1");
        parameter.setAppId("devportal");
        parameter.setCustomParam("bizappid", bizAppId);
        FormConfig config = FormMetadataCache.getFormConfig(parameter.getFormId());
        parameter.setFormConfig(config);
        return parameter;
    }

    /**
     * Keeps one entry per entity number, the last one seen, with the order taken from the map
     * rather than the input. Null or empty input is returned as is.
     */
    private List<MetadataDataResultBo> distinctMetaData(List<MetadataDataResultBo> metaList) {
        if (CollectionUtils.isNotEmpty(metaList)) {
            Map<String, MetadataDataResultBo> map = metaList.stream()
                    .collect(Collectors.toMap(MetadataDataResultBo::getNumber, kk -> kk, (v1, v2) -> v2));
            return new ArrayList<>(map.values());
        }
        return metaList;
    }

    /**
     * Loads the selected records and appends their parsed results to the caller's lists. Records
     * not flagged lastestversion are converted by DataResultBo.upgradeResult first, then saved
     * back in one batch after the loop.
     */
    private void getJsonInfoByRecords(List<Object> ids, List<MetadataDataResultBo> metaList,
                                      List<PresetDataResultBo> dataList) {
        DynamicObject[] records = iBizModelRecordEntityService
                .query(QUERY_FIELD, new QFilter("id", "in", ids).toArray());
        List<DynamicObject> waitUpdateRecords = new ArrayList<>(10);
        for (DynamicObject record : records) {
            if (!record.getBoolean("lastestversion")) {
                // 处理老数据
                DataResultBo.upgradeResult(record);
                waitUpdateRecords.add(record);
            }
            String result = record.getString("result");
            if (!HRStringUtils.isEmpty(result)) {
                // Preset data is filtered to the TECH operate type, while metadata entries are
                // taken unfiltered.
                List<PresetDataResultBo> dataResultBoList = DataResultBo.analysisJsonToData(result);
                // 只导出技术类操作的数据
                dataResultBoList = dataResultBoList.stream()
                        .filter(bo -> OperateTypeEnum.TECH.getCode().equals(bo.getOperateType()))
                        .collect(Collectors.toList());
                dataList.addAll(dataResultBoList);
                metaList.addAll(DataResultBo.analysisJsonToMeta(result));
            }
        }
        if (CollectionUtils.isNotEmpty(waitUpdateRecords)) {
            iBizModelRecordEntityService.save(waitUpdateRecords.toArray(new DynamicObject[0]));
        }
    }

    @Override
    public List<Object> getBizModelRecordIdsByIds(List<Object> ids) {
        // Maps publish record ids to record ids. Publish rows give logic entity ids through their
        // multi-select logicentity field, and the distinct ids of records whose bizmodel is one of
        // them are returned. No publish rows gives an empty list.
        List<Object> bizModelRecordIdList = new ArrayList<>(10);
        DynamicObject[] modelPublishObjects = iBizModelPublishEntityService.query("logicentity",
                new QFilter[] {new QFilter("id", "in", ids)});
        if (ArrayUtils.isEmpty(modelPublishObjects)){
            return bizModelRecordIdList;
        }
        Set<Object> logicEntityIdSet = new HashSet<>(16);
        for (DynamicObject modelPublishObject : modelPublishObjects) {
            MulBasedataDynamicObjectCollection logicEntityColl = (MulBasedataDynamicObjectCollection) modelPublishObject.get("logicentity");
            if (CollectionUtils.isNotEmpty(logicEntityColl)){
                // fbasedataid.id is the id of the referenced logic entity inside each multi-select
                // row.
                logicEntityIdSet.addAll(logicEntityColl.stream().map(dy -> dy.get("fbasedataid.id")).collect(Collectors.toList()));
            }
        }
        QFilter bizModelIdFilter = new QFilter("bizmodel", "in", logicEntityIdSet);
        DynamicObject[] bizModelRecordObjects = iBizModelRecordEntityService.query("id",new QFilter[] {bizModelIdFilter});
        if (bizModelRecordObjects != null && bizModelRecordObjects.length != 0){
            return Arrays.stream(bizModelRecordObjects).map(dyc ->dyc.get("id")).distinct().collect(Collectors.toList());
        }
        return bizModelRecordIdList;
    }

    @Override
    public boolean downloadRollbackStrByIds(List<Object> ids, IFormView view) {
        List<MetadataDataResultBo> metaList = new ArrayList<>(10);
        List<PresetDataResultBo> dataList = new ArrayList<>(10);
        // Uses the same record parsing as the package download, so only TECH preset data comes
        // from the records; the model's own configuration rows are added next.
        getJsonInfoByRecords(ids, metaList, dataList);
        // 数据不止包括配置表信息，还得包括业务模型记录表
        dataList.add(new PresetDataResultBo("hrbm_bizmodelrecord", ids));
        // 业务模型处理
        handleBizModelNeedDeleteData(ids, dataList);
        if (CollectionUtils.isEmpty(dataList) && CollectionUtils.isEmpty(metaList)) {
            view.showTipNotification(BizModelMsgEnum.NO_FILE_DOWNLOAD.get());
            return true;
        }
        // 删除元数据
        List<MetadataDataResultBo> dealMetaList = distinctMetaData(metaList);
        List<String> entityNumberList = dealMetaList.stream().map(MetadataDataResultBo::getNumber).distinct()
                .collect(Collectors.toList());
        // Form metadata rows give each recorded form's id, number and app id. The app ids are then
        // resolved to app numbers, which name the rollback folders and files.
        DynamicObject[] metas = iMetadataDomainService
                .getBosFormMetaByEntityNumbers(entityNumberList.stream().collect(Collectors.toList()));
        Set<String> bizAppIds =
                Arrays.stream(metas).map(it -> it.getString("bizappid")).collect(Collectors.toSet());
        DynamicObject[] bizApps = iMetadataDomainService.getBosFormBizAppNumberByBizAppIds(bizAppIds);
        Map<String, String> bizAppMap =
                Arrays.stream(bizApps).collect(Collectors.toMap(it -> it.getString("id"), it -> it.getString("number")));
        List<String> rollbackPathList = new ArrayList<>(10);
        Map<String, List<String>> bizAppAndSqlResultMap = Maps.newHashMapWithExpectedSize(bizAppIds.size());
        // Each form gets a metadata delete block with its own header, and the blocks are grouped
        // by app number so that each app gets one file.
        Arrays.stream(metas).forEach(it -> {
            String metaRollbackContentString =
                    metaDataPresetDataDomainService.getMetaRollbackContentString(it.getString("number"), it.getString("id"));
            String tableStr = new StringBuilder().append("t_").append(it.getString("number")).append(META_DATA_SUFFIX)
                    .append(ROLLBACK_NAME_SUFFIX).append(SUFFIX_SQL).toString();
            List<String> sqlResultList =
                    bizAppAndSqlResultMap.computeIfAbsent(bizAppMap.get(it.getString("bizappid")), k -> new ArrayList<>());
            sqlResultList.add(sqlResultStr(tableStr, metaRollbackContentString));
        });
        // 生成元数据回滚文件
        for (Map.Entry<String, List<String>> rollbackSqlMap : bizAppAndSqlResultMap.entrySet()) {
            List<String> sqlList = rollbackSqlMap.getValue();
            // One file per app, at <app>/metadata/<app>_metadata_delete.sql; every created path is
            // collected for the zip.
            rollbackPathList.add(iFilePackageDomainService.createFileByString(sqlResultStr(sqlList),
                    new StringBuilder().append(rollbackSqlMap.getKey()).append(META_DATA_PATH).append(rollbackSqlMap.getKey()).append(META_DATA_SUFFIX)
                            .append(ROLLBACK_NAME_SUFFIX).append(SUFFIX_SQL).toString()));
        }
        Map<String, Integer> indexMap = new HashMap<>(16);
        Map<String, List<String>> bizAppAndDataResultMap = Maps.newHashMapWithExpectedSize(dataList.size());
        // 删除预制数据
        dataList.forEach(it -> {
            // For each entity, ids whose data type is EDIT are left out of the delete filter. An
            // entity with no other ids produces no block.
            MainEntityType entityType = MetadataServiceHelper.getDataEntityType(it.getNumber());
            StringBuilder sb = new StringBuilder();
            List<Object> waitDeleteIdList =
                    it.getIdList().stream().filter(bo -> !DataTypeEnum.EDIT.getCode().equals(bo.getDataType()))
                            .map(PresetDataBo::getId).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(waitDeleteIdList)) {
                return;
            }
            // As in buildSql, ids are written bare when the primary key type is long and quoted
            // otherwise.
            if ("long".equals(entityType.getPrimaryKey().getPropertyType().getSimpleName())) {
                sb.append(Q_FILTER_STRING).append(Joiner.on(',').join(waitDeleteIdList)).append(')');
            } else {
                sb.append(Q_FILTER_STRING).append("'").append(Joiner.on("','").join(waitDeleteIdList)).append("'").append(')');
            }
            String metaPreInsDataString = "";
            // 存在子单据
            List<PresetDataResultBo> subDataList = it.getSubDataList();
            // When entry-level results exist, only matching entry rows are targeted, using one
            // filter per entry from buildEntryFilter; otherwise whole rows matching the fid filter
            // are rolled back.
            if (CollectionUtils.isNotEmpty(it.getSubDataList())) {
                // 构建子单据过滤条件
                Map<String, String> entryQFilter = buildEntryFilter(entityType, subDataList);
                metaPreInsDataString = metaDataPresetDataDomainService.getPresetDataRollbackStringOnlyEntry(it.getNumber(),
                        sb.toString(), entryQFilter);
            } else {
                metaPreInsDataString = metaDataPresetDataDomainService.getPresetDataRollbackString(it.getNumber(), sb.toString());
            }
            // getFileName keeps block headers distinct when an entity number occurs more than
            // once, e.g. t_abc_preinsdata_delete.sql and then t_abc_<n>_preinsdata_delete.sql.
            String tableStr = new StringBuilder().append("t_").append(getFileName(it.getNumber(), indexMap)).append(PRE_DATA_SUFFIX)
                    .append(ROLLBACK_NAME_SUFFIX).append(SUFFIX_SQL).toString();
            // Blocks are grouped by the entity's app number, which gives one preinsdata rollback
            // file per app.
            List<String> sqlResultList = bizAppAndDataResultMap.computeIfAbsent(entityType.getBizAppNumber(), k -> new ArrayList<>());
            sqlResultList.add(sqlResultStr(tableStr, metaPreInsDataString));
        });
        // 生成预制数据回滚文件
        for (Map.Entry<String, List<String>> rollbackDataMap : bizAppAndDataResultMap.entrySet()) {
            List<String> sqlList = rollbackDataMap.getValue();
            rollbackPathList.add(iFilePackageDomainService.createFileByString(sqlResultStr(sqlList),
                    new StringBuilder().append(rollbackDataMap.getKey()).append(PRE_INS_DATA_PATH).append(rollbackDataMap.getKey())
                            .append(PRE_DATA_SUFFIX).append(ROLLBACK_NAME_SUFFIX).append(SUFFIX_SQL).toString()));
        }
        // 打压缩包
        String fileName = CANCEL_SCRIPT + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + SUFFIX_ZIP;
        // The zip is named cancel_script plus a second-precision timestamp; compress receives the
        // caller's view, and its result is returned.
        return iFilePackageDomainService.compress(rollbackPathList, fileName, view);
    }

    @Override
    public void deleteByBizModelId(Long bizModelId) {
        // Only the record of base data type hrbm_logicentity for this model is used, and only the
        // first row if several match.
        QFilter qFilter = new QFilter("basedatatype", "=", "hrbm_logicentity");
        qFilter.and("bizmodel", "=", bizModelId);
        List<DynamicObject> list = iBizModelRecordEntityService.queryOriginalList("result", qFilter.toArray());
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String result = list.get(0).getString("result");
        List<PresetDataResultBo> dataList = DataResultBo.analysisJsonToData(result);
        List<MetadataDataResultBo> metaList = DataResultBo.analysisJsonToMeta(result);
        // Preset data is removed before the metadata it belongs to.
        deletePresetData(dataList);
        deleteMetadataData(metaList);
    }

    private void deleteMetadataData(List<MetadataDataResultBo> metaList) {
        if (CollectionUtils.isEmpty(metaList)) {
            return;
        }
        LOG.info("deleteMetadataData start");
        for (MetadataDataResultBo data : metaList) {
            // Deletes each recorded entity's metadata by number, one call per entry, logging after
            // each.
            iMetadataDomainService.deleteMetadata(data.getNumber(), false);
            LOG.info("deleteMetadataData delete DynamicObject:{} end", data.getNumber());
        }
    }

    /**
     * Skips entries with an empty entity number or id list. Without entry-level results it deletes
     * whole rows; otherwise it loads the rows, removes only the listed entry rows and saves the
     * rows back.
     */
    private void deletePresetData(List<PresetDataResultBo> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        LOG.info("deletePresetData start");
        for (PresetDataResultBo data : dataList) {
            String number = data.getNumber();
            List<Object> ids = data.getIdOnlyList();
            if (HRStringUtils.isEmpty(number) || CollectionUtils.isEmpty(ids)) {
                continue;
            }
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(number);
            // 无子单据时删除整单，否则只删除分录数据
            List<PresetDataResultBo> subDataList = data.getSubDataList();
            if (CollectionUtils.isEmpty(subDataList)) {
                hrBaseServiceHelper.delete(ids.toArray(new Object[0]));
                continue;
            }
            DynamicObjectType type = EntityMetadataCache.getDataEntityType(number);
            DataEntityPropertyCollection props = type.getProperties();
            Set<String> finalProp = new HashSet<>(subDataList.size());
            // Only sub-result numbers that name an entry property of the entity are used; other
            // names are ignored, and with none left the entity is skipped.
            Set<String> propSelect = subDataList.stream().map(PresetDataResultBo::getNumber).collect(Collectors.toSet());
            for (IDataEntityProperty property : props) {
                if (propSelect.contains(property.getName()) && property instanceof EntryProp) {
                    finalProp.add(property.getName());
                }
            }
            if (CollectionUtils.isEmpty(finalProp)) {
                continue;
            }
            DynamicObject[] dataEntities = hrBaseServiceHelper.loadDynamicObjectArray(ids.toArray(new Object[0]));
            // Sub-results are grouped by entry name, since several may refer to the same entry.
            Map<String, List<PresetDataResultBo>> subDataMap =
                    subDataList.stream().collect(Collectors.groupingBy(PresetDataResultBo::getNumber));
            for (DynamicObject dataEntity : dataEntities) {
                finalProp.forEach(prop -> removeEntryPropData(prop, subDataMap, dataEntity));
            }
            hrBaseServiceHelper.save(dataEntities);
        }
    }

    /**
     * Collects all ids recorded for this entry and removes the entry rows whose id matches. Both
     * sides are compared as strings, so numeric and text ids still match.
     */
    private void removeEntryPropData(String prop, Map<String, List<PresetDataResultBo>> subDataMap, DynamicObject dataEntity) {
        List<PresetDataResultBo> subList = subDataMap.get(prop);
        if (CollectionUtils.isEmpty(subList)) {
            return;
        }
        List<Object> subData = Lists.newArrayListWithCapacity(10);
        subList.forEach(sub -> {
            if (!CollectionUtils.isEmpty(sub.getIdOnlyList())) {
                subData.addAll(sub.getIdOnlyList());
            }
        });
        DynamicObjectCollection collectionData = dataEntity.getDynamicObjectCollection(prop);
        if (CollectionUtils.isEmpty(subData) || CollectionUtils.isEmpty(collectionData)) {
            return;
        }
        Set<String> subDataVal = subData.stream().map(String::valueOf).collect(Collectors.toSet());
        collectionData.removeIf(dy -> subDataVal.contains(dy.getString("id")));
    }

    /**
     * 将删除业务模型的数据，放到回滚处理中
     */
    private void handleBizModelNeedDeleteData(List<Object> ids, List<PresetDataResultBo> dataList) {
        // Finds the logic entities behind the selected records and splits them by whether their
        // isv equals the current ISV id.
        DynamicObject[] recordsArr = iBizModelRecordEntityService
                .query(QUERY_FIELD, new QFilter("id", "in", ids).toArray());
        List<Object> logicEntityIdList = Arrays.stream(recordsArr).map(record -> record.getDynamicObject("bizmodel"))
                .filter(Objects::nonNull).map(bizmodel -> bizmodel.get("id")).collect(Collectors.toList());
        DynamicObject[] logicEntityArr = logicEntityEntityService.query("id,isv",
                new QFilter("id", "in", logicEntityIdList).toArray());
        List<Object> isvList = Lists.newArrayListWithCapacity(10);
        List<Object> notCurIsvList = Lists.newArrayListWithCapacity(10);
        String curIsv = ISVService.getISVInfo().getId();
        Arrays.stream(logicEntityArr).forEach(logic -> {
            Object id = logic.get("id");
            if (HRStringUtils.equals(logic.getString("isv"), curIsv)) {
                isvList.add(id);
            } else {
                notCurIsvList.add(id);
            }
        });
        // Entities of the current ISV are rolled back with their relations, properties and
        // property relations. For the other entities, only properties tagged with the current ISV,
        // and their relations, are added.
        handlePropNeedDeleteData(dataList, isvList, true);
        handlePropNeedDeleteData(dataList, notCurIsvList, false);
        // 处理业务模型-案例管理数据 bizmodel
        DynamicObject[] result = extCaseManageEntityService.query("id", new QFilter("bizmodel","in", logicEntityIdList).toArray());
        List<Object> extCaseManageEntityIdList = Arrays.stream(result).map(rel -> rel.get("id")).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(extCaseManageEntityIdList)) {
            dataList.add(new PresetDataResultBo("hrbm_extcasemanage", extCaseManageEntityIdList));
        }
    }

    /**
     * Appends hrbm_* id lists to dataList for rollback. isCurIsv decides whether the logic
     * entities and their relations are included, or whether the property query is narrowed to the
     * current ISV instead.
     */
    private void handlePropNeedDeleteData(List<PresetDataResultBo> dataList, List<Object> logicEntityIdList, boolean isCurIsv) {
        QFilter logicEntityIdFilter = new QFilter("logicentity", "in", logicEntityIdList);
        if (isCurIsv) {
            if (CollectionUtils.isNotEmpty(logicEntityIdList)) {
                dataList.add(new PresetDataResultBo("hrbm_logicentity", logicEntityIdList));
            }
            // 处理逻辑实体关联
            DynamicObject[] logicEntityRelArr = logicEntityRelEntityService.query("id",
                    new QFilter("logicentity", "in", logicEntityIdList).toArray());
            List<Object> logicEntityRelIdList = Arrays.stream(logicEntityRelArr).map(rel -> rel.get("id"))
                    .collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(logicEntityRelIdList)) {
                dataList.add(new PresetDataResultBo("hrbm_logicentityrel", logicEntityRelIdList));
            }
        } else {
            logicEntityIdFilter.and(new QFilter("isv", "=", ISVService.getISVInfo().getId()));
        }
        // 处理业务模型属性
        DynamicObject[] propIdArr = propEntityService.query("id", logicEntityIdFilter.and(QFilterConstants.Q_ENABLE).toArray());
        List<Object> propIdList = Arrays.stream(propIdArr).map(rel -> rel.get("id")).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(propIdList)) {
            dataList.add(new PresetDataResultBo("hrbm_prop", propIdList));
        }
        // 处理业务模型属性关联
        DynamicObject[] propRelIdArr = propRelPropService.query("id",
                new QFilter("sourceprop", "in", propIdList).toArray());
        List<Object> propRelIdList = Arrays.stream(propRelIdArr).map(rel -> rel.get("id")).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(propRelIdList)) {
            dataList.add(new PresetDataResultBo("hrbm_proprel", propRelIdList));
        }
    }

    /**
     * Puts a dashed header line naming the file in front of one script, so several scripts can
     * share one output file and stay distinguishable.
     */
    private String sqlResultStr(String tableStr, String rollbackContentString) {
        StringBuilder stringBuilder = new StringBuilder("--------------------------------------------- ");
        stringBuilder.append(tableStr);
        stringBuilder.append(" ---------------------------------------------").append("\n");
        stringBuilder.append(rollbackContentString);
        return stringBuilder.toString();
    }

    /**
     * Concatenates the blocks in list order with no separator, since each block already starts
     * with its header.
     */
    private String sqlResultStr(List<String> sqlList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String sqlResult : sqlList) {
            stringBuilder.append(sqlResult);
        }
        return stringBuilder.toString();
    }

    /**
     * Builds per-entry filters keyed by entry name from the entry's primary-key alias and its
     * non-EDIT ids; for example, alias fentryid with ids 5 and 6 gives fentryid in (5,6). Names
     * that are not entry properties get no filter.
     */
    private Map<String, String> buildEntryFilter(MainEntityType entityType, List<PresetDataResultBo> subDataList) {
        Map<String, String> filters = new HashMap<>(subDataList.size());
        for (PresetDataResultBo bo : subDataList) {
            String entryNumber = bo.getNumber();
            DynamicProperty type = entityType.getProperty(entryNumber);
            if (type instanceof EntryProp) {
                EntryProp entryType = (EntryProp)type;
                String entryId = entryType.getDynamicCollectionItemPropertyType().getPrimaryKey().getAlias();
                StringBuilder sb = new StringBuilder();
                List<Object> waitDeleteIdList = bo.getIdList().stream().filter(item -> !DataTypeEnum.EDIT.getCode().equals(item.getDataType()))
                        .map(PresetDataBo::getId).collect(Collectors.toList());
                sb.append(entryId).append(ENTRY_Q_FILTER_STRING).append(Joiner.on(',').join(waitDeleteIdList)).append(')');
                filters.put(entryNumber, sb.toString());
            }
        }
        return filters;
    }

}
