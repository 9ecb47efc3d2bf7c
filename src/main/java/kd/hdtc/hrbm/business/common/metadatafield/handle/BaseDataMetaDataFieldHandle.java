/*
 * Base-data fields: the configured referenced entity ("value", its id) becomes the BaseEntityId rule.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import java.util.HashMap;
import java.util.Map;

import kd.hdtc.hrbm.business.common.metadatafield.parse.BaseDataMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

/**
 * Builds the parser on the first call and keeps it in the inherited field, so the handle reuses
 * one parser.
 */
public class BaseDataMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        if (metaDataFieldParser == null) {
            metaDataFieldParser = new BaseDataMetaDataFieldParser();
        }
        return metaDataFieldParser;
    }

    @Override
    public Map<String, Object> buildFieldRule() {
        // Reads the row that initBaseParam stored, so this runs only after it has set field.
        Map<String, Object> items = (Map<String, Object>) getMetaDataFieldParser().parseItems(field.getString("fieldconfig"));
        // No items give no rule; initBaseParam then puts an empty rule map.
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        Map<String, Object> fieldRuleMap = new HashMap<>(2);
        // Only the value item is kept: items {value=42, name=X} give {BaseEntityId=42}.
        fieldRuleMap.put("BaseEntityId", items.get("value"));
        return fieldRuleMap;
    }
}
