/*
 * Picks the extension case that applies to a business object or logic entity, and maintains the
 * model range rows stored on those cases. Matching reads every type "10" case from the entity
 * service's cache. It indexes each range row under a modelType|modelNumber|currentIsv key from
 * getExtCaseKey, then probes that index, climbing from a logic entity to its parent beans. When
 * nothing matches, it falls back to case 1010_S or throws HRBMBizException.
 * transferExtCaseRangeToMap builds the same keys into id lists, and updateExtCaseRange adds a
 * missing range row and saves the case.
 */
package kd.hdtc.hrbm.business.domain.extcase.impl;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.baseconfig.IBaseConfigDomainService;
import kd.hdtc.hrbm.business.domain.extcase.IExtCaseDomainService;
import kd.hdtc.hrbm.business.domain.extcase.entity.IExtCaseEntityService;
import kd.hdtc.hrbm.business.domain.model.IBizModelDataDomainService;
import kd.hdtc.hrbm.business.domain.model.bean.BizModelDataBean;
import kd.hdtc.hrbm.common.enums.BizModelTypeEnum;
import kd.hdtc.hrbm.common.exception.HRBMBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.common.util.IsvUtils;
import kd.hdtc.hrdbs.common.util.ObjectUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @desc 模型扩展域服务实现类
 */
public class ExtCaseDomainServiceImpl implements IExtCaseDomainService {

    private static final Log LOG = LogFactory.getLog(ExtCaseDomainServiceImpl.class);

    private IExtCaseEntityService extCaseEntityService = ServiceFactory.getService(IExtCaseEntityService.class);

    private IBizModelDataDomainService bizModelDataDomainService = ServiceFactory.getService(IBizModelDataDomainService.class);

    /**
     * Supplies the CHECK_IGNORE_ISV setting that noCheckCurrentIsvFlag reads.
     */
    private final IBaseConfigDomainService iBaseConfigDomainService = ServiceFactory.createInstance(IBaseConfigDomainService.class);


    /**
     * 普通逻辑实体扩展
     */
    private static final String NORMAL_EXT_FIELD_CASE = "1010_S";
    /**
     * isv基础数据扩展
     */
    private static final String ISV_BASE_DATA_CASE = "1050_S";

    /**
     * Bizobj type codes that isBaseDataType treats as base data. getExtCaseByLogicEntity sends a
     * list whose first entry has one of these types to the fixed-case mapping instead of
     * per-entity matching.
     */
    private static final Set<String> BASE_DATA_BIZ_OBJ_TYPE_SET = ImmutableSet.of("40", "50", "60");

    /**
     * 获取匹配的模型扩展
     *
     * @param bizObjNumber
     * @param isCurrentIsv
     * @return
     */
    @Override
    public DynamicObject getMatchedExtCase(String bizObjNumber, boolean isCurrentIsv) {
        // Nothing is memoised in this class: every call re-reads the cache and rebuilds the key
        // index from it.
        Map<Object, DynamicObject> originExtCaseMap = getAllExtCaseFromCache();
        Map<String, DynamicObject> allExtCaseMap = this.getAllExtCaseMap(originExtCaseMap);
        // The fallback is fetched before the keyed probe. It is null when no cached case has
        // number 1010_S, and then a non-ISV call with no keyed match returns null.
        DynamicObject extCaseDy = this.getExtCaseDy(NORMAL_EXT_FIELD_CASE, originExtCaseMap);
        // The model type is the literal "hrbm_bizobj", so bizObjNumber "abc" with isCurrentIsv
        // true probes "hrbm_bizobj|abc|true".
        DynamicObject dy = allExtCaseMap.get(getExtCaseKey("hrbm_bizobj", bizObjNumber, isCurrentIsv));
        if (dy != null) {
            return dy;
        }
        // Current-ISV callers get no fallback, so a missing keyed match is an error for them.
        // Other callers receive the 1010_S case.
        if (isCurrentIsv) {
            LOG.info("ExtCaseDomainServiceImpl.getMatchedExtCase() bizObjNumber:{}, isCurrentIsv:{}", bizObjNumber, isCurrentIsv);
            throw new HRBMBizException(ResManager.loadKDString("未匹配到扩展场景，请联系系统管理员。", "ExtCaseDomainServiceImpl_0", "hdtc-hrbm-business"));
        }
        return extCaseDy;
    }

    @Override
    public String getMatchedPage(String bizObjNumber, boolean isCurrentIsv) {
        return getMatchedExtCase(bizObjNumber, isCurrentIsv).getString("casepage");
    }

    /**
     * 按模型类型和模型编码获取匹配的模型扩展
     */
    private DynamicObject getMatchedExtCase(BizModelTypeEnum bizModelType, String bizModelNumber, boolean isCurrentIsv) {
        Map<Object, DynamicObject> originExtCaseMap = getAllExtCaseFromCache();
        Map<String, DynamicObject> allExtCaseMap = this.getAllExtCaseMap(originExtCaseMap);
        // Unlike the bizObjNumber overload, the model type comes from bizModelType.getType(), and
        // there is no fallback or exception. Null means no range row has exactly this type, number
        // and ISV flag.
        DynamicObject dy = allExtCaseMap.get(getExtCaseKey(bizModelType.getType(), bizModelNumber, isCurrentIsv));
        if (dy != null) {
            return dy;
        }
        return null;
    }

    /**
     * 匹配优先级：
     * 1.模板逻辑实体的通用扩展
     * 2.模型扩展范围：相同的模型编码以及对应的模型类型，依次匹配自身及父模型
     * 3.非当前isv的业务对象或逻辑实体未匹配时，进入normal扩展场景
     *
     * @param bizModelDataBean 模型数据
     * @param isCurrentIsv     环境
     * @return
     */
    @Override
    public DynamicObject getMatchedExtCase(BizModelDataBean bizModelDataBean, boolean isCurrentIsv) {
        // A bean without a type or a model cannot be keyed, so it is rejected here rather than
        // left to produce a silent null from getMatchedPageDy.
        if (bizModelDataBean == null || bizModelDataBean.getBizModelType() == null || bizModelDataBean.getBizModel() == null) {
            LOG.info("ExtCaseDomainServiceImpl.getMatchedExtCase() 此模型数据不能为空");
            throw new HRBMBizException(ResManager.loadKDString("此模型数据不能为空。", "ExtCaseDomainServiceImpl_1", "hdtc-hrbm-business"));
        }
        if (bizModelDataBean.getBizModelType() == BizModelTypeEnum.LOGIC_ENTITY) {
            // Logic entities get their parent chain attached before matching, so getMatchedPageDy
            // can recurse into parents. Other types climb only if their bean already carries a
            // parent.
            bizModelDataDomainService.putParentBean(bizModelDataBean, false);
        }
        DynamicObject extCase = getMatchedPageDy(bizModelDataBean, isCurrentIsv);
        //如果没有匹配的逻辑实体或者业务对象, 则进入normal扩展场景
        if (extCase == null && !isCurrentIsv && (bizModelDataBean.getBizModelType() == BizModelTypeEnum.BIZ_OBJ || bizModelDataBean.getBizModelType() == BizModelTypeEnum.LOGIC_ENTITY)) {
            // The fallback applies only outside the current ISV and only to business objects and
            // logic entities. If 1010_S is also absent, control reaches the exception below.
            Map<Object, DynamicObject> originExtCaseMap = getAllExtCaseFromCache();
            DynamicObject extCaseDy = this.getExtCaseDy(NORMAL_EXT_FIELD_CASE, originExtCaseMap);
            if (extCaseDy != null) {
                return extCaseDy;
            }
        }
        // Reached when nothing matched and the caller is in the current ISV, the type is not
        // eligible for fallback, or case 1010_S is missing.
        if (extCase == null) {
            LOG.info("ExtCaseDomainServiceImpl.getMatchedExtCase() bizModelType:{} bizModelNumber:{}, isCurrentIsv:{}", bizModelDataBean.getBizModelType(),
                    bizModelDataBean.getBizModel().getString("number"), isCurrentIsv);
            throw new HRBMBizException(ResManager.loadKDString("未匹配到扩展场景，请联系系统管理员。", "ExtCaseDomainServiceImpl_0", "hdtc-hrbm-business"));
        }
        return extCase;
    }

    /**
     * 获取匹配的模型扩展(common - 子类 - 父类 - isv逻辑实体/normal扩展)
     *
     * @param bizModelDataBean
     * @param isCurrentIsv
     * @return
     */
    @Override
    public String getMatchedPage(BizModelDataBean bizModelDataBean, boolean isCurrentIsv) {
        // getMatchedExtCase either returns a case or throws, so casepage is read from a real case.
        return getMatchedExtCase(bizModelDataBean, isCurrentIsv).getString("casepage");
    }

    /**
     * 获取匹配的模型扩展配置
     *
     * @param bizModelDataBean
     * @param isCurrentIsv
     * @return
     */
    private DynamicObject getMatchedPageDy(BizModelDataBean bizModelDataBean, boolean isCurrentIsv) {
        // This check stops the parent recursion; the public entry has already validated the first
        // bean.
        if (bizModelDataBean == null || bizModelDataBean.getBizModelType() == null || bizModelDataBean.getBizModel() == null) {
            return null;
        }
        DynamicObject bizModel = bizModelDataBean.getBizModel();
        DynamicObject extCase = null;
        // Each level checks the template case first, then its exact keyed range, before moving to
        // the parent bean, so a child's own match beats its parent's. Example: a logic entity with
        // no template hit and no range row of its own, whose parent has a row, gets the parent's
        // case.
        extCase = getCommonExtCase(bizModelDataBean, isCurrentIsv);
        if (extCase != null) {
            return extCase;
        }
        extCase = this.getMatchedExtCase(bizModelDataBean.getBizModelType(), bizModel.getString("number"), isCurrentIsv);
        if (extCase != null) {
            return extCase;
        }
        BizModelDataBean parentBean = bizModelDataBean.getParentBean();
        if (parentBean == null) {
            return null;
        }
        // Recursion ends at the first match or at a bean with no parent.
        return this.getMatchedPageDy(parentBean, isCurrentIsv);
    }

    /**
     * 获取【基础数据 -> 基础数据扩展】，逻辑实体 -> 逻辑实体扩展
     *
     * @return
     */
    @Override
    public Map<DynamicObject, DynamicObject> getExtCaseByLogicEntity(List<DynamicObject> logicEntityDyList) {

        // The bizobj type of the first entry alone decides the path for the whole list. A null or
        // empty list, or a missing bizobj or type, gives "" and the exception below.
        String bizObjType = Optional.ofNullable(logicEntityDyList)
                .filter(it -> CollectionUtils.isNotEmpty(it))
                .map(it -> it.get(0))
                .map(it -> it.getDynamicObject("bizobj"))
                .map(it -> it.getString("type"))
                .orElse("");

        if (StringUtils.isEmpty(bizObjType)) {
            throw new HRBMBizException("bizObjType should not be empty");
        }

        if (isBaseDataType(bizObjType)) {
            // No range matching happens on this path; each entity gets one of two fixed cases
            // chosen by its isv.
            return getBaseDataExtCaseMatch(logicEntityDyList);
        }

        // Every other type runs each entity through the full matching chain, so one unmatched
        // entity makes the whole call throw.
        return getBizModelExtCaseMap(logicEntityDyList);
    }

    @Override
    public boolean hasMatchedExtCase(Long bizObjId, List<String> extCaseNumberList, String baseDataType) {
        // Any missing argument answers false without running a query.
        if(bizObjId == null || CollectionUtils.isEmpty(extCaseNumberList) || StringUtils.isEmpty(baseDataType)){
            return false;
        }
        //拼接查询参数
        QFilter numberFilter = new QFilter("number", "in", extCaseNumberList);
        // All three filters must hold: the case number is in the list, and the case has range rows
        // carrying this bizmodel id and this basedatatype.
        QFilter bizModelFilter = new QFilter("entryentity.bizmodel", "=", bizObjId);
        QFilter baseDataTypeFilter = new QFilter("entryentity.basedatatype", "=", baseDataType);

        //查询
        DynamicObject dynamicObject = extCaseEntityService
                .queryOne("id,name,number,entryentity.bizmodel,entryentity.basedatatype",
                        new QFilter[]{numberFilter, bizModelFilter, baseDataTypeFilter});
        return dynamicObject != null;
    }

    @Override
    public Map<String, List<Long>> transferExtCaseRangeToMap(List<DynamicObject> extCaseList) {

        // Null or empty input returns a new, mutable, empty map.
        if(CollectionUtils.isEmpty(extCaseList)){
            return Maps.newHashMap();
        }

        List<Long> idList = extCaseList
                .stream()
                .map(extCase -> extCase.getLong("id"))
                .collect(Collectors.toList());

        // Cases are loaded again by id so that their currentisv flag and entry rows are present;
        // the input objects contribute only their ids.
        DynamicObject[] extCases = extCaseEntityService.queryExtCaseByIdList(idList);

        // Keys follow getExtCaseKey, and each value lists the ids of every case covering that key.
        // An id repeats when one case has duplicate rows.
        Map<String, List<Long>> extCaseRangeMap = Maps.newHashMapWithExpectedSize(extCases.length);
        Arrays.stream(extCases)
                .forEach(extCase -> {
                    boolean currentIsv = extCase.getBoolean("currentisv");
                    DynamicObjectCollection entryRangeCollection = extCase.getDynamicObjectCollection("entryentity");
                    if (CollectionUtils.isNotEmpty(entryRangeCollection)) {
                        entryRangeCollection.forEach(entryRange -> {
                            // A missing bizmodel or basedatatype becomes "", giving keys such as
                            // "|N|true" or "T||false".
                            String modelNumber = Optional.ofNullable(entryRange.getDynamicObject("bizmodel"))
                                    .map(it -> it.getString("number"))
                                    .orElse("");
                            String modelType = Optional.ofNullable(entryRange.getString("basedatatype")).orElse("");
                            String extCaseKey = this.getExtCaseKey(modelType, modelNumber, currentIsv);

                            List<Long> extCaseIdList = extCaseRangeMap.computeIfAbsent(extCaseKey, key -> Lists.newArrayList());
                            extCaseIdList.add(extCase.getLong("id"));
                        });
                        // Cases listed under CHECK_IGNORE_ISV are registered again under the
                        // opposite flag, so they match in either environment. Example: currentisv
                        // false with a row of type T and number N puts the id under both T|N|false
                        // and T|N|true.
                        if (noCheckCurrentIsvFlag(extCase)) {
                            entryRangeCollection.forEach(entryRange -> {
                                String modelNumber = Optional.ofNullable(entryRange.getDynamicObject("bizmodel"))
                                        .map(it -> it.getString("number"))
                                        .orElse("");
                                String modelType = Optional.ofNullable(entryRange.getString("basedatatype")).orElse("");
                                String extCaseKey = this.getExtCaseKey(modelType, modelNumber, !currentIsv);

                                List<Long> extCaseIdList = extCaseRangeMap.computeIfAbsent(extCaseKey, key -> Lists.newArrayList());
                                extCaseIdList.add(extCase.getLong("id"));
                            });
                        }
                    }
                });

        return extCaseRangeMap;
    }

    /**
     * <p>判断扩展场景编码是否配置在忽略isv校验的列表中。
     *
     * @param extCase
     * @return
     */
    private boolean noCheckCurrentIsvFlag(DynamicObject extCase) {
        String splitChar = ",";
        // The setting is read on every call, which is once per case inside
        // transferExtCaseRangeToMap. Its value is split on the comma passed here into a set of
        // case numbers.
        Set<String> notNeedIsvFilterExtCaseNumberSet = this.iBaseConfigDomainService.getValueSetByKey("CHECK_IGNORE_ISV", splitChar);
        String casePage = extCase.getString("number");
        // The value compared is the case's number field; an empty number never matches.
        if (HRStringUtils.isNotEmpty(casePage) && notNeedIsvFilterExtCaseNumberSet.contains(casePage)) {
            return true;
        }
        return false;
    }

    private Map<DynamicObject, DynamicObject> getBizModelExtCaseMap(List<DynamicObject> logicEntityDyList) {
        // Collectors.toMap throws IllegalStateException when two list entries are equal as keys.
        // Values are never null, because getMatchedExtCase throws instead of returning null.
        return logicEntityDyList.stream()
                .collect(Collectors.toMap(it -> it, it -> {
                    // Each entity is wrapped as a LOGIC_ENTITY bean and matched in the environment
                    // given by its own isv field; a null isv is passed as "".
                    BizModelDataBean bizModelDataBean = new BizModelDataBean(BizModelTypeEnum.LOGIC_ENTITY, it);
                    String isv = Optional.ofNullable(it.getString("isv")).orElse("");
                    return getMatchedExtCase(bizModelDataBean, IsvUtils.isCurrentIsv(isv));
                }));
    }

    private Map<DynamicObject, DynamicObject> getBaseDataExtCaseMatch(List<DynamicObject> logicEntityDyList) {
        Map<Object, DynamicObject> originExtCaseMap = getAllExtCaseFromCache();
        DynamicObject extCaseDy = this.getExtCaseDy(NORMAL_EXT_FIELD_CASE, originExtCaseMap);
        DynamicObject isvCaseDy = this.getExtCaseDy(ISV_BASE_DATA_CASE, originExtCaseMap);
        Map<DynamicObject, DynamicObject> baseDataExtCaseMap = Maps.newHashMapWithExpectedSize(logicEntityDyList.size());
        for (DynamicObject dynamicObject : logicEntityDyList) {
            // Entities outside the current ISV get case 1010_S and current-ISV entities get case
            // 1050_S. Either value is null when that case is absent from the cache.
            baseDataExtCaseMap.put(dynamicObject, (IsvUtils.isNotCurrentIsv(dynamicObject.getString("isv")) ? extCaseDy : isvCaseDy));
        }
        return baseDataExtCaseMap;
    }

    private boolean isBaseDataType(String bizObjType) {
        return BASE_DATA_BIZ_OBJ_TYPE_SET.contains(bizObjType);
    }

    /**
     * 按编码获取扩展场景
     *
     * @param allExtCaseMap
     * @return
     */
    private DynamicObject getExtCaseDy(String number, Map<Object, DynamicObject> allExtCaseMap) {
        // A linear scan returns the first cache entry, in map iteration order, whose number equals
        // the argument, or null if none does.
        for (Map.Entry<Object, DynamicObject> entry : allExtCaseMap.entrySet()) {
            DynamicObject dy = entry.getValue();
            if (number.equals(dy.getString("number"))) {
                return dy;
            }
        }
        return null;
    }

    private Map<String, DynamicObject> getAllExtCaseMap(Map<Object, DynamicObject> extCaseDyMap) {
        // When two rows, in the same case or in different cases, yield the same key, the later one
        // in iteration overwrites the earlier, so each key holds exactly one case.
        Map<String, DynamicObject> allExtCaseMap = Maps.newHashMapWithExpectedSize(16);
        for (Map.Entry<Object, DynamicObject> extCase : extCaseDyMap.entrySet()) {
            DynamicObject extCaseDy = extCase.getValue();
            // Each range row adds one key that combines its own basedatatype and bizmodel number
            // with the case-level currentisv flag. Example: type T, number N and flag true give
            // T|N|true.
            boolean currentIsv = extCaseDy.getBoolean("currentisv");
            DynamicObjectCollection entry = extCaseDy.getDynamicObjectCollection("entryentity");
            for (DynamicObject dynamicObject : entry) {
                String modelNumber = Optional.ofNullable(dynamicObject.getDynamicObject("bizmodel"))
                        .map(it -> it.getString("number"))
                        .orElse("");
                String modelType = Optional.ofNullable(dynamicObject.getString("basedatatype")).orElse("");
                allExtCaseMap.put(this.getExtCaseKey(modelType, modelNumber, currentIsv), extCaseDy);
            }
        }
        return allExtCaseMap;
    }

    /**
     * 从缓存中获取所有扩展数据
     *
     * @return
     */
    private Map<Object, DynamicObject> getAllExtCaseFromCache() {
        // Only cases of type "10" take part in this index; the field list decides what the cached
        // objects carry.
        QFilter qFilter = new QFilter("type", "=", "10");
        return extCaseEntityService.getMapFromCache("id,number,casepage,currentisv, entryentity.bizmodel, entryentity.basedatatype,type", qFilter.toArray());
    }

    private String getLogicEntityExtCaseKey(DynamicObject logicEntityDy) {
        String isv = logicEntityDy.getString("isv");
        String modelNumber = Optional.ofNullable(logicEntityDy)
                .map(it -> it.getDynamicObject("bizobj"))
                .map(it -> it.getString("number"))
                .orElse("");
        return this.getExtCaseKey("hrbm_bizobj", modelNumber, IsvUtils.isCurrentIsv(isv));
    }

    /**
     * 唯一KEY：模型类型|模型编码|是否当前isv
     *
     * @param modelType
     * @param modelNumber
     * @param currentIsv
     * @return
     */
    @Override
    public String getExtCaseKey(String modelType, String modelNumber, boolean currentIsv) {
        // Example: ("hrbm_bizobj", "abc", false) gives "hrbm_bizobj|abc|false". new
        // StringBuilder(null) throws, so modelType must be non-null, while a null modelNumber is
        // appended as "null".
        return new StringBuilder(modelType).append("|")
                .append(modelNumber).append("|")
                .append(currentIsv).toString();
    }

    /**
     * 更新模型扩展
     *
     * @param extCaseId
     * @param bizModelDataBean
     */
    @Override
    public void updateExtCaseRange(Long extCaseId, BizModelDataBean bizModelDataBean) {
        // A missing id or bean, or an id that loads no case, is a silent no-op.
        if (ObjectUtils.isEmpty(extCaseId) || bizModelDataBean == null) {
            return;
        }
        DynamicObject extCaseDy = extCaseEntityService
                .queryOne("casepage,currentisv, entryentity.bizmodel, entryentity.basedatatype,type,operate,serviceclass",
                        extCaseId);
        if (ObjectUtils.isEmpty(extCaseDy)) {
            return;
        }
        // 已存在模型及对应的分录entry
        DynamicObjectCollection entryEntityCollection = extCaseDy.getDynamicObjectCollection("entryentity");
        // Existing rows are indexed by type|id, so the incoming model is added at most once and no
        // row is ever removed.
        Map<String, DynamicObject> entryEntityMap = this.buildEntryEntityMap(entryEntityCollection);

        // 保证此次存在的扩展分录
        String bizModelType = bizModelDataBean.getBizModelType().getType();
        long bizModelId = bizModelDataBean.getBizModel().getLong("id");
        // Example: bean type T with model id 42 checks key T|42. A row is added only when no
        // existing row has that key, and the case is saved either way.
        if (entryEntityMap.get(this.getEntryKey(bizModelType, bizModelId)) == null) {
            DynamicObject newBdEntryEntity = entryEntityCollection.addNew();
            newBdEntryEntity.set("basedatatype", bizModelType);
            newBdEntryEntity.set("bizmodel", bizModelId);
        }

        extCaseEntityService.save(extCaseDy);
    }

    private Map<String, DynamicObject> buildEntryEntityMap(DynamicObjectCollection extCaseEntryEntityCollection) {
        Map<String, DynamicObject> entryEntityMap = Maps.newHashMapWithExpectedSize(16);
        if (ObjectUtils.isEmpty(extCaseEntryEntityCollection)) {
            return entryEntityMap;
        }

        extCaseEntryEntityCollection.forEach(entryEntity -> {
            String bizModelType = entryEntity.getString("basedatatype");
            // Reading bizmodel.id gives the referenced model's id, matching the long id taken from
            // the bean in updateExtCaseRange, so both sides build the same key.
            long bizModelId = entryEntity.getLong("bizmodel.id");
            entryEntityMap.put(this.getEntryKey(bizModelType, bizModelId), entryEntity);
        });
        return entryEntityMap;
    }

    private String getEntryKey(String bizModelType, long bizModelId) {
        return bizModelType + "|" + ConvertUtils.toString(bizModelId);
    }

    /**
     * 获取通用扩展
     *
     * @param bizModelDataBean
     * @param isCurrentIsv
     * @return
     */
    private DynamicObject getCommonExtCase(BizModelDataBean bizModelDataBean, boolean isCurrentIsv) {
        //只有逻辑实体才进行通用扩展
        if (bizModelDataBean.getBizModelType() != BizModelTypeEnum.LOGIC_ENTITY) {
            // Only logic entities can use the common case; every other type goes straight to keyed
            // matching.
            return null;
        }
        DynamicObject logicEntityDy = bizModelDataBean.getBizModel();
        if (logicEntityDy == null) {
            return null;
        }
        //基于指定模板的逻辑实体使用通用扩展场景
        if (logicEntityDy.getLong("template.id") == 2073930363746622464L) {
            // Logic entities built on this one template id always resolve to this one fixed case,
            // whatever isCurrentIsv is. The case is loaded directly rather than from the cache,
            // ahead of any range matching.
            return extCaseEntityService.queryOriginalOne("id,casepage,currentisv, entryentity.bizmodel, entryentity.basedatatype,type", Long.valueOf(2073934647691286528L));
        }
        // Any other template leaves the decision to keyed matching in getMatchedPageDy.
        return null;
    }
}
