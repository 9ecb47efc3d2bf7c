/*
 * Chooses the field types the logic-entity page offers, keyed by the extension case of the page
 * parameter: person information cases offer every type, bill cases every type but attachments, all
 * other cases the basic types.
 */
package kd.hdtc.hrbm.business.domain.model.factory;

import java.util.Map;
import java.util.function.Function;

import com.google.common.collect.ImmutableMap;

import kd.hdtc.hrbm.business.domain.model.bo.IFieldTypeConfigBo;
import kd.hdtc.hrbm.business.domain.model.bo.fieldtype.AllFieldTypeConfigBo;
import kd.hdtc.hrbm.business.domain.model.bo.fieldtype.AllFieldTypeExcludeAttachConfigBo;
import kd.hdtc.hrbm.business.domain.model.bo.fieldtype.LimitFieldTypeConfigBo;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

/**
 * Holds no state of its own; generate returns a new config object on every call.
 */
public class FieldTypeConfigFactory {

    /**
     * Guava's ImmutableMap builder rejects duplicate keys when build runs, so two case constants
     * with the same string id would make class initialisation fail. Each function takes the page
     * parameter, but none of these entries reads it.
     */
    private static final Map<String, Function<LogicEntityPageSourceParam, IFieldTypeConfigBo>> FACTORY_MAP =
        ImmutableMap.<String, Function<LogicEntityPageSourceParam, IFieldTypeConfigBo>>builder()
            .put(ExtCaseEnum.PERSON_ATTACH_EXT_ENTITY.getStrId(), param -> new AllFieldTypeConfigBo())
            .put(ExtCaseEnum.PERSON_ATTACH_EXT_FIELD.getStrId(), param -> new AllFieldTypeConfigBo())
            .put(ExtCaseEnum.PERSON_BILL_ADD_EXT.getStrId(), param -> new AllFieldTypeExcludeAttachConfigBo())
            .put(ExtCaseEnum.PERSON_BILL_EXT_FIELD.getStrId(), param -> new AllFieldTypeExcludeAttachConfigBo())
            .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY.getStrId(), param -> new AllFieldTypeExcludeAttachConfigBo())
            .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT.getStrId(), param -> new AllFieldTypeExcludeAttachConfigBo())
            .put(ExtCaseEnum.BIZ_BILL_IMPORT_EXT.getStrId(), param -> new AllFieldTypeExcludeAttachConfigBo())
            .put(ExtCaseEnum.BIZ_PRESET_BILL_EXT.getStrId(), param -> new AllFieldTypeExcludeAttachConfigBo())
            .build();

    /**
     * The case string is read twice, once to test for an entry and once to fetch it. A case string
     * with no entry falls through to the basic types.
     */
    public static IFieldTypeConfigBo generate(LogicEntityPageSourceParam param) {
        if (FACTORY_MAP.containsKey(param.getExtCaseStrValue())) {
            return FACTORY_MAP.get(param.getExtCaseStrValue()).apply(param);
        }
        // LimitFieldTypeConfigBo gives the nine basic types in their listed order, because it
        // copies them into a LinkedHashSet and adds nothing from getOtherSet.
        return new LimitFieldTypeConfigBo();
    }
}
