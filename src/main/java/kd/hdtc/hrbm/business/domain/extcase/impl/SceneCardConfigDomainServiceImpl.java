/*
 * Reads scene-card configuration records and turns them into beans for callers: the operation
 * entries a card exposes, the extension cases a card contains, the cards that apply to a cloud,
 * app or business-object node, and the main card for a business object. Each card's applicability
 * range is resolved once into sets of cloud, app and business-object ids. These sets are kept as
 * JSON in the "hrbm" app cache and reused by getMatchedSceneCardConfigList;
 * updateCardRangeFromBizModelBean removes that cache entry after saving new range rows, so the
 * next lookup rebuilds it. Range rows set at a coarser level than the ids they apply to are
 * collected in query objects and resolved in batches through the app and business-object domain
 * services. Main-card lookup builds a map keyed by type.id.level.extCaseId and tries the business
 * object, then its app, then its cloud.
 */
package kd.hdtc.hrbm.business.domain.extcase.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.extcase.IExtCaseDomainService;
import kd.hdtc.hrbm.business.domain.extcase.ISceneCardConfigDomainService;
import kd.hdtc.hrbm.business.domain.extcase.bean.SceneCardConfigBean;
import kd.hdtc.hrbm.business.domain.extcase.bean.SceneCardConfigRelFunctionBean;
import kd.hdtc.hrbm.business.domain.extcase.bean.SceneCardConfigUniversalRangeBean;
import kd.hdtc.hrbm.business.domain.extcase.bo.ExtCaseUniversalRangeBo;
import kd.hdtc.hrbm.business.domain.extcase.bo.SceneCardConfigUniversalRangeQueryBo;
import kd.hdtc.hrbm.business.domain.extcase.entity.ISceneCardConfigEntityService;
import kd.hdtc.hrbm.business.domain.model.IAppDomainService;
import kd.hdtc.hrbm.business.domain.model.IBizObjDomainService;
import kd.hdtc.hrbm.business.domain.model.bean.BizModelDataBean;
import kd.hdtc.hrbm.common.enums.BizModelTypeEnum;
import kd.hdtc.hrdbs.business.servicehelper.CacheServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.common.util.IsvUtils;
import kd.hdtc.hrdbs.common.util.ObjectUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * <p>description：场景卡片配置领域服务类</p>
 *
 */
public class SceneCardConfigDomainServiceImpl implements ISceneCardConfigDomainService {

    /**
     * Used only by isContainExtCase, to log the extension-case keys it looks up.
     */
    private static final Log LOG = LogFactory.getLog(SceneCardConfigDomainServiceImpl.class);

    /**
     * Level value written into new range rows by updateCardRangeFromBizModelBean, and the level
     * part of every key that getMainCardFromBizObj looks up.
     */
    private static final String BIZ_OBJ = "bizobj";

    /**
     * Each collaborating service is obtained once per instance from ServiceFactory. This one
     * performs every read of scene-card records and their save.
     */
    private final ISceneCardConfigEntityService sceneCardConfigEntityService = ServiceFactory.getService(ISceneCardConfigEntityService.class);

    private final IBizObjDomainService bizObjDomainService = ServiceFactory.getService(IBizObjDomainService.class);

    private final IAppDomainService appDomainService = ServiceFactory.getService(IAppDomainService.class);

    private final IExtCaseDomainService extCaseDomainService = ServiceFactory.getService(IExtCaseDomainService.class);

    /**
     * Returns an empty list for a null id, an unknown id, or a card whose cardtype is not "1010".
     * Otherwise each operation entry becomes a bean. Entries restricted to an extension case are
     * dropped unless bizModelDataBean falls within that case's range. Then the operation entries
     * of every common card are appended without filtering, but only when the filtered list is not
     * empty.
     */
    @Override
    public List<SceneCardConfigRelFunctionBean> getSceneCardConfigRelFunctionList(Long sceneCardConfigId, BizModelDataBean bizModelDataBean) {
        if (sceneCardConfigId == null) {
            return new ArrayList<>();
        }
        DynamicObject sceneCardConfig = sceneCardConfigEntityService.queryById(sceneCardConfigId);
        if (sceneCardConfig == null) {
            return new ArrayList<>();
        }
        // 1.根据场景卡片的卡片类型，获取对应的【操作调用关系分录】的数据，并转bean实体
        String cardType = sceneCardConfig.getString("cardtype");
        if ("1010".equals(cardType)) {
            DynamicObjectCollection opEntryEntityCollection = sceneCardConfig.getDynamicObjectCollection("opentryentity");
            List<SceneCardConfigRelFunctionBean> sceneCardConfigRelFunctionBeanList = Lists.newArrayListWithExpectedSize(opEntryEntityCollection.size());
            opEntryEntityCollection.forEach(opEntry -> {
                // The bean id is the owning card's id, not the entry's, so every bean built from
                // one card shares it.
                sceneCardConfigRelFunctionBeanList.add(buildSceneCardConfigRelFunctionBean(sceneCardConfig.getLong("id"), opEntry));
            });

            // 2.根据【产品类型】以及【扩展案例】属性进行过滤
            List<SceneCardConfigRelFunctionBean> sceneCardConfigRelFunctionBeans = filterSceneCardConfigRelFunctionBeanList(bizModelDataBean, sceneCardConfigRelFunctionBeanList);

            // 3.上一步的结果集，加上公共场景卡片的数据
            addCommonSceneCardConfigRelFunction(sceneCardConfigRelFunctionBeans);
            return sceneCardConfigRelFunctionBeans;
        }
        return new ArrayList<>();
    }

    /**
     * Returns null for a null id, a missing card, or a card with no contained cases. Otherwise it
     * wraps the fbasedataid base data of each "containcase" row, in row order, into the range
     * object.
     */
    @Override
    public ExtCaseUniversalRangeBo getExtCaseUniversalRange(Long sceneCardConfigId) {
        if (sceneCardConfigId == null) {
            return null;
        }
        DynamicObject sceneCardConfig = sceneCardConfigEntityService.queryById(sceneCardConfigId);
        if (sceneCardConfig == null) {
            return null;
        }
        DynamicObjectCollection containCaseCollection = sceneCardConfig.getDynamicObjectCollection("containcase");
        if (CollectionUtils.isEmpty(containCaseCollection)) {
            return null;
        }
        List<DynamicObject> extCaseList = containCaseCollection.stream()
                .map(containCase -> containCase.getDynamicObject("fbasedataid"))
                .collect(Collectors.toList());
        return new ExtCaseUniversalRangeBo(extCaseList);
    }

    /**
     * All three arguments are required; any missing one gives an empty list. Range beans come from
     * the app cache, or are built from all enabled cards and written back. They are narrowed to
     * those whose id set for nodeType contains nodeId. The cards are then re-read for display
     * fields, kept only when cardclassify equals cardClassify, and sorted by ascending index.
     */
    @Override
    public List<SceneCardConfigBean> getMatchedSceneCardConfigList(Long nodeId, BizModelTypeEnum nodeType, String cardClassify) {
        if (nodeId == null || nodeType == null || StringUtils.isEmpty(cardClassify)) {
            return new ArrayList<>();
        }
        List<SceneCardConfigBean> sceneCardConfigBeanList = Lists.newArrayListWithExpectedSize(10);
        // 1、获取所有场景卡片数据
        List<SceneCardConfigUniversalRangeBean> sceneCardConfigUniversalRangeBeanList;
        // The cache holds the whole range list as one JSON string. A missing or empty value
        // triggers a rebuild from every enabled card and a write-back. The entry stays until
        // updateCardRangeFromBizModelBean removes it.
        String sceneCardConfigListStr = CacheServiceHelper.getAppCache("hrbm", "HRBM_SCENE_CARD_CONFIG_UNIVERSAL_RANGE", String.class);
        if (StringUtils.isEmpty(sceneCardConfigListStr)) {
            DynamicObject[] sceneCardConfigs = sceneCardConfigEntityService.queryAllEnableData();
            // 转sceneCardConfigUniversalRange bean
            sceneCardConfigUniversalRangeBeanList = buildSceneCardConfigUniversalRange(sceneCardConfigs);
            CacheServiceHelper.putAppCache("hrbm", "HRBM_SCENE_CARD_CONFIG_UNIVERSAL_RANGE", JSONObject.toJSONString(sceneCardConfigUniversalRangeBeanList));
        } else {
            // The beans must survive a fastjson round trip, including their id sets, for cached
            // and freshly built results to match the same nodes.
            sceneCardConfigUniversalRangeBeanList = JSONObject.parseArray(sceneCardConfigListStr, SceneCardConfigUniversalRangeBean.class);
        }

        // 2.根据当前神经元的层级过滤
        sceneCardConfigUniversalRangeBeanList = filterSceneCardConfigUniversalRangeBeans(nodeId, nodeType, sceneCardConfigUniversalRangeBeanList);

        // 3.查询所有卡片的配置数据，以获取卡片名称等返回展示数据
        List<Long> sceneCardConfigIdList = sceneCardConfigUniversalRangeBeanList.stream()
            .map(SceneCardConfigUniversalRangeBean::getSceneCardConfigId)
            .collect(Collectors.toList());
        // Returning the pre-sized empty list avoids a query with an empty id list.
        if (CollectionUtils.isEmpty(sceneCardConfigIdList)) {
            return sceneCardConfigBeanList;
        }
        // The range beans carry only ids and sets, so names, classify, index and jump settings
        // must come from the stored records.
        DynamicObject[] sceneCardConfigs = sceneCardConfigEntityService.queryByIdList(sceneCardConfigIdList);
        if (ArrayUtils.isEmpty(sceneCardConfigs)) {
            return sceneCardConfigBeanList;
        }

        // 4.过滤匹配当前卡片分类的卡片数据，并进行排序，并转bean
        return Stream.of(sceneCardConfigs)
            .map(this::getSceneCardConfigBean)
            .filter(bean -> bean.getCardClassify().equals(cardClassify))
            .sorted(Comparator.comparingInt(SceneCardConfigBean::getIndex))
            .collect(Collectors.toList());
    }

    /**
     * Example: card 7 has rows (hrbm_cloud, cloud 5, level "app") and (hrbm_app, app 9, level
     * "app"). Its bean gets app 9 directly, and its query object records cloud 5 as needing apps;
     * resolution later adds every app of cloud 5 to the bean's app set. A null or empty array
     * gives an empty list.
     */
    @Override
    public List<SceneCardConfigUniversalRangeBean> buildSceneCardConfigUniversalRange(DynamicObject[] sceneCardConfigs) {
        if (ArrayUtils.isEmpty(sceneCardConfigs)) {
            return new ArrayList<>();
        }

        // 1.循环所有的配置数据
        Map<Long, SceneCardConfigUniversalRangeBean> idAndSccurbMap = Maps.newHashMapWithExpectedSize(sceneCardConfigs.length);
        List<SceneCardConfigUniversalRangeQueryBo> sccurqbList = Lists.newArrayListWithExpectedSize(sceneCardConfigs.length);

        Stream.of(sceneCardConfigs).forEach(sceneCardConfig -> {
            // 2.按照单个配置数据分组，遍历适用范围分录
            SceneCardConfigUniversalRangeBean sccurb = new SceneCardConfigUniversalRangeBean(sceneCardConfig.getLong("id"));
            idAndSccurbMap.put(sccurb.getSceneCardConfigId(), sccurb);
            SceneCardConfigUniversalRangeQueryBo sccurqb = new SceneCardConfigUniversalRangeQueryBo(sceneCardConfig.getLong("id"));
            sccurqbList.add(sccurqb);
            // A card with no range rows gets a bean with empty sets and so matches no node.
            DynamicObjectCollection universalRangeCollection = sceneCardConfig.getDynamicObjectCollection("bdentryentity");
            universalRangeCollection.forEach(dy -> {
                // 3.循环一条分录数据，按照产品类型分类并放入到对应的集合中
                parseUniversalRange(sccurb, sccurqb, dy);
            });
        });

        // 4.对于上一步中不能拿到真正的业务对象id以及应用id的，先后查询此数据
        return querySceneCardConfigUniversalRangeBeanList(idAndSccurbMap, sccurqbList);
    }

    /**
     * Cards lacking range rows or contained cases are skipped. Each remaining card is filed under
     * one key per pair of range row and contained case, so a card with 2 rows and 3 cases appears
     * under 6 keys. A key shared by several cards lists them in query order, and an empty result
     * gives an empty map.
     */
    @Override
    public Map<String, List<DynamicObject>> getAllMulMainCardMap() {
        // 1.查询所有的场景卡片数据
        DynamicObject[] allMulMainCardDatas = sceneCardConfigEntityService.queryAllMulMainCardData();
        if (HRArrayUtils.isEmpty(allMulMainCardDatas)) {
            return Maps.newHashMap();
        }

        // 2.按照product-bizModel-actLevel-扩展案例，分组，构造对应的场景卡片集合
        Map<String, List<DynamicObject>> allMulMainCardMap = Maps.newHashMapWithExpectedSize(allMulMainCardDatas.length);
        for (DynamicObject mainCardData : allMulMainCardDatas) {
            DynamicObjectCollection dataRangeCollection = mainCardData.getDynamicObjectCollection("bdentryentity");
            if (CollectionUtils.isEmpty(dataRangeCollection)) {
                continue;
            }
            DynamicObjectCollection containCaseCollection = mainCardData.getDynamicObjectCollection("containcase");
            if (CollectionUtils.isEmpty(containCaseCollection)) {
                continue;
            }
            List<DynamicObject> extCaseList = containCaseCollection.stream()
                    .map(containCase -> containCase.getDynamicObject("fbasedataid"))
                    .collect(Collectors.toList());
            // 3.按照扩展案例维度，构造对应的场景卡片集合
            buildAllMulMainCardMap(mainCardData, dataRangeCollection, extCaseList, allMulMainCardMap);
        }

        return allMulMainCardMap;
    }

    /**
     * Returns null for a null logic entity or a null or zero bizObjId. The extension case is
     * matched for the logic entity, and the whole main-card map is rebuilt on every call. Keys are
     * tried for the business object, then its app, then its app's cloud, always at level BIZ_OBJ.
     * The first card in the first non-empty list wins.
     */
    @Override
    public DynamicObject getMainCardFromBizObj(DynamicObject logicEntityDy, Long bizObjId) {
        if (logicEntityDy == null) {
            return null;
        }
        if (bizObjId == null || bizObjId.longValue() == 0L) {
            return null;
        }
        BizModelDataBean bizModelDataBean = new BizModelDataBean(BizModelTypeEnum.LOGIC_ENTITY, logicEntityDy);
        String isv = logicEntityDy.getString("isv");
        // getMainCardKey reads this case's id, so every key lookup below needs a matched case.
        DynamicObject matchedExtCase = extCaseDomainService.getMatchedExtCase(bizModelDataBean, IsvUtils.isCurrentIsv(isv));
        Map<String, List<DynamicObject>> allMulMainCardMap = getAllMulMainCardMap();
        // For bizObjId 1001 and matched case id 42, the key is "hrbm_bizobj.1001.bizobj.42".
        String mainCardKey = getMainCardKey("hrbm_bizobj", bizObjId, BIZ_OBJ, matchedExtCase);
        if (CollectionUtils.isNotEmpty(allMulMainCardMap.get(mainCardKey))) {
            return allMulMainCardMap.get(mainCardKey).get(0);
        }

        // 场景卡片集合中找不到，看应用下是否有场景卡片
        DynamicObject bizObjInfo = bizObjDomainService.getBizObjInfoById(bizObjId);
        mainCardKey = getMainCardKey("hrbm_app", bizObjInfo.getLong("app.id"), BIZ_OBJ, matchedExtCase);
        if (CollectionUtils.isNotEmpty(allMulMainCardMap.get(mainCardKey))) {
            return allMulMainCardMap.get(mainCardKey).get(0);
        }
        // 应用下找不到，看云下是否有场景卡片
        mainCardKey = getMainCardKey("hrbm_cloud", bizObjInfo.getLong("app.cloud.id"), BIZ_OBJ, matchedExtCase);
        if (CollectionUtils.isNotEmpty(allMulMainCardMap.get(mainCardKey))) {
            return allMulMainCardMap.get(mainCardKey).get(0);
        }
        return null;
    }

    /**
     * For each card, adds a range row at level BIZ_OBJ for the given model type and id, unless a
     * row with the same type and id already exists; repeated calls therefore add no duplicates.
     * Then every loaded card is saved, changed or not, and the range cache is removed. Empty ids,
     * a null bean or no cards found leave everything untouched.
     */
    @Override
    public void updateCardRangeFromBizModelBean(List<Long> sceneCardIdList, BizModelDataBean bizModelDataBean) {
        if (CollectionUtils.isEmpty(sceneCardIdList) || bizModelDataBean == null) {
            return;
        }
        DynamicObject[] sceneCards = sceneCardConfigEntityService.queryByIdList(sceneCardIdList);
        if (ObjectUtils.isEmpty(sceneCards)) {
            return;
        }
        Arrays.stream(sceneCards).forEach(sceneCard -> {
            DynamicObjectCollection bdEntryEntityCollection = sceneCard.getDynamicObjectCollection("bdentryentity");
            Map<String, DynamicObject> bdEntryEntityMap = buildBdEntryEntityMap(bdEntryEntityCollection);
            // Type and id are the same for every card; they are only compared against each card's
            // existing rows.
            String bizModelType = bizModelDataBean.getBizModelType().getType();
            long bizModelId = bizModelDataBean.getBizModel().getLong("id");
            // 查询当前卡片的【适用范围分录】，是否有此条数据，无则新增并保存
            if (bdEntryEntityMap.get(getBdEntryKey(bizModelType, bizModelId)) == null) {
                DynamicObject newBdEntryEntity = bdEntryEntityCollection.addNew();
                newBdEntryEntity.set("bizmodeltype", bizModelType);
                newBdEntryEntity.set("bizmodel", bizModelId);
                newBdEntryEntity.set("cardactlevel", BIZ_OBJ);
            }
        });

        // 保存所有的适用范围发生变动的场景卡片数据
        sceneCardConfigEntityService.save(sceneCards);
        // Removal must follow the save so the next getMatchedSceneCardConfigList rebuilds from
        // stored data that includes the new rows.
        CacheServiceHelper.removeAppCache("hrbm", "HRBM_SCENE_CARD_CONFIG_UNIVERSAL_RANGE");
    }

    /**
     * Indexes range rows by type|id for the existence check. Level is not part of the key, so a
     * row with the same type and id but a different level counts as present. When two rows share a
     * key, the later one wins. A null or empty collection gives an empty map.
     */
    private Map<String, DynamicObject> buildBdEntryEntityMap(DynamicObjectCollection bdEntryEntityCollection) {
        Map<String, DynamicObject> bdEntryEntityMap = Maps.newHashMapWithExpectedSize(16);
        if (ObjectUtils.isEmpty(bdEntryEntityCollection)) {
            return bdEntryEntityMap;
        }
        bdEntryEntityCollection.forEach(bdEntryEntity -> {
            String bizModelType = bdEntryEntity.getString("bizmodeltype");
            long bizModelId = bdEntryEntity.getLong("bizmodel.id");
            bdEntryEntityMap.put(getBdEntryKey(bizModelType, bizModelId), bdEntryEntity);
        });
        return bdEntryEntityMap;
    }

    /**
     * For type "hrbm_bizobj" and id 1001, the key is "hrbm_bizobj|1001".
     */
    private String getBdEntryKey(String bizModelType, long bizModelId) {
        return bizModelType + "|" + ConvertUtils.toString(Long.valueOf(bizModelId));
    }

    /**
     * The key includes each row's own cardactlevel, so getMainCardFromBizObj finds only rows whose
     * level is BIZ_OBJ. The same card object is added to every list it belongs to.
     */
    private void buildAllMulMainCardMap(DynamicObject mainCardData, DynamicObjectCollection dataRangeCollection, List<DynamicObject> extCaseList, Map<String, List<DynamicObject>> allMulMainCardMap) {
        dataRangeCollection.forEach(dataRange -> {
            extCaseList.forEach(extCase -> {
                String bizModelType = dataRange.getString("bizmodeltype");
                Long bizModelId = dataRange.getLong("bizmodel.id");
                String cardActLevel = dataRange.getString("cardactlevel");
                String key = getMainCardKey(bizModelType, bizModelId, cardActLevel, extCase);
                List<DynamicObject> mulMainCardList = allMulMainCardMap.computeIfAbsent(key, mainCardKey -> Lists.newArrayList());
                mulMainCardList.add(mainCardData);
            });
        });
    }

    /**
     * Gathers the extension cases of all beans and asks for their range map in one call. A bean
     * passes if it has no case, or if its case has no range rows in "entryentity"; otherwise
     * isContainExtCase decides. Empty input is returned as is.
     */
    private List<SceneCardConfigRelFunctionBean> filterSceneCardConfigRelFunctionBeanList(BizModelDataBean bizModelDataBean, List<SceneCardConfigRelFunctionBean> sceneCardConfigRelFunctionBeanList) {
        if (CollectionUtils.isEmpty(sceneCardConfigRelFunctionBeanList)) {
            return sceneCardConfigRelFunctionBeanList;
        }
        List<DynamicObject> extCaseList = sceneCardConfigRelFunctionBeanList.stream()
                .filter(sceneCardConfigRelFunctionBean -> sceneCardConfigRelFunctionBean.getFunctionExtCase() != null)
                .map(SceneCardConfigRelFunctionBean::getFunctionExtCase)
                .collect(Collectors.toList());
        Map<String, List<Long>> extCaseRangeToMap = extCaseDomainService.transferExtCaseRangeToMap(extCaseList);
        return sceneCardConfigRelFunctionBeanList.stream()
                // 根据产品类型过滤
                .filter(sceneCardConfigRelFunctionBean -> {
                    /*
                        1.如果当前【操作调用关系】分录中的【扩展案例】为空的，说明没有进行限制，直接过滤通过
                        2.如果当前【扩展案例适用范围】为空，说明没有进行限制，直接过滤通过
                        3.如果不为空，且当前产品类型可以查询出扩展范围信息，确定其是否存在于扩展案例适用范围中
                     */
                    DynamicObject functionExtCase = sceneCardConfigRelFunctionBean.getFunctionExtCase();
                    if (functionExtCase == null) {
                        return true;
                    }
                    DynamicObjectCollection extCaseRangeCollection = functionExtCase.getDynamicObjectCollection("entryentity");
                    if (CollectionUtils.isEmpty(extCaseRangeCollection)) {
                        return true;
                    }
                    return isContainExtCase(bizModelDataBean, functionExtCase, extCaseRangeToMap);
                })
                .collect(Collectors.toList());
    }

    /**
     * Models that are not logic entities always pass. For a logic entity, the key combines model
     * type, entity number and the current-ISV flag. The bean passes if the id list under that key
     * contains the case id. Otherwise the check is repeated once with the parent entity's number
     * from "pid", keeping the child's ISV flag. Ancestors above the parent are not checked.
     */
    private boolean isContainExtCase(BizModelDataBean bizModelDataBean, DynamicObject functionExtCase, Map<String, List<Long>> extCaseRangeToMap) {
        if (BizModelTypeEnum.LOGIC_ENTITY == bizModelDataBean.getBizModelType()) {
            DynamicObject bizModel = bizModelDataBean.getBizModel();
            boolean currentIsv = IsvUtils.isCurrentIsv(bizModel.getString("isv"));
            String extCaseKey = extCaseDomainService.getExtCaseKey(bizModelDataBean.getBizModelType().getType(), bizModel.getString("number"), currentIsv);
            LOG.info("bizModelAllLineLog about SceneCardConfigDomainServiceImpl.isContainExtCase():logicentity extCaseKey:{}", extCaseKey);
            List<Long> extCaseIdList = extCaseRangeToMap.get(extCaseKey);
            if (CollectionUtils.isNotEmpty(extCaseIdList) && extCaseIdList.contains(functionExtCase.getLong("id"))) {
                return true;
            } else {
                // 如果当前逻辑实体不包含此扩展案例，再看其父逻辑实体
                DynamicObject pLogicEntity = bizModel.getDynamicObject("pid");
                if (HRObjectUtils.isEmpty(pLogicEntity)) {
                    return false;
                }
                extCaseKey = extCaseDomainService.getExtCaseKey(bizModelDataBean.getBizModelType().getType(), pLogicEntity.getString("number"), currentIsv);
                LOG.info("bizModelAllLineLog about SceneCardConfigDomainServiceImpl.isContainExtCase():pid extCaseKey:{}", extCaseKey);
                extCaseIdList = extCaseRangeToMap.get(extCaseKey);
                return CollectionUtils.isNotEmpty(extCaseIdList) && extCaseIdList.contains(functionExtCase.getLong("id"));
            }
        } else {
            return true;
        }
    }

    /**
     * Joins the parts with dots; a null bizModelId is written as the text "null".
     */
    private String getMainCardKey(String bizModelType, Long bizModelId, String cardActLevel, DynamicObject extCase) {
        return new StringBuilder(bizModelType)
                .append(".")
                .append(bizModelId)
                .append(".")
                .append(cardActLevel)
                .append(".")
                .append(extCase.getLong("id"))
                .toString();
    }

    /**
     * Resolves coarse-level range rows into concrete ids with batched queries across all cards.
     * Each result is then handed back to every query object whose pending list holds its parent
     * id. Order matters: step 1 turns clouds needing business objects into app ids in
     * NeedQueryBizObjOfAppIdList, and appIdSet must be collected afterwards for step 3 to include
     * them. Apps or business objects without a parent use 0 as the parent id.
     */
    private List<SceneCardConfigUniversalRangeBean> querySceneCardConfigUniversalRangeBeanList(Map<Long, SceneCardConfigUniversalRangeBean> idAndSccurbMap, List<SceneCardConfigUniversalRangeQueryBo> sccurqbList) {
        // 1.对于上一步中按照云查询的业务对象，先查询对应的应用id
        Set<Long> needQueryBizObjOfCloudIdSet = Sets.newHashSetWithExpectedSize(16);
        sccurqbList.forEach(sccurqb -> needQueryBizObjOfCloudIdSet.addAll(sccurqb.getNeedQueryBizObjOfCloudIdList()));
        // Apps found here only widen the app list for step 3; they are not added to the result app
        // set. Example: cloud 5 has apps 9 and 10, so the card's pending app list gains 9 and 10,
        // and step 3 adds every business object of those apps.
        List<DynamicObject> appInfoList = appDomainService.getAppInfoListByCloudId(needQueryBizObjOfCloudIdSet);
        appInfoList.forEach(appInfo -> {
            long appId = appInfo.getLong("id");
            long cloudId = appInfo.getDynamicObject("cloud") != null ? appInfo.getDynamicObject("cloud").getLong("id") : 0L;
            sccurqbList.forEach(sccurqb -> {
                if (sccurqb.getNeedQueryBizObjOfCloudIdList().contains(cloudId)) {
                    sccurqb.getNeedQueryBizObjOfAppIdList().add(appId);
                }
            });
        });
        // 2.对于上一步中按照云查询的应用，查询对应的应用id
        Set<Long> cloudIdSet = Sets.newHashSetWithExpectedSize(16);
        Set<Long> appIdSet = Sets.newHashSetWithExpectedSize(16);
        sccurqbList.forEach(sccurqb -> {
            cloudIdSet.addAll(sccurqb.getNeedQueryAppOfCloudIdList());
            appIdSet.addAll(sccurqb.getNeedQueryBizObjOfAppIdList());
        });
        // Second lookup, for clouds whose range level is app; these apps go straight into the
        // result app set.
        appInfoList = appDomainService.getAppInfoListByCloudId(cloudIdSet);
        appInfoList.forEach(appInfo -> {
            long appId = appInfo.getLong("id");
            long cloudId = appInfo.getDynamicObject("cloud") != null ? appInfo.getDynamicObject("cloud").getLong("id") : 0L;
            sccurqbList.forEach(sccurqb -> {
                if (sccurqb.getNeedQueryAppOfCloudIdList().contains(cloudId)) {
                    sccurqb.getResultBizAppIdSet().add(appId);
                }
            });
        });
        // 3.对于上一步中按照应用查询的业务对象，查询对应的业务对象id
        List<DynamicObject> bizObjList = bizObjDomainService.getBizObjInfoByAppIds(appIdSet);
        bizObjList.forEach(bizObj -> {
            long bizObjId = bizObj.getLong("id");
            long appId = bizObj.getDynamicObject("app") != null ? bizObj.getDynamicObject("app").getLong("id") : 0L;
            sccurqbList.forEach(sccurqb -> {
                if (sccurqb.getNeedQueryBizObjOfAppIdList().contains(appId)) {
                    sccurqb.getResultBizObjIdSet().add(bizObjId);
                }
            });
        });
        // 4.汇总上面所有的数据
        sccurqbList.forEach(sccurqb -> {
            SceneCardConfigUniversalRangeBean sceneCardConfigUniversalRangeBean = idAndSccurbMap.get(sccurqb.getSceneCardConfigId());
            if (sceneCardConfigUniversalRangeBean != null) {
                sceneCardConfigUniversalRangeBean.getBizAppIdSet().addAll(sccurqb.getResultBizAppIdSet());
                sceneCardConfigUniversalRangeBean.getBizObjIdSet().addAll(sccurqb.getResultBizObjIdSet());
            }
        });
        // Returned in HashMap iteration order, not input order.
        return new ArrayList<>(idAndSccurbMap.values());
    }

    /**
     * Rows without a bizmodel are ignored. Under a cloud, level "cloud" is stored directly, "app"
     * needs the cloud's apps, and any other level needs the cloud's business objects. Under an
     * app, "app" is stored directly, and any other level needs the app's business objects. A
     * business-object row is stored directly whatever its level. Unknown types are ignored.
     */
    private void parseUniversalRange(SceneCardConfigUniversalRangeBean sccurb, SceneCardConfigUniversalRangeQueryBo sccurqb, DynamicObject dy) {
        String bizModelType = dy.getString("bizmodeltype");
        String cardActLevel = dy.getString("cardactlevel");
        DynamicObject bizModel = dy.getDynamicObject("bizmodel");
        if (bizModel == null) {
            return;
        }
        // 2.1.如果是云，对于级别类型为“云”的，直接放入云id集合中；
        // 对于级别为“应用”、“业务对象”的，放入应用id查询集合或者业务对象id查询集合中
        switch (bizModelType) {
            case "hrbm_cloud":
                if ("cloud".equals(cardActLevel)) {
                    sccurb.getBizCloudIdSet().add(bizModel.getLong("id"));
                } else if ("app".equals(cardActLevel)) {
                    sccurqb.getNeedQueryAppOfCloudIdList().add(bizModel.getLong("id"));
                } else {
                    sccurqb.getNeedQueryBizObjOfCloudIdList().add(bizModel.getLong("id"));
                }
                break;
            case "hrbm_app":
                if ("app".equals(cardActLevel)) {
                    sccurb.getBizAppIdSet().add(bizModel.getLong("id"));
                } else {
                    sccurqb.getNeedQueryBizObjOfAppIdList().add(bizModel.getLong("id"));
                }
                break;
            case "hrbm_bizobj":
                sccurb.getBizObjIdSet().add(bizModel.getLong("id"));
                break;
            default:
                break;
        }
    }

    /**
     * Only the set for the node's own level is consulted. A card stored only in a cloud set is
     * therefore not returned for that cloud's apps.
     */
    private List<SceneCardConfigUniversalRangeBean> filterSceneCardConfigUniversalRangeBeans(Long nodeId, BizModelTypeEnum nodeType, List<SceneCardConfigUniversalRangeBean> sceneCardConfigUniversalRangeBeanList) {
        if (nodeType == BizModelTypeEnum.CLOUD) {
            sceneCardConfigUniversalRangeBeanList = sceneCardConfigUniversalRangeBeanList.stream()
                    .filter(bean -> bean.getBizCloudIdSet().contains(nodeId))
                    .collect(Collectors.toList());
        } else if (nodeType == BizModelTypeEnum.APP) {
            sceneCardConfigUniversalRangeBeanList = sceneCardConfigUniversalRangeBeanList.stream()
                    .filter(bean -> bean.getBizAppIdSet().contains(nodeId))
                    .collect(Collectors.toList());
        } else if (nodeType == BizModelTypeEnum.BIZ_OBJ) {
            sceneCardConfigUniversalRangeBeanList = sceneCardConfigUniversalRangeBeanList.stream()
                    .filter(bean -> bean.getBizObjIdSet().contains(nodeId))
                    .collect(Collectors.toList());
        } else {
            sceneCardConfigUniversalRangeBeanList  = new ArrayList<>();
        }
        return sceneCardConfigUniversalRangeBeanList;
    }

    /**
     * The id is stored as a string, and only display and navigation fields are copied.
     */
    private SceneCardConfigBean getSceneCardConfigBean(DynamicObject sceneCardConfig) {
        SceneCardConfigBean sceneCardConfigBean = new SceneCardConfigBean();
        sceneCardConfigBean.setId(sceneCardConfig.getString("id"));
        sceneCardConfigBean.setCurrentName(sceneCardConfig.getString("name"));
        sceneCardConfigBean.setNumber(sceneCardConfig.getString("number"));
        sceneCardConfigBean.setCardClassify(sceneCardConfig.getString("cardclassify"));
        sceneCardConfigBean.setCurrentDescription(sceneCardConfig.getString("description"));
        sceneCardConfigBean.setIndex(sceneCardConfig.getInt("index"));
        sceneCardConfigBean.setCardJumpType(sceneCardConfig.getString("cardjumptype"));
        sceneCardConfigBean.setNeedLogicEntity(sceneCardConfig.getBoolean("needlogicentity"));
        return sceneCardConfigBean;
    }

    /**
     * Appends in place to the caller's list. It does nothing when that list is empty or no common
     * cards exist, and it skips common cards without an "opentryentity" collection.
     */
    private void addCommonSceneCardConfigRelFunction(List<SceneCardConfigRelFunctionBean> sceneCardConfigRelFunctionBeans) {
        if (CollectionUtils.isEmpty(sceneCardConfigRelFunctionBeans)) {
            return;
        }
        DynamicObject[] sceneCardConfigs = sceneCardConfigEntityService.queryAllCommonData();
        if (HRArrayUtils.isEmpty(sceneCardConfigs)) {
            return;
        }
        for (DynamicObject sceneCardConfig : sceneCardConfigs) {
            DynamicObjectCollection opEntryEntityCollection = sceneCardConfig.getDynamicObjectCollection("opentryentity");
            if (opEntryEntityCollection != null) {
                opEntryEntityCollection.forEach(opEntry -> {
                    sceneCardConfigRelFunctionBeans.add(buildSceneCardConfigRelFunctionBean(sceneCardConfig.getLong("id"), opEntry));
                });
            }
        }
    }

    /**
     * For functiontype "1010", the page number comes from the entry's extension case field
     * "casepage", and the case is kept on the bean for filtering. For other types, the page number
     * and page type come from "pageid". Page fields stay unset when the referenced data is null.
     * For "1040", the related model card rows are also copied into a list.
     */
    private SceneCardConfigRelFunctionBean buildSceneCardConfigRelFunctionBean(Long sceneCardConfigId, DynamicObject opEntry) {
        SceneCardConfigRelFunctionBean sceneCardConfigRelFunctionBean = new SceneCardConfigRelFunctionBean();
        String functionType = opEntry.getString("functiontype");
        sceneCardConfigRelFunctionBean.setFunctionType(functionType);
        // 功能类型为1010时，从扩展案例上获取页面编码；否则从页面字段获取页面编码及页面类型
        if (StringUtils.equals("1010", functionType)) {
            DynamicObject functionExtCase = opEntry.getDynamicObject("functionextcase");
            if (functionExtCase != null) {
                sceneCardConfigRelFunctionBean.setFunctionExtCase(functionExtCase);
                sceneCardConfigRelFunctionBean.setPageNumber(functionExtCase.getString("casepage"));
            }
        } else {
            DynamicObject page = opEntry.getDynamicObject("pageid");
            if (page != null) {
                sceneCardConfigRelFunctionBean.setPageNumber(page.getString("number"));
                sceneCardConfigRelFunctionBean.setPageType(page.getString("modeltype"));
            }
        }
        // 功能类型为1040时，获取关联模型卡片分录
        if (StringUtils.equals("1040", functionType)) {
            DynamicObjectCollection relModelCardCollection = opEntry.getDynamicObjectCollection("relmodelcard");
            if (CollectionUtils.isNotEmpty(relModelCardCollection)) {
                List<DynamicObject> relModelCardList = Lists.newArrayListWithExpectedSize(relModelCardCollection.size());
                relModelCardCollection.forEach(relModelCard -> {
                    relModelCardList.add(relModelCard);
                });
                sceneCardConfigRelFunctionBean.setRelModelCardList(relModelCardList);
            }
        }
        sceneCardConfigRelFunctionBean.setId(sceneCardConfigId);
        sceneCardConfigRelFunctionBean.setFunctionName(opEntry.getLocaleString("functionname"));
        // The related card id is read through the dotted path "relcard.id".
        sceneCardConfigRelFunctionBean.setRelCardId(opEntry.getLong("relcard.id"));
        sceneCardConfigRelFunctionBean.setRecommendDesc(opEntry.getLocaleString("recommenddesc"));
        sceneCardConfigRelFunctionBean.setParamRule(opEntry.getString("paramrule"));
        return sceneCardConfigRelFunctionBean;
    }

}
