/*
 * Holds the result of a sub-task, made of preset data entries and metadata entries, and turns it
 * into JSON and back. The JSON has a "dataList" and a "dynList" key, and each one wraps its list
 * in an outer array with one element, which the parse methods unwrap by reading element 0. Results
 * from several tasks are merged into one: preset entries are combined by number with their id
 * lists joined, and metadata entries are combined as a set. upgradeResult rewrites a result stored
 * in an older form into the current one.
 */
package kd.hdtc.hrbm.business.domain.task.bo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.spring.PropertyPreFilters;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.baseconfig.IBaseConfigDomainService;
import kd.hdtc.hrbm.common.enums.MetadataTypeEnum;
import kd.hdtc.hrbm.common.enums.OperateTypeEnum;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class DataResultBo {
    /**
     * Created once per class, and only upgradeResult uses it, to read the blacklist setting.
     */
    private static final IBaseConfigDomainService iBaseConfigDomainService = ServiceFactory.createInstance(IBaseConfigDomainService.class);

    private long subTaskId;

    public long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(long subTaskId) {
        this.subTaskId = subTaskId;
    }

    private List<PresetDataResultBo> presetDataResultBoList = new ArrayList<>(4);
    private List<MetadataDataResultBo> metadataDataResultBoList = new ArrayList<>(4);

    public List<PresetDataResultBo> getPresetDataResultBoList() {
        return presetDataResultBoList;
    }

    public void addPresetDataResultBoList(PresetDataResultBo presetDataResultBo) {
        this.presetDataResultBoList.add(presetDataResultBo);
    }

    public List<MetadataDataResultBo> getMetadataDataResultBoList() {
        return metadataDataResultBoList;
    }

    public void addMetadataDataResultBoList(MetadataDataResultBo metadataDataResultBo) {
        this.metadataDataResultBoList.add(metadataDataResultBo);
    }

    public static List<PresetDataResultBo> analysisJsonToData(String jsonString) {
        JSONObject json = JSONObject.parseObject(jsonString);
        JSONArray presetDataResultJSONArray = JSONArray.parseArray(json.getString("dataList"));
        // Reads element 0 of "dataList" as the list of entries, matching the one-element wrapping
        // written by resultDataBoToJson.
        return JSONArray.parseArray(((JSONArray) presetDataResultJSONArray.get(0)).toJSONString(), PresetDataResultBo.class);
    }

    public static List<MetadataDataResultBo> analysisJsonToMeta(String jsonString) {
        JSONObject json = JSONObject.parseObject(jsonString);
        JSONArray metadataDataResultJSONArray = JSONArray.parseArray(json.getString("dynList"));
        return JSONArray.parseArray(((JSONArray) metadataDataResultJSONArray.get(0)).toJSONString(), MetadataDataResultBo.class);
    }

    /**
     * 增量更新升级
     *
     * @param record 记录
     */
    public static void upgradeResult(DynamicObject record) {
        String result = record.getString("result");
        if (HRStringUtils.isEmpty(result)) {
            return;
        }
        // Renames every "idList" key in the raw text, at all nesting levels, to "oldIdList", so
        // the old ids are parsed into that field before being copied back.
        result = result.replaceAll("\"idList\":", "\"oldIdList\":");
        JSONObject json = JSONObject.parseObject(result);
        JSONArray presetDataResultJSONArray = JSONArray.parseArray(json.getString("dataList"));
        List<PresetDataResultBo> presetDataResultBoList = JSONArray.parseArray(((JSONArray) presetDataResultJSONArray.get(0)).toJSONString(), PresetDataResultBo.class);
        // Reads the SHOW_DATA_LOAD_BLACK config value split on commas; root entries whose number
        // is in it are marked CONF.
        java.util.Set<String> dataLoadBlackSet = iBaseConfigDomainService.getValueSetByKey("SHOW_DATA_LOAD_BLACK", ",");
        for (PresetDataResultBo presetDataResultBo : presetDataResultBoList) {
            dataUpgradeHandle(presetDataResultBo, null, dataLoadBlackSet, true);
        }
        // The list is wrapped in an outer array with one element again, so the upgraded text keeps
        // the format the parse methods expect.
        json.put("dataList", new JSONArray(Collections.singletonList(presetDataResultBoList)));
        SerializeFilter excludeFilter = getExcludeFilter();
        record.set("result", JSONObject.toJSONString(json, excludeFilter, SerializerFeature.IgnoreNonFieldGetter));
        // Marks the record as upgraded; an empty result returns earlier and leaves this field
        // unchanged.
        record.set("lastestversion", "1");
    }

    /**
     * 数据处理
     *
     * @param presetDataResultBo 数据内容对象
     * @param pid                父id
     * @param dataLoadBlackSet   黑名单
     * @param outermost          是否为根节点
     */
    private static void dataUpgradeHandle(PresetDataResultBo presetDataResultBo, Object pid, Set<String> dataLoadBlackSet, boolean outermost) {
        // Copies oldIdList into idList and sets the parent id passed down. Only root entries get
        // an operate type.
        List<Object> pidList = presetDataResultBo.getOldIdList();
        presetDataResultBo.setIdList(presetDataResultBo.getOldIdList());
        presetDataResultBo.setPid(pid);
        if (outermost) {
            if (dataLoadBlackSet.contains(presetDataResultBo.getNumber())) {
                presetDataResultBo.setOperateType(OperateTypeEnum.CONF.getCode());
            } else {
                presetDataResultBo.setOperateType(OperateTypeEnum.TECH.getCode());
            }
        }
        List<PresetDataResultBo> subList = presetDataResultBo.getSubDataList();
        int index = 0;
        // The child at index i takes parent id i. Example: parent ids [10,20] with three children
        // gives pids 10, 20, 20. When the parent has no ids, every child gets a null pid.
        for (PresetDataResultBo bo : subList) {
            Object childPid;
            if (CollectionUtils.isEmpty(pidList)) {
                childPid = null;
            } else if (index < pidList.size()) {
                childPid = pidList.get(index);
            } else {
                // 子数据多于父id时取最后一个父id
                childPid = pidList.get(pidList.size() - 1);
            }
            dataUpgradeHandle(bo, childPid, dataLoadBlackSet, false);
            index++;
        }
    }

    /**
     * @return 过滤方法
     */
    private static SerializeFilter getExcludeFilter() {
        // Leaves oldIdList out of the output so that the temporary upgrade field is never written.
        String[] excludeKeys = new String[]{"oldIdList"};
        PropertyPreFilters filters = new PropertyPreFilters();
        PropertyPreFilters.MySimplePropertyPreFilter excludeFilter = filters.addFilter();
        excludeFilter.addExcludes(excludeKeys);
        return excludeFilter;
    }

    public String resultDataBoToJson() {
        JSONArray dataArray = new JSONArray(Collections.singletonList(presetDataResultBoList));
        JSONArray dynArray = new JSONArray(Collections.singletonList(metadataDataResultBoList));
        JSONObject json = new JSONObject();
        json.put("dataList", dataArray);
        json.put("dynList", dynArray);
        SerializeFilter excludeFilter = getExcludeFilter();
        // IgnoreNonFieldGetter serializes only getters that are backed by a field, so computed
        // getters do not add keys.
        return JSONObject.toJSONString(json, excludeFilter, SerializerFeature.IgnoreNonFieldGetter);
    }

    public void addMetadataResultBo(String metadataNumber, String metadataId, String versionNumber) {
        MetadataDataResultBo metadataDataResultBo = new MetadataDataResultBo();
        metadataDataResultBo.setNumber(metadataNumber);
        metadataDataResultBo.setId(metadataId);
        metadataDataResultBo.setVersionNumber(versionNumber);
        metadataDataResultBoList.add(metadataDataResultBo);
    }

    public void addMetadataResultBo(String metadataNumber, String metadataId, String versionNumber, MetadataTypeEnum metadataTypeEnum) {
        // This overload also sets the metadata type through the constructor.
        MetadataDataResultBo metadataDataResultBo = new MetadataDataResultBo(metadataId, metadataNumber, metadataTypeEnum);
        metadataDataResultBo.setVersionNumber(versionNumber);
        metadataDataResultBoList.add(metadataDataResultBo);
    }

    public void addPresetDataResultBo(PresetDataResultBo presetDataResultBo) {
        presetDataResultBoList.add(presetDataResultBo);
    }

    public void mergeDataResult(DataResultBo dataResultBo) {
        // Metadata is merged first, then preset data, and both merge into this object.
        mergeMetadataDataResult(dataResultBo.getMetadataDataResultBoList());
        mergePresetDataResult(dataResultBo.getPresetDataResultBoList());
    }

    private void mergePresetDataResult(List<PresetDataResultBo> presetDataResultBoList) {
        if (presetDataResultBoList == null) {
            return;
        }
        // Numbers must be unique in both lists, because a duplicate makes Collectors.toMap throw
        // IllegalStateException.
        Map<String, PresetDataResultBo> presetDataResultBoMap = this.presetDataResultBoList.stream()
                .collect(Collectors.toMap(it -> it.getNumber(), it -> it));
        presetDataResultBoList.forEach(bo -> {
            // An incoming entry whose number is new is added as the same instance, not a copy.
            if (!presetDataResultBoMap.containsKey(bo.getNumber())) {
                this.presetDataResultBoList.add(bo);
            }
        });

        Map<String, PresetDataResultBo> presetDataResultBoParamMap = presetDataResultBoList.stream()
                .collect(Collectors.toMap(it -> it.getNumber(), it -> it));

        // This loop also visits the entries just added. They are the same instances as the
        // incoming ones, so equals holds and their ids are not added twice.
        this.presetDataResultBoList.forEach(bo -> {
            PresetDataResultBo presetDataResultBo = presetDataResultBoParamMap.get(bo.getNumber());
            if (presetDataResultBo != null) {
                if (!bo.equals(presetDataResultBoParamMap.get(bo.getNumber()))) {
                    bo.addAndRemoveDuplicateIdToList(presetDataResultBo.getIdList());
                }
            }
        });
    }

    private void mergeMetadataDataResult(List<MetadataDataResultBo> metadataDataResultBoList) {
        if (metadataDataResultBoList == null) {
            return;
        }
        // The incoming entries go into the set first, and HashSet.add keeps an element already
        // present, so on equal entries the incoming instance is kept. The resulting list has no
        // fixed order.
        Set<MetadataDataResultBo> metadataSet = Sets.newHashSet();
        metadataSet.addAll(metadataDataResultBoList);
        if (getMetadataDataResultBoList() != null) {
            metadataSet.addAll(getMetadataDataResultBoList());
        }
        this.metadataDataResultBoList = Lists.newArrayList(metadataSet);
    }
}
