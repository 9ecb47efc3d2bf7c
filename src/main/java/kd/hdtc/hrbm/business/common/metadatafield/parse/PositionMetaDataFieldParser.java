/*
 * Handles position fields the same way the person parser handles person fields, but keyed on
 * showBasedata. fieldConfigContent stores an HRPositionField or HRMulPositionField as JSON with
 * its showBasedata value and a multilingual caption. That caption is taken from the matching combo
 * item of the showBasedata property in the "hrbm_position_page" metadata. parseAlias later reads
 * the JSON back and returns the caption in the current language.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.ext.hr.metadata.field.HRMulPositionField;
import kd.bos.ext.hr.metadata.field.HRPositionField;
import kd.bos.lang.Lang;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

public class PositionMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Object>> {
    /**
     * Serves both as the JSON key written by fieldConfigContent and, lower-cased, as the property
     * key that getName looks up.
     */
    private static final String SHOW_BASE_DATA = "showBasedata";

    @Override
    public Map<String, Object> parseItems(String fieldConfig) {
        if (StringUtils.isEmpty(fieldConfig)) {
            return null;
        }
        return SerializationUtils.fromJsonString(fieldConfig, Map.class);
    }

    @Override
    public String parseAlias(String fieldConfig) {
        // 返回当前语言下的标题
        Map<String, Object> items = this.parseItems(fieldConfig);
        if (CollectionUtils.isNotEmpty(items)) {
            // The stored LocaleString is expected back as a map keyed by language; a missing
            // caption or a missing entry for Lang.get() gives null.
            Map<String, String> alias = (Map<String, String>) items.get("caption");
            if (alias != null) {
                return alias.get(Lang.get().toString());
            }
        }
        return null;
    }

    @Override
    public String getMetaDataNumber() {
        return "hrbm_position_page";
    }

    /**
     * @param entityItem EntityItem 自定义字段类
     * @return 自定义字段配置
     */
    @Override
    public String fieldConfigContent(EntityItem<?> entityItem,List<EntityItem<?>> allItems) {
        // Any other item class leaves the map empty, giving the JSON of an empty map, for which
        // parseAlias returns null.
        Map<String, Object> items = new HashMap<>(2);
        if (entityItem instanceof HRPositionField) {
            HRPositionField field = (HRPositionField) entityItem;
            items.put(SHOW_BASE_DATA, field.getShowBasedata());
            items.put("caption", getName(field.getShowBasedata()));
        } else if (entityItem instanceof HRMulPositionField) {
            HRMulPositionField field = (HRMulPositionField) entityItem;
            items.put(SHOW_BASE_DATA, field.getShowBasedata());
            items.put("caption", getName(field.getShowBasedata()));
        }
        return SerializationUtils.toJsonString(items);

    }

    private LocaleString getName(String type) {
        Map<String, IDataEntityProperty> fields = MetadataServiceHelper.getDataEntityType(this.getMetaDataNumber()).getAllFields();
        // SHOW_BASE_DATA is lower-cased with Locale.ROOT to match the property key. A missing or
        // non-combo property skips the search and returns null.
        if (fields.get(SHOW_BASE_DATA.toLowerCase(Locale.ROOT)) instanceof ComboProp) {
            ComboProp comboProp = (ComboProp) fields.get(SHOW_BASE_DATA.toLowerCase(Locale.ROOT));
            List<ValueMapItem> list = comboProp.getComboItems();
            if (list != null) {
                for (ValueMapItem valueMapItem : list) {
                    // Returns the name of the first combo item whose value equals the field's
                    // showBasedata value; a null value never matches.
                    if (type != null && type.equals(valueMapItem.getValue())) {
                        return valueMapItem.getName();
                    }
                }
            }
        }
        return null;
    }
}
