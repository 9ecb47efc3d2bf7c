/*
 * Base-data property fields: the configured base-data field (its key) and the property shown of it become
 * the RefBaseFieldId and RefDisplayProp rules.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import java.util.HashMap;
import java.util.Map;

import kd.hdtc.hrbm.business.common.metadatafield.parse.BaseDataPropMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

public class BaseDataPropMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    /**
     * Creates the base-data property parser on first use and reuses it for this handle.
     */
    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        if (metaDataFieldParser == null) {
            metaDataFieldParser = new BaseDataPropMetaDataFieldParser();
        }
        return metaDataFieldParser;
    }

    @Override
    public Map<String, Object> buildFieldRule() {
        // Parses the fieldconfig of the row set by initBaseParam, so field must be set first.
        Map<String, Object> items = (Map<String, Object>) getMetaDataFieldParser().parseItems(field.getString("fieldconfig"));
        // Without items no rule is built, and initBaseParam falls back to an empty rule map.
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        Map<String, Object> fieldRuleMap = new HashMap<>(4);
        // Both items are copied even when one is missing, which leaves a null rule value:
        // {baseDataNumber=org, baseDataPropNumber=name} gives {RefBaseFieldId=org,
        // RefDisplayProp=name}.
        fieldRuleMap.put("RefBaseFieldId", items.get("baseDataNumber"));
        fieldRuleMap.put("RefDisplayProp", items.get("baseDataPropNumber"));
        return fieldRuleMap;
    }
}
