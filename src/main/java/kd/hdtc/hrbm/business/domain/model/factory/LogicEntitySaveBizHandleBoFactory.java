/*
 * Maps an extension case to the object that runs extra business handling when a logic entity is
 * saved. The static map pairs ExtCaseEnum string ids with constructors that receive the save
 * parameter. generate picks the constructor by the parameter's ext-case string and builds a new
 * handler for that call. Unmapped cases get an empty handler, so callers never need to check for
 * null.
 */
package kd.hdtc.hrbm.business.domain.model.factory;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.function.Function;

import kd.hdtc.hrbm.business.domain.model.bo.ILogicEntitySaveBizHandleBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentityop.ExtBillImportSaveBizHandleBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentityop.PersonBillAddExtSaveBizHandleBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentityop.PersonInfoAttachSaveBizHandleBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentityop.PresetBillImportSaveBizHandleBo;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntitySaveBizHandleBoParam;

public class LogicEntitySaveBizHandleBoFactory {
    /**
     * Three cases share PersonInfoAttachSaveBizHandleBo: both person-bill entry cases and
     * PERSON_BILL_EXT_FIELD. Each remaining case has its own class. Any repeated key makes the
     * builder throw while the class is loading.
     */
    private static final Map<String,
        Function<LogicEntitySaveBizHandleBoParam, ILogicEntitySaveBizHandleBo>> FACTORY_MAP =
            ImmutableMap
                .<String, Function<LogicEntitySaveBizHandleBoParam, ILogicEntitySaveBizHandleBo>> builder()
                .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY.getStrId(),
                    param -> new PersonInfoAttachSaveBizHandleBo(param))
                .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT.getStrId(),
                    param -> new PersonInfoAttachSaveBizHandleBo(param))
                .put(ExtCaseEnum.PERSON_BILL_EXT_FIELD.getStrId(),
                    param -> new PersonInfoAttachSaveBizHandleBo(param))
                .put(ExtCaseEnum.PERSON_BILL_ADD_EXT.getStrId(),
                    param -> new PersonBillAddExtSaveBizHandleBo(param))
                .put(ExtCaseEnum.BIZ_BILL_IMPORT_EXT.getStrId(),
                    param -> new ExtBillImportSaveBizHandleBo(param))
                .put(ExtCaseEnum.BIZ_PRESET_BILL_EXT.getStrId(),
                    param -> new PresetBillImportSaveBizHandleBo(param))
                .build();

    public static ILogicEntitySaveBizHandleBo generate(LogicEntitySaveBizHandleBoParam logicEntitySaveBizHandleBoParam) {
        if (FACTORY_MAP.containsKey(logicEntitySaveBizHandleBoParam.getExtCaseStrValue())) {
            return FACTORY_MAP.get(logicEntitySaveBizHandleBoParam.getExtCaseStrValue())
                .apply(logicEntitySaveBizHandleBoParam);
        }
        // ILogicEntitySaveBizHandleBo is implemented here by a lambda with no arguments, so its
        // single method takes none. Returning an empty body means unlisted cases save with no
        // extra handling instead of failing.
        return () -> {
        };
    }
}
