/*
 * Holds the result of presetting data for one target table. It keeps the table code, a list of
 * PresetDataBo entries that each pair an id with a data type, an optional parent id, an operate
 * type and child results, so results form a tree. Constructors and setters build the entry list
 * either from ready entries or from raw ids. A raw id gets the ADD data type unless it is a
 * JSONObject that carries its own. Callers read plain ids back through getIdOnlyList and can merge
 * more entries without duplicates.
 */
package kd.hdtc.hrbm.business.domain.task.bo;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.hdtc.hrbm.common.enums.DataTypeEnum;
import kd.hdtc.hrbm.common.enums.OperateTypeEnum;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

public class PresetDataResultBo {
    /**
     * 目标数据表编码
     */
    private String number;

    /**
     * 预设数据Id列表
     */
    private List<PresetDataBo> idList;

    /**
     * 旧的预设数据Id列表
     */
    private List<Object> oldIdList;

    /**
     * 预制数据的父id
     */
    private Object pid;

    /**
     * 操作类型
     * {@link kd.hdtc.hrbm.common.enums.OperateTypeEnum}
     */
    private String operateType;

    public PresetDataResultBo(String number, List<PresetDataBo> idList, String operateType) {
        this.number = number;
        this.idList = idList;
        this.operateType = operateType;
    }

    /**
     * Leaves operateType null, unlike the no-argument and raw-id constructors, which default it to
     * TECH.
     */
    public PresetDataResultBo(String number, List<PresetDataBo> idList, Object pid) {
        this.number = number;
        this.idList = idList;
        this.pid = pid;
    }

    /**
     * Each raw id is wrapped as an ADD entry, and the operate type is fixed to TECH.
     */
    public PresetDataResultBo(String number, List<Object> idList) {
        this.number = number;
        this.idList = PresetDataBo.assemblePresetDataBo(idList, DataTypeEnum.ADD.getCode());
        this.operateType = OperateTypeEnum.TECH.getCode();
    }

    /**
     * Number, idList and pid stay null here, so getIdOnlyList returns an empty list until ids are
     * set.
     */
    public PresetDataResultBo(String operateType) {
        this.operateType = operateType;
    }

    public PresetDataResultBo() {
        this.operateType = OperateTypeEnum.TECH.getCode();
    }

    /**
     * 子预制数据列表
     */
    private List<PresetDataResultBo> subDataList = new ArrayList<>(4);

    /**
     *
     * @param presetDataResultBo 预制数据结果
     */
    public void addSubData(PresetDataResultBo presetDataResultBo) {
        // subDataList starts as an empty list, so this works unless setSubDataList has replaced it
        // with null. A null child is stored as given.
        this.subDataList.add(presetDataResultBo);
    }


    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Returns ids in entry order. A null or empty idList yields the shared immutable empty list,
     * so callers must not add to the result.
     */
    public List<Object> getIdOnlyList() {
        if (CollectionUtils.isEmpty(idList)) {
            return Collections.EMPTY_LIST;
        }
        return idList.stream().map(PresetDataBo::getId).collect(Collectors.toList());
    }
    public List<PresetDataBo> getIdList() {
        return idList;
    }
    /**
     * Every id gets the same dataType. Empty input stores the immutable empty list, so later
     * in-place adds through getIdList would throw.
     */
    public void setIdList(List<Object> idList, String dataType) {
        if (CollectionUtils.isEmpty(idList)) {
            this.idList = Collections.EMPTY_LIST;
        } else {
            this.idList = PresetDataBo.assemblePresetDataBo(idList, dataType);
        }
    }

    public void setIdList(List<Object> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            this.idList = Collections.EMPTY_LIST;
        } else {
            List<PresetDataBo> presetDataBoList = new ArrayList<>(2 * idList.size());
            for (Object id : idList) {
                String dataType = DataTypeEnum.ADD.getCode();
                Object realId = id;
                //判断id有没有带有dataType
                if (id instanceof JSONObject) {
                    // A JSONObject element is read as {"id": ..., "dataType": ...}, so
                    // {"id":100,"dataType":"x"} becomes an entry (100, "x") while a plain 100
                    // becomes (100, ADD). A missing dataType key gives a null type.
                    dataType = (String) ((JSONObject) id).get("dataType");
                    realId = ((JSONObject) id).get("id");
                }
                presetDataBoList.add(new PresetDataBo(realId, dataType));
            }
            this.idList = presetDataBoList;
        }
    }

    /**
     * Stores the list as given, with no empty or null handling, unlike the setIdList overloads.
     */
    public void setIdListNew(List<PresetDataBo> presetDataBoList) {
        this.idList = presetDataBoList;
    }

    public List<Object> getOldIdList() {
        return oldIdList;
    }

    public Object getPid() {
        return pid;
    }

    public void setPid(Object pid) {
        this.pid = pid;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public List<PresetDataResultBo> getSubDataList() {
        return subDataList;
    }

    public void setSubDataList(List<PresetDataResultBo> subDataList) {
        this.subDataList = subDataList;
    }

    /**
     * 向本实体的idList中添加不重复的预置数据id
     *
     * @param idList 待添加的id列表
     */
    public void addAndRemoveDuplicateIdToList(List<PresetDataBo> idList) {
        // A null argument leaves the current entries untouched.
        if (idList == null) {
            return;
        }
        // Duplicates are judged by PresetDataBo's equals and hashCode.
        Set<PresetDataBo> idSet = Sets.newHashSet();
        if (this.idList != null) {
            idSet.addAll(this.idList);
        }
        idSet.addAll(idList);

        // The rebuilt list follows hash set iteration order, so the previous entry order is not
        // kept.
        this.idList = Lists.newArrayList(idSet);

    }
}
