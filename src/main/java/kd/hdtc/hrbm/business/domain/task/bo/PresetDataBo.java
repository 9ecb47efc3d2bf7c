/*
 * Pairs each id with a data type, so that a list of ids becomes typed preset-data items.
 */
package kd.hdtc.hrbm.business.domain.task.bo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kd.hdtc.hrdbs.common.util.CollectionUtils;

public class PresetDataBo {
    private Object id;
    private String dataType;

    public PresetDataBo(Object id, String dataType) {
        this.id = id;
        this.dataType = dataType;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PresetDataBo)) {
            return false;
        }
        PresetDataBo other = (PresetDataBo) o;
        return Objects.equals(idKey(), other.idKey()) && Objects.equals(dataType, other.dataType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(idKey(), dataType);
    }

    /** Ids read back from stored JSON are Integer where new ones are Long: one id is one id. */
    private Object idKey() {
        return id instanceof Number ? (Object) ((Number) id).longValue() : id;
    }

    public static List<PresetDataBo> assemblePresetDataBo(List<Object> idList, String dataType) {
        // An empty id list returns an immutable empty list, so callers must not add to it.
        if (CollectionUtils.isEmpty(idList)) {
            return Collections.emptyList();
        }
        List<PresetDataBo> presetDataBoList = new ArrayList<>(idList.size());
        // Every id gets the same dataType, and the input order is kept.
        idList.forEach(id -> presetDataBoList.add(new PresetDataBo(id, dataType)));
        return presetDataBoList;
    }
}
