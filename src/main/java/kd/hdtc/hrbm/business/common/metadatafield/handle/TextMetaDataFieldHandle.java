/*
 * Text-like fields: the configured length range becomes the MinLength/MaxLength rules.
 */
package kd.hdtc.hrbm.business.common.metadatafield.handle;

import java.util.HashMap;
import java.util.Map;

import kd.hdtc.hrbm.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrbm.business.common.metadatafield.parse.TextMetaDataFieldParser;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

public class TextMetaDataFieldHandle extends AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

    /**
     * The text parser is made once per handle, on first use.
     */
    @Override
    public IMetaDataFieldParser getMetaDataFieldParser() {
        if (metaDataFieldParser == null) {
            metaDataFieldParser = new TextMetaDataFieldParser();
        }
        return metaDataFieldParser;
    }

    @Override
    public Map<String, Object> buildFieldRule() {
        // Reads the fieldconfig of the row initBaseParam stored; the parser's result is taken as
        // integer values.
        Map<String, Integer> items = (Map<String, Integer>) getMetaDataFieldParser().parseItems(field.getString("fieldconfig"));
        // Each parsed item becomes a rule under its own key, in a new map; an empty parse gives
        // null.
        return CollectionUtils.isEmpty(items) ? null : new HashMap<>(items);
    }
}
