/*
 * Implements the logic-entity domain operations on top of entity services obtained from
 * ServiceFactory. It reads logic-entity records filtered by bizobj, pid, number, template or app,
 * and it creates a logic entity together with its metadata relation row. It also works out
 * numbering parts: the display index, the isv_appId_ prefix and a four-digit serial. Most reads
 * keep only rows whose enable is 1, and several also require deleted to be 0. applyMaxIndex
 * serialises serial allocation per isv and app through a distributed lock and a fresh transaction.
 * The export helpers insert custom columns into an ExportHeaderWriterFormat and shift its child
 * headers to match.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.entity.MainEntityType;
import kd.bos.id.ID;
import kd.bos.isv.ISVService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.ISVServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.baseconfig.INumberMaxIndexDomainService;
import kd.hdtc.hrbm.business.domain.model.IBizObjDomainService;
import kd.hdtc.hrbm.business.domain.model.ILogicEntityDomainService;
import kd.hdtc.hrbm.business.domain.model.bo.ILogicEntityNumberGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentity.NormalLogicEntityNumberGenerateBo;
import kd.hdtc.hrbm.business.domain.model.entity.ICloudEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityRelEntityService;
import kd.hdtc.hrbm.business.domain.model.factory.LogicEntityNumberGenerateBoFactory;
import kd.hdtc.hrbm.common.constant.HRBMAppConstants;
import kd.hdtc.hrbm.common.constant.hr.HrTimeLineConfigConstants;
import kd.hdtc.hrbm.common.enums.CloudAppMappingEnum;
import kd.hdtc.hrbm.common.exception.HRBMBizException;
import kd.hdtc.hrbm.common.msgEnum.BizModelMsgEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;
import kd.hdtc.hrdbs.common.pojo.metadata.TimeLineConfigParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.common.util.ObjectUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;

/**
 * 逻辑实体domain 接口实现类
 */
public class LogicEntityDomainServiceImpl implements ILogicEntityDomainService {

    private static final Log LOG = LogFactory.getLog(LogicEntityDomainServiceImpl.class);

    private static final String EXT = "ext";

    private static final String HSPM_APP_ID = "1WXBPN7+OHJZ";

    /**
     * Column list shared by getLogicEntityInfoById, getLogicEntityInfoByIdList and
     * getValidLogicEntityInfoById, so adding a column here widens all three reads.
     */
    private static final String SELECT_COLS = "id,number,name,bizobj,template,bizunit,cusstatus,description,"
            + "isv,pid,pid.number,pid.extmetanum,mainentity,changetitle,maintitle,location,entryentity,sublogicentity,extmetanum,menulocal,pubmenulocal,mulline,timeline,enable,template,controlentity";

    /**
     * Collaborating services are fetched once per instance from ServiceFactory;
     * logicEntityEntityService backs almost every query and save in this class.
     */
    ILogicEntityEntityService logicEntityEntityService = ServiceFactory.getService(ILogicEntityEntityService.class);

    ILogicEntityRelEntityService logicEntityRelEntityService =
            ServiceFactory.getService(ILogicEntityRelEntityService.class);

    ICloudEntityService cloudEntityService = ServiceFactory.getService(ICloudEntityService.class);

    IBizObjDomainService bizObjDomainService = ServiceFactory.getService(IBizObjDomainService.class);

    INumberMaxIndexDomainService maxIndexDomainService = ServiceFactory.getService(INumberMaxIndexDomainService.class);

    /**
     * Builds the filters for choosing metadata to add to a logic entity: form models of the
     * current ISV in extension apps of the logic entity's business object, minus any metadata
     * already related to an enabled logic entity of a qualifying business object in the same app.
     * Returns null when the logic entity id matches no row; otherwise the first three filters are
     * always present.
     */
    @Override
    public List<QFilter> getAddEntityMetadataF7QFilter(Long logicEntityId) {
        DynamicObject logicEntity = logicEntityEntityService.query("id,bizobj.app.id,bizobj.number", logicEntityId);
        if (logicEntity == null) {
            return null;
        }
        // The app id drives the exclusion step below, while the platform app id of the business
        // object's form metadata drives the extension-app filter.
        long appId = logicEntity.getLong("bizobj.app.id");
        String bizObjNumber = logicEntity.getString("bizobj.number");
        FormMetadata formMetadata = MetadataUtils.getFormMetadataByNumber(bizObjNumber);
        Set<String> platAppIdSet = Sets.newHashSet(formMetadata.getBizappId());
        // 根据appid集合获取扩展应用appID集合
        Set<String> extAppIdSet =
                kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils.getExtAppInfoByAppIds(platAppIdSet);

        List<QFilter> qFilterList = Lists.newArrayListWithExpectedSize(10);
        qFilterList.add(new QFilter("bizappid", "in", extAppIdSet));
        qFilterList.add(new QFilter("bizappid.isv", "=", ISVService.getISVInfo().getId()));
        qFilterList.add(new QFilter("modeltype", "=", "BaseFormModel"));
        // 过滤掉已被逻辑实体关联的元数据
        // 1、查询出当前应用下所有的业务对象
        List<DynamicObject> bizObjList = this.bizObjDomainService.getBizObjInfoByAppId(appId);
        // 2、查询1中类型符合的业务对象下所有逻辑实体
        Set<Long> bizObjIdSet = bizObjList.stream()
                .filter(biz -> HRBMAppConstants.BIZOBJ_TYPE_SET.contains(biz.getString("type")))
                .map(biz -> biz.getLong("id"))
                .collect(Collectors.toSet());
        // Only bizobj types in BIZOBJ_TYPE_SET contribute logic entities, so metadata used only by
        // other business object types stays selectable.
        List<DynamicObject> logicEntityList = getLogicEntityByBizObjIdSet(bizObjIdSet);
        // 3、查询2中逻辑实体所有关联的元数据编码
        Set<Long> logicEntityIdSet =
                logicEntityList.stream().map(logic -> logic.getLong("id")).collect(Collectors.toSet());
        DynamicObject[] logicRelMetaNumArr =
                this.logicEntityRelEntityService.query("metadatanum", new QFilter("logicentity", "in", logicEntityIdSet).toArray());
        // With no related metadata the exclusion filter is left out, rather than added with an
        // empty set.
        if (ObjectUtils.isEmpty(logicRelMetaNumArr)) {
            return qFilterList;
        }
        // 4、当前逻辑实体下的元数据数据移除3中元数据
        Set<String> metaDataNumSet = Arrays.stream(logicRelMetaNumArr)
                .map(logic -> logic.getString("metadatanum"))
                .collect(Collectors.toSet());
        // Compares metadata number with the related metadatanum values collected above.
        qFilterList.add(new QFilter("number", "not in", metaDataNumSet));
        return qFilterList;
    }

    /**
     * 构造并保存逻辑实体及其关联的元数据
     */
    @Override
    public DynamicObject structLogicEntityAndRel(String entityNumber, String curMainEntity, MainEntityType mainEntityType,
                                                 String curNodeId) {
        // The id is generated before saving so the relation row below can point to the new logic
        // entity without reading it back; the entity is saved first, then its relation.
        long currUserId = RequestContext.get().getCurrUserId();
        DynamicObject logicEntity = this.logicEntityEntityService.generateEmptyDynamicObject();
        long logicEntityId = ID.genLongId();
        logicEntity.set("id", logicEntityId);
        logicEntity.set("name", mainEntityType.getDisplayName());
        logicEntity.set("number", mainEntityType.getName());
        logicEntity.set("pid", ConvertUtils.toLong(curMainEntity));
        logicEntity.set("bizobj", ConvertUtils.toLong(curNodeId));
        // New records get type 10, cusstatus 1, enable 1 and status C; the index comes from
        // getLogicEntityIndex for the same business object, and controlentity from the base-data
        // control check of the given entity number.
        logicEntity.set("type", "10");
        logicEntity.set("isv", ISVService.getISVInfo().getId());
        logicEntity.set("index", getLogicEntityIndex(ConvertUtils.toLong(curNodeId)));
        logicEntity.set("controlentity", BaseDataServiceHelper.checkBaseDataCtrl(entityNumber));
        logicEntity.set("cusstatus", "1");
        logicEntity.set("creator", currUserId);
        logicEntity.set("enable", "1");
        logicEntity.set("status", "C");
        this.logicEntityEntityService.save(logicEntity);

        // The relation row copies the main entity type's name, display name and alias, so its
        // metadatanum equals the logic entity's number.
        DynamicObject logicEntityRel = this.logicEntityRelEntityService.generateEmptyDynamicObject();
        logicEntityRel.set("logicentity", logicEntityId);
        logicEntityRel.set("metadatanum", mainEntityType.getName());
        logicEntityRel.set("metadataname", mainEntityType.getDisplayName());
        logicEntityRel.set("table", mainEntityType.getAlias());
        logicEntityRel.set("creator", currUserId);
        this.logicEntityRelEntityService.save(logicEntityRel);
        return logicEntity;
    }

    /**
     * 通过业务对象标识获取到根实体数据
     */
    @Override
    public DynamicObject[] getRootLogicEntityByBizObjId(final long id) {
        // Only undeleted, enabled, root logic entities of the given business object are returned;
        // an empty query result becomes an empty array, not null.
        final QFilter deleteQFilter = new QFilter("deleted", "=", "0");
        final QFilter bizObjQFilter = new QFilter("bizobj", "=", id);
        final QFilter rootQFilter = new QFilter("rootentity", "=", Boolean.TRUE);
        final QFilter enableFilter = new QFilter("enable", "=", "1");
        final DynamicObject[] result = this.logicEntityEntityService.query(
                "id,name,number,type,index,mulline,isv,cusstatus,description,mainentity,pid,cusstatus,bizrule,mainentity",
                deleteQFilter.and(bizObjQFilter).and(rootQFilter).and(enableFilter).toArray());
        if (ObjectUtils.isEmpty(result)) {
            return new DynamicObject[0];
        }
        return result;
    }

    /**
     * 通过业务对象标识获取到类型为10或30的逻辑实体
     */
    @Override
    public DynamicObject[] getLogicEntityByBizObjId(final Set<Long> idSet) {
        final QFilter deleteQFilter = new QFilter("deleted", "=", "0");
        final QFilter bizObjQFilter = new QFilter("bizobj", "in", idSet);
        // Type is matched by substring, so any type value containing 10 or 30 qualifies, not just
        // those exact codes.
        final QFilter typeQFilter = new QFilter("type", "like", "%10%").or(new QFilter("type", "like", "%30%"));
        final QFilter enableFilter = new QFilter("enable", "=", "1");
        final DynamicObject[] result = this.logicEntityEntityService.query(
                "id,name,number,type,index,mulline,isv,cusstatus,description,mainentity,pid,cusstatus,bizrule,mainentity,bizobj",
                deleteQFilter.and(bizObjQFilter).and(typeQFilter).and(enableFilter).toArray());
        if (HRArrayUtils.isEmpty(result)) {
            return new DynamicObject[0];
        }
        return result;
    }

    /**
     * Returns only ids of undeleted, enabled logic entities whose bizobj is in the set; an empty
     * result becomes a new ArrayList, which getAddEntityMetadataF7QFilter streams directly.
     */
    @Override
    public List<DynamicObject> getLogicEntityByBizObjIdSet(Set<Long> idSet) {
        final QFilter deleteQFilter = new QFilter("deleted", "=", "0");
        final QFilter bizObjQFilter = new QFilter("bizobj", "in", idSet);
        final QFilter enableFilter = new QFilter("enable", "=", "1");
        final DynamicObject[] result =
                this.logicEntityEntityService.query("id", deleteQFilter.and(bizObjQFilter).and(enableFilter).toArray());
        if (ObjectUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        return ConvertUtils.toList(result);
    }

    /**
     * Reads by primary key with no enable filter, so disabled logic entities are also returned;
     * the id is converted to Long first.
     */
    @Override
    public DynamicObject getLogicEntityInfoById(Object id) {
        return this.logicEntityEntityService.query(SELECT_COLS, ConvertUtils.toLong(id));
    }

    /**
     * Unlike getLogicEntityInfoById, disabled rows are dropped; a null or empty list returns an
     * empty array without querying.
     */
    @Override
    public DynamicObject[] getLogicEntityInfoByIdList(List<Long> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            return new DynamicObject[0];
        }

        QFilter idFilter = new QFilter("id", "in", idList);
        QFilter enableFilter = new QFilter("enable", "=", "1");

        return this.logicEntityEntityService.query(SELECT_COLS, new QFilter[]{idFilter, enableFilter});
    }

    /**
     * Returns a row only if it is both enabled and has cusstatus 1; both conditions are chained
     * onto the single id filter.
     */
    @Override
    public DynamicObject getValidLogicEntityInfoById(Object id) {
        QFilter qFilter = new QFilter("id", "=", id);
        qFilter.and("enable", "=", "1");
        qFilter.and("cusstatus", "=", "1");

        return this.logicEntityEntityService.queryOne(SELECT_COLS, new QFilter[]{qFilter});
    }

    /**
     * Finds enabled logic entities under the given main logic entity, matched through pid, that
     * point to the given sub logic entity.
     */
    @Override
    public DynamicObject[] getLogicEntityBySubLogicEntity(Long mainLogicEntityId, Long subLogicEntityId) {
        QFilter mainFilter = new QFilter("pid", "=", mainLogicEntityId);
        QFilter subFilter = new QFilter("sublogicentity", "=", subLogicEntityId);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        return this.logicEntityEntityService.query("bizobj,template,cusstatus,isv,pid,changetitle,maintitle,location,sublogicentity",
                new QFilter[]{mainFilter, subFilter, enableFilter});
    }

    /**
     * Matches number exactly with no enable or deleted filter, so disabled or deleted rows with
     * the same number are included.
     */
    @Override
    public DynamicObject[] getLogicEntityInfoByNumber(String number) {
        return this.logicEntityEntityService.query("id,number,name,pid,mainentity,cusstatus",
                new QFilter("number", "=", number).toArray());
    }

    /**
     * Saves the given object as is, with no defaults filled in.
     */
    @Override
    public void saveLogicEntity(DynamicObject logicEntity) {
        this.logicEntityEntityService.save(logicEntity);
    }

    /**
     * 生成逻辑实体number的前缀
     */
    @Override
    public String getLogicEntityNumber(Long mainEntityId, String openType, Long nodeId) {
        // isv_appid_
        StringBuilder sb = new StringBuilder(ISVService.getISVInfo().getId()).append("_");

        // 获取appid
        String appId = getLogicEntityAppId(mainEntityId, openType, nodeId);
        // The result has the form isv_appId_. For example, isv abc and app id xyz give abc_xyz_.
        // When no app id is found the middle part is empty, giving abc__.
        sb.append(appId).append("_");
        return sb.toString();
    }

    private String getMaxNumber(final String isv, final String appId) {
        String suffixNumber = this.maxIndexDomainService.getMaxIndex(isv, appId);
        if (HRStringUtils.equals(suffixNumber, "0000")) { // 如果是默认值则在db中查询出来，否则继续后缀进行自增
            suffixNumber = getsuffixNumberInDb(isv, appId);
        } else {
            suffixNumber = String.format("%04d", Integer.parseInt(suffixNumber) + 1);
        }
        return suffixNumber;
    }

    private String getsuffixNumberInDb(String isv, String appId) {
        QFilter isvQFilter = new QFilter("isv", "=", isv);
        if (HRStringUtils.equals(isv, "kingdee")) { // kingdee逻辑与其他三方厂商不一致，需要再处理一下
            isvQFilter.and("number", "like", appId + "_" + EXT + "____");
        } else {
            isvQFilter.and("number", "like", new StringBuilder(isv).append("_").append(appId)
                    .append("_").append(EXT).append("%").toString()); // 需要从ext拿到最大值
        }
        QFilter enableFilter = new QFilter("enable", "=", "1");
        DynamicObject[] logicDycArr =
                this.logicEntityEntityService.query("number", isvQFilter.and(enableFilter).toArray());
        Optional<Integer> maxNumber =
                Arrays.stream(logicDycArr)
                        .map(dyc -> dyc.getString("number"))
                        .map(number -> number.substring(number.lastIndexOf(EXT) + 3))
                        .map(number -> Integer.parseInt(number))
                        .max(Comparator.comparingInt(a -> a));
        if (maxNumber.isPresent()) {
            return String.format("%04d", maxNumber.get() + 1);
        }
        return "0001";
    }

    /**
     * 获取当前逻辑实体的序号
     */
    @Override
    public Integer getLogicEntityIndex(Long bizObjId) {
        // A null business object gives 1, as does one with no enabled logic entities.
        if (ObjectUtils.isEmpty(bizObjId)) {
            return 1;
        }
        QFilter enableFilter = new QFilter("enable", "=", "1");
        DynamicObject[] logicEntityArr = this.logicEntityEntityService.query("index",
                new QFilter("bizobj", "=", bizObjId).and(enableFilter).toArray());
        if (logicEntityArr.length == 0) {
            return 1;
        }
        // Sorting descending and taking the first element yields the largest index; e.g. existing
        // indexes 3, 7 and 5 give 8.
        Optional<Integer> maxIndex =
                Arrays.stream(logicEntityArr).map(prop -> prop.getInt("index"))
                        .sorted(Comparator.comparing(Integer::intValue).reversed()).findFirst();
        // 序号不超过允许的最大值
        int index = maxIndex.get();
        // Once the largest index reaches LOGICENTITY_MAX_INDEX, every new entity gets that same
        // cap, so indexes can repeat at the top.
        if (index >= HRBMAppConstants.LOGICENTITY_MAX_INDEX) {
            return HRBMAppConstants.LOGICENTITY_MAX_INDEX;
        }
        return index + 1;
    }

    /**
     * Rebuilds the header field order as pre columns, then the existing fields, then post columns,
     * registering a varchar property for each added field. Child headers are shifted right by the
     * total number of added columns. For example, two pre columns and one post column move a child
     * starting at column 5 to column 8.
     */
    @Override
    public void handleCustomColumn(ExportHeaderWriterFormat headerWriterFormat,
                                   Map<String, String> addFieldAndFieldNameMap,
                                   Map<String, String> addPostFieldAndFieldNameMap) {
        // A new list is built and set back at the end, rather than inserting into the header's own
        // field list.
        List<String> fields = new LinkedList<>();
        int addCustomColumnCount = 0;
        // 需要将自定义字段放在前面几列
        if (CollectionUtils.isNotEmpty(addFieldAndFieldNameMap)) {
            // 设置头部
            addCustomColumn(headerWriterFormat, addFieldAndFieldNameMap, fields);
            addCustomColumnCount += addFieldAndFieldNameMap.size();
        }
        fields.addAll(headerWriterFormat.getFields());
        if (CollectionUtils.isNotEmpty(addPostFieldAndFieldNameMap)) {
            // 设置头部
            addCustomColumn(headerWriterFormat, addPostFieldAndFieldNameMap, fields);
            addCustomColumnCount += addPostFieldAndFieldNameMap.size();
        }
        headerWriterFormat.setFields(fields);
        // 如果有子header的话,那么也需要向后移
        if (CollectionUtils.isNotEmpty(headerWriterFormat.getNext())) {
            List<ExportHeaderWriterFormat> exportHeaderWriterFormatList = headerWriterFormat.getNext();
            for (ExportHeaderWriterFormat exportHeaderWriterFormat : exportHeaderWriterFormatList) {
                exportHeaderWriterFormat
                        .setStartColNumber(exportHeaderWriterFormat.getStartColNumber() + addCustomColumnCount);
            }
        }
    }

    /**
     * Returns true when another enabled logic entity with the same pid, name and business object
     * exists. A logicEntityId of 0 means a new entity, so no row is excluded. Any other value
     * excludes that row, so an entity being edited does not clash with itself.
     */
    @Override
    public boolean existsLogicEntityByPidAndName(final Long pid, final String name, final Long logicEntityId, final Long bizObjId) {
        final QFilter pidQf = new QFilter("pid", "=", pid);
        pidQf.and(new QFilter("name", "=", name));
        pidQf.and(new QFilter("bizobj", "=", bizObjId));
        if (logicEntityId != 0L) {
            pidQf.and(new QFilter("id", "!=", logicEntityId));
        }
        final QFilter enableFilter = new QFilter("enable", "=", "1");
        pidQf.and(enableFilter);
        return this.logicEntityEntityService.isExists(pidQf);
    }

    /**
     * Resolves the app id in one of two ways and returns an empty string whenever a lookup finds
     * nothing.
     */
    @Override
    public String getLogicEntityAppId(Long mainEntityId, String openType, Long nodeId) {
        String appId = "";
        // In bizmode the main logic entity's extension metadata number is checked for existence
        // before its main entity type is read. That number falls back to the entity's own number
        // when blank. Missing metadata therefore yields an empty app id.
        if (HRStringUtils.equals(openType, "bizmode")) { // 当前业务对象
            DynamicObject logicEntityInfo = getLogicEntityInfoById(mainEntityId);
            if (logicEntityInfo != null) {
                String extMetaNum = getExtMetadataNumber(logicEntityInfo);
                boolean exist = MetadataUtils.isExist(extMetaNum);
                if (exist) {
                    appId = kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils.getMainEntityType(extMetaNum)
                            .getAppId();
                }
            }
        } else { // 根据云与应用的映射获取
            // Otherwise nodeId is treated as a cloud id, and the cloud's number is mapped to an
            // app through CloudAppMappingEnum; an unmapped number leaves the app id empty.
            DynamicObject cloud =
                    this.cloudEntityService.query("id,number", nodeId);
            if (cloud != null) {
                CloudAppMappingEnum cloudAppMappingByCloud =
                        CloudAppMappingEnum.getCloudAppMappingByCloud(cloud.getString("number"));
                if (cloudAppMappingByCloud != null) {
                    appId = cloudAppMappingByCloud.getApp();
                }
            }
        }
        return appId;
    }

    /**
     * Allocates the next four-digit serial for an isv and app. tryLock does not wait, so a
     * concurrent caller holding the same key gets an occupied-number error at once. Inside a new
     * transaction the stored value is incremented and saved. For example, stored 0007 gives 0008,
     * but a suffix of 0012 wins and is saved and returned as given, without reformatting.
     */
    @Override
    public String applyMaxIndex(final String isv, final String appId, final String suffix) {
        try (final DLock dLock = DLock.create(generateLockKey(isv, appId))) {
            if (!dLock.tryLock()) {
                throw new HRBMBizException(BizModelMsgEnum.CUR_NUMBER_OCCUPATION_TIP.get());
            }
            // requiresNew keeps the read and update of the stored maximum in their own
            // transaction, closed in the finally block and independent of the caller's
            // transaction.
            final TXHandle required = TX.requiresNew();
            try {
                final String maxIndexStr = this.maxIndexDomainService.getMaxIndex(isv, appId);
                // Both the stored value and suffix must parse as integers; a parse failure falls
                // into the catch below and surfaces as the save-failure error.
                String maxIndex = String.format("%04d", Integer.parseInt(maxIndexStr) + 1);
                // 如果suffix比递增的maxIndex大，则maxIndex直接使用suffix
                if (Integer.parseInt(suffix) > Integer.parseInt(maxIndex)) {
                    maxIndex = suffix;
                }
                this.maxIndexDomainService.saveAndUpdateMaxIndex(isv, appId, maxIndex);
                return maxIndex;
            } catch (Exception ex) {
                // On failure the transaction is marked for rollback so the updated maximum is not
                // kept, and the error is logged before the generic save-failure message is thrown.
                required.markRollback();
                dLock.unlock();
                LOG.error(ex);
                // 保存失败，请稍后重试！
                throw new HRBMBizException(BizModelMsgEnum.SAVE_FAIL_TIP.get());
            } finally {
                required.close();
            }
        }
    }

    /**
     * Builds one lock key per isv and app pair, so allocations for different apps do not block
     * each other. For example, isv1 and app1 give hrbm_logicentity_number_isv1_app1.
     */
    private String generateLockKey(final String isv, final String appId) {
        final StringBuilder stringBuilder = new StringBuilder("hrbm_logicentity_number_");
        stringBuilder.append(isv).append("_").append(appId);
        return stringBuilder.toString();
    }

    /**
     * Falls back to the logic entity's own number when extmetanum is blank.
     */
    private String getExtMetadataNumber(DynamicObject logicEntityDynamicObject) {
        String extMetaNumber = logicEntityDynamicObject.getString("extmetanum");
        if (StringUtils.isBlank(extMetaNumber)) {
            extMetaNumber = logicEntityDynamicObject.getString("number");
        }
        return extMetaNumber;
    }

    private void addCustomColumn(ExportHeaderWriterFormat headerWriterFormat,
                                 Map<String, String> addFieldAndFieldNameMap, List<String> fields) {
        // Field keys are appended in the map's iteration order. Each header property is keyed by
        // the same field, overwriting any existing property with that key.
        addFieldAndFieldNameMap.forEach((field, fieldName) -> {
            // 设置FileNumberField
            fields.add(field);
            // 通过字段名称设置Property(设置头部需求字段)
            headerWriterFormat.getProperties().put(field, generateProperty(fieldName, "varchar"));
        });
    }

    /**
     * Builds the header property for a custom column: the column name serves as both display name
     * and description, with PropType explicitly null.
     */
    private Map<String, Object> generateProperty(String columnName, String inputType) {
        Map<String, Object> property = new HashMap<>(16);
        property.put("DisplayName", columnName);
        property.put("InputType", inputType);
        property.put("PropType", null);
        property.put("InputDesc", columnName);
        return property;
    }

    /**
     * Returns true only for a non-empty extCase whose generated number BO is the normal kind, and
     * even then not when isvType is 10; all other cases return false.
     */
    @Override
    public boolean checkNumberIsEnable(String extCase, String isvType) {
        if (StringUtils.isEmpty(extCase)) {
            return Boolean.FALSE;
        } else {
            LogicEntityPageSourceParam param = new LogicEntityPageSourceParam(extCase);
            ILogicEntityNumberGenerateBo logicEntityNumberGenerateBo = LogicEntityNumberGenerateBoFactory.generate(param);
            if (logicEntityNumberGenerateBo instanceof NormalLogicEntityNumberGenerateBo) {
                // 普通类型可编辑，isvType为10时除外
                if (StringUtils.equals("10", isvType)) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
    }

    /**
     * Restricts to the current ISV and matches any template in the list, with no enable or deleted
     * filters; an empty list returns an empty array without querying.
     */
    @Override
    public DynamicObject[] getLogicEntityByTemplateId(List<Long> templateIdList) {
        if (CollectionUtils.isEmpty(templateIdList)) {
            return new DynamicObject[0];
        }
        String isv = ISVServiceHelper.getISVInfo().getId();
        QFilter isvFilter = new QFilter("isv", "=", isv);
        QFilter filter = new QFilter("template", "in", templateIdList);
        return this.logicEntityEntityService.query("id, number", new QFilter[]{filter, isvFilter});
    }

    /**
     * Prefix match on number, restricted to the one fixed isv value in the filter rather than the
     * current ISV. For example, abc matches abc_001 and abcd. Empty input returns an empty array.
     */
    @Override
    public DynamicObject[] getLogicEntityByLikeNumber(String numberLike) {
        if (StringUtils.isEmpty(numberLike)) {
            return new DynamicObject[0];
        }
        QFilter isvFilter = new QFilter("isv", "=", "kingdee");
        QFilter appFilter = new QFilter("number", "like", numberLike + "%");
        return this.logicEntityEntityService.query("id, number", new QFilter[]{appFilter, isvFilter});
    }

    /**
     * Filters through the business object's app and the current ISV; an empty list returns an
     * empty array without querying.
     */
    @Override
    public DynamicObject[] getLogicEntityByAppId(List<Object> appIdList) {
        if (CollectionUtils.isEmpty(appIdList)) {
            return new DynamicObject[0];
        }
        String isv = ISVServiceHelper.getISVInfo().getId();
        QFilter isvFilter = new QFilter("isv", "=", isv);
        QFilter appFilter = new QFilter("bizobj.app", "in", appIdList);
        return this.logicEntityEntityService.query("id, number", new QFilter[]{appFilter, isvFilter});
    }

    /**
     * Returns null when either argument is empty or the template id has no entry in
     * HRPI_TIMELINE_CONFIG_KEY_MAP. Otherwise it returns a param carrying the mapped logic key and
     * the given mode.
     */
    @Override
    public TimeLineConfigParam getTimeLineConfigByTemplateId(String timeConstraintMode, String platTemplateId) {
        if (StringUtils.isEmpty(timeConstraintMode) || StringUtils.isEmpty(platTemplateId)) {
            return null;
        }
        String logicKey = HrTimeLineConfigConstants.HRPI_TIMELINE_CONFIG_KEY_MAP.get(platTemplateId);
        if (StringUtils.isNotEmpty(logicKey)) {
            TimeLineConfigParam timeLineConfigParam = new TimeLineConfigParam();
            timeLineConfigParam.setLogicKey(logicKey);
            timeLineConfigParam.setTimeConstraintMode(timeConstraintMode);
            return timeLineConfigParam;
        }
        return null;
    }
}
