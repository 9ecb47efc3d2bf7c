/*
 * Stores a numeric field's scale as a one-entry JSON object under "scale", and returns that scale
 * as the alias text. fieldConfigContent reads the scale from a DecimalField and falls back to 1
 * for any other item. parseItems reads the JSON back into a map, and parseAlias turns the scale
 * into a string.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * 数字字段的配置解析器
 */
public class DecimalMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Integer>> {

    /**
     * fieldConfigContent uses this key when writing and parseAlias uses it when reading, so
     * changing it changes the JSON key on both sides.
     */
    private static final String SCALE = "scale";

    /**
     * 解析字段配置内容
     *
     * @param fieldConfig
     * @return
     */
    @Override
    public Map<String, Integer> parseItems(String fieldConfig) {
        // A null or empty config returns null.
        if (StringUtils.isEmpty(fieldConfig)) {
            return null;
        }
        return (Map<String, Integer>)SerializationUtils.fromJsonString(fieldConfig, Map.class);
    }

    /**
     * 解析字段字段名称
     *
     * @param fieldConfig
     * @return
     */
    @Override
    public String parseAlias(String fieldConfig) {
        Map<String, Integer> items = parseItems(fieldConfig);
        if (CollectionUtils.isNotEmpty(items)) {
            Integer scale = items.get(SCALE);
            // For example, the config {"scale":2} gives the alias "2".
            return String.valueOf(scale);
        }
        return null;
    }

    /**
     * 获取元数据字段名称
     *
     * @return
     */
    @Override
    public String getMetaDataNumber() {
        return "hrbm_fieldscale_page";
    }

    /**
     * 获取字段的配置信息
     *
     * @param entityItem
     *            选中的列
     * @param allItems
     *            所有的列
     */
    @Override
    public String fieldConfigContent(EntityItem<?> entityItem, List<EntityItem<?>> allItems) {
        Map<String, Integer> items = new HashMap<>(16);
        if (entityItem instanceof DecimalField) {
            items.put(SCALE, ((DecimalField)entityItem).getScale());
        } else {
            // Items that are not decimal fields get a scale of 1.
            items.put(SCALE, 1);
        }
        return SerializationUtils.toJsonString(items);
    }

}
