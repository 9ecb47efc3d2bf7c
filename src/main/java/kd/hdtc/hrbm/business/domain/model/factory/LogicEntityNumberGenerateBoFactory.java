/*
 * Chooses which number-generation object handles a logic entity page, keyed by the extension-case
 * string in the page parameter. A static immutable map pairs ExtCaseEnum string ids with
 * constructor functions. generate looks up the parameter's ext-case value and hands the same
 * parameter to the matching function. Any case not in the map falls back to
 * NormalLogicEntityNumberGenerateBo. The map is built once when the class loads and is read-only
 * afterwards, while every call returns a fresh object.
 */
package kd.hdtc.hrbm.business.domain.model.factory;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.function.Function;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.domain.model.bo.ILogicEntityNumberGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentity.ActivityLogicEntityNumberGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentity.CommEntryLogicEntityNumberGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentity.ExtBillImportLogicEntityNumberGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentity.NormalLogicEntityNumberGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentity.PersonBillAddLogicEntityNumberGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentity.PersonBillEntryLogicEntityNumberGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentity.PresetBillImportLogicEntityNumberGenerateBo;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class LogicEntityNumberGenerateBoFactory {
    private static final Log LOG = LogFactory.getLog(LogicEntityNumberGenerateBoFactory.class);
    /**
     * Keys are ExtCaseEnum.getStrId values, and PERSON_BILL_ADD_ENTRY and its _EXT variant share
     * one implementation. ImmutableMap.builder rejects duplicate keys when build runs, so a new
     * case whose id repeats an existing one makes class initialization fail.
     */
    private static final Map<String, Function<LogicEntityPageSourceParam, ILogicEntityNumberGenerateBo>> SERVICE_MAP =
            ImmutableMap.<String, Function<LogicEntityPageSourceParam, ILogicEntityNumberGenerateBo>>builder()
                    .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY.getStrId(),
                            param -> new PersonBillEntryLogicEntityNumberGenerateBo(param))
                    .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT.getStrId(),
                            param -> new PersonBillEntryLogicEntityNumberGenerateBo(param))
                    .put(ExtCaseEnum.HRMP_ACTIVITY_ADD.getStrId(),
                            param -> new ActivityLogicEntityNumberGenerateBo(param))
                    .put(ExtCaseEnum.PERSON_BILL_ADD_EXT.getStrId(),
                            param -> new PersonBillAddLogicEntityNumberGenerateBo(param))
                    .put(ExtCaseEnum.BIZ_BILL_IMPORT_EXT.getStrId(),
                            param -> new ExtBillImportLogicEntityNumberGenerateBo(param))
                    .put(ExtCaseEnum.BIZ_PRESET_BILL_EXT.getStrId(),
                            param -> new PresetBillImportLogicEntityNumberGenerateBo(param))
                    .put(ExtCaseEnum.EXT_COMMON_ENTRY.getStrId(),
                            param -> new CommEntryLogicEntityNumberGenerateBo(param))
                    .build();

    public static ILogicEntityNumberGenerateBo generate(LogicEntityPageSourceParam param) {
        // The value is looked up twice, once to test and once to fetch, and both lookups must use
        // the same getter result. Guava's ImmutableMap.containsKey returns false for null, so a
        // null ext-case value takes the default branch.
        if (SERVICE_MAP.containsKey(param.getExtCaseStrValue())) {
            return SERVICE_MAP.get(param.getExtCaseStrValue()).apply(param);
        }
        // Default for every unmapped case, so callers always get a non-null object.
        return new NormalLogicEntityNumberGenerateBo(param);
    }
}
