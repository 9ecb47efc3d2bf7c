/*
 * Collects, from a list of extension case records, the ids listed in each case's "entryentity"
 * rows into four sets by row type (cloud, app, business object, logic entity), and reduces the
 * cases' "currentisv" values to one flag. The constructor does all the work: it keeps the list,
 * computes the flag, then fills the sets, and the getters only expose the results. The base config
 * service is created by a field initializer, which runs before the constructor body, so it is
 * ready when the flag is computed.
 */
package kd.hdtc.hrbm.business.domain.extcase.bo;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.baseconfig.IBaseConfigDomainService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 扩展业务资料通用范围信息
 *
 */
public class ExtCaseUniversalRangeBo {
    /**
     * 扩展基础配置domain
     */
    private final IBaseConfigDomainService iBaseConfigDomainService = ServiceFactory.createInstance(
            IBaseConfigDomainService.class);
    /**
     * 扩展用例列表
     */
    private final List<DynamicObject> extCaseList;
    /**
     * Biz Cloud Id Set
     */
    private final Set<Long> bizCloudIdSet = Sets.newHashSetWithExpectedSize(16);
    /**
     * Biz App Id Set
     */
    private final Set<Long> bizAppIdSet = Sets.newHashSetWithExpectedSize(16);
    /**
     * Biz Obj Id Set
     */
    private final Set<Long> bizObjIdSet = Sets.newHashSetWithExpectedSize(16);
    /**
     * Logic Entity Id Set
     */
    private final Set<Long> logicEntityIdSet = Sets.newHashSetWithExpectedSize(16);

    /**
     * 是否当前行业
     */
    private int currentIsvFlag;

    /**
     * 扩展通用适用范围信息构造方法
     *
     * @param extCaseList 扩展用例列表
     */
    public ExtCaseUniversalRangeBo(List<DynamicObject> extCaseList) {
        this.extCaseList = extCaseList;
        // The flag and the sets both read only extCaseList, so the list must be assigned first;
        // their own order does not matter.
        this.currentIsvFlag = initCurrentIsvFlag();
        initUniversalRange();
    }

    /**
     * 若所有扩展用例的当前行业标记一致，直接返回
     * <pre>
     *      1. 但是有的扩展用例不需要校验行业，所以需要排查
     *      2. 明确时候需要行业，定义都是行业还是都不是
     * </pre>
     *
     * @return 2：需要按数据校验行业，1：都是当前行业，0：都不是当前行业
     */
    private int initCurrentIsvFlag() {
        // A null or empty list yields 2, meaning callers must check each record themselves.
        if (CollectionUtils.isEmpty(extCaseList)) {
            return 2;
        }

        // The base config value under key "CHECK_IGNORE_ISV" is split on commas into case numbers;
        // any case whose number is in that set forces 2.
        Set<String> notNeedIsvFilterExtCaseNumberSet = iBaseConfigDomainService.getValueSetByKey(
                "CHECK_IGNORE_ISV", ",");

        // The first case's value is the reference, and the loop compares every case against it.
        // For example, cases A(true) and B(true), neither listed in the config, give 1, while
        // A(true) and B(false) return 2 when B is reached.
        boolean initCurrentIsv = extCaseList.get(0).getBoolean("currentisv");
        for (DynamicObject extCase : extCaseList) {
            String casePage = extCase.getString("number");
            if (HRStringUtils.isNotEmpty(casePage) && notNeedIsvFilterExtCaseNumberSet.contains(casePage)) {
                return 2;
            }
            if (initCurrentIsv != extCase.getBoolean("currentisv")) {
                return 2;
            }
        }
        return initCurrentIsv
                ? 1
                : 0;
    }

    /**
     * 处理适用范围
     */
    private void initUniversalRange() {
        // With a null or empty list all four sets stay empty.
        if (CollectionUtils.isEmpty(extCaseList)) {
            return;
        }

        for (DynamicObject extCase : extCaseList) {
            handleUniversalRange(extCase);
        }
    }

    /**
     * 处理适用范围
     *
     * @param extCase 扩展用例
     */
    private void handleUniversalRange(DynamicObject extCase) {
        DynamicObjectCollection universalRangeCollection = extCase.getDynamicObjectCollection(
                "entryentity");

        // Rows with any other type fall to the default branch and are dropped, and an id found in
        // several cases is stored once because the targets are sets.
        universalRangeCollection.forEach(dy -> {
            String baseDataType = dy.getString("basedatatype");
            DynamicObject bizModel = dy.getDynamicObject("bizmodel");
            switch (baseDataType) {
                case "hrbm_cloud":
                    bizCloudIdSet.add(bizModel.getLong("id"));
                    break;
                case "hrbm_app":
                    bizAppIdSet.add(bizModel.getLong("id"));
                    break;
                case "hrbm_bizobj":
                    bizObjIdSet.add(bizModel.getLong("id"));
                    break;
                case "hrbm_logicentity":
                    logicEntityIdSet.add(bizModel.getLong("id"));
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The getters return the sets this object holds, not copies, so a caller's changes are seen by
     * anyone else using the same instance.
     */
    public Set<Long> getBizAppIdSet() {
        return bizAppIdSet;
    }

    public Set<Long> getBizObjIdSet() {
        return bizObjIdSet;
    }

    public Set<Long> getBizCloudIdSet() {
        return bizCloudIdSet;
    }

    public Set<Long> getLogicEntityIdSet() {
        return logicEntityIdSet;
    }

    public int getCurrentIsvFlag() {
        return currentIsvFlag;
    }

    public List<DynamicObject> getExtCaseList() {
        return extCaseList;
    }
}
