/*
 * Describes text-like fields by a length range. fieldConfigContent stores minimum and maximum
 * lengths as JSON, and parseAlias renders them as an interval label. TextField supplies its own
 * configured limits, while telephone and email fields get fixed ranges.
 */
package kd.hdtc.hrbm.business.common.metadatafield.parse;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.commonfield.EmailField;
import kd.bos.metadata.entity.commonfield.TelephoneField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

public class TextMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Integer>> {
    private static final String MAX_LENGTH = "MaxLength";
    private static final String MIN_LENGTH = "MinLength";

    @Override
    public Map<String, Integer> parseItems(String fieldConfig) {
        if (StringUtils.isEmpty(fieldConfig)) {
            return null;
        }
        return SerializationUtils.fromJsonString(fieldConfig, Map.class);
    }

    @Override
    public String parseAlias(String fieldConfig) {
        // 例如，解析出来的MaxLength和MinLength，返回的别名： [1,30]
        Map<String, Integer> items = this.parseItems(fieldConfig);
        if (CollectionUtils.isNotEmpty(items)) {
            StringBuilder builder = new StringBuilder("[");
            Integer maxLength = items.get(MAX_LENGTH);
            Integer minLength = items.get(MIN_LENGTH);
            // Minimum comes first, so {"MinLength":1,"MaxLength":30} becomes "[1,30]". A missing
            // key is appended as the text null, e.g. "[null,30]".
            builder.append(minLength).append(",").append(maxLength).append("]");
            return builder.toString();
        }
        return null;
    }

    @Override
    public String getMetaDataNumber(){
        return "hrbm_text_page";
    }

    /**
     *
     * @param entityItem EntityItem 自定义字段类
     */
    @Override
    public String fieldConfigContent(EntityItem<?> entityItem,List<EntityItem<?>>allItems) {
        // Other item classes leave the map empty; parseAlias treats that stored result as empty
        // and returns null.
        Map<String,Integer>items= Maps.newHashMapWithExpectedSize(4);
        if (entityItem instanceof TextField) {
            TextField textField = (TextField) entityItem;
            items.put(MIN_LENGTH,textField.getMinLength());
            items.put(MAX_LENGTH,textField.getMaxLength());
        } else if (entityItem instanceof TelephoneField) {
            // TextField is tested first, so these fixed limits (0 to 30 for telephone, 0 to 50 for
            // email) apply only to items that are not TextField instances.
            items.put(MIN_LENGTH,0);
            items.put(MAX_LENGTH,30);
        } else if (entityItem instanceof EmailField) {
            items.put(MIN_LENGTH,0);
            items.put(MAX_LENGTH,50);
        }
        return SerializationUtils.toJsonString(items);
    }
}
