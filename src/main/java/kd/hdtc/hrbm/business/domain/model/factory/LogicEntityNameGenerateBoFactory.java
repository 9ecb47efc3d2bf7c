/*
 * Chooses how the name of a new logic entity is given, keyed by the extension case of the page
 * parameter: the two bill-import cases take the name passed with the selected bill (custom parameter
 * "logicEntityName"); for other cases the user gives the name, so none is proposed (null).
 */
package kd.hdtc.hrbm.business.domain.model.factory;

import java.util.Map;
import java.util.function.Function;

import com.google.common.collect.ImmutableMap;

import kd.hdtc.hrbm.business.domain.model.bo.ILogicEntityNameGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.logicentity.ExtBillImportLogicEntityNameGenerateBo;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class LogicEntityNameGenerateBoFactory {

    private static final Map<String, Function<LogicEntityPageSourceParam, ILogicEntityNameGenerateBo>> FACTORY_MAP =
        ImmutableMap.<String, Function<LogicEntityPageSourceParam, ILogicEntityNameGenerateBo>>builder()
            .put(ExtCaseEnum.BIZ_BILL_IMPORT_EXT.getStrId(), param -> new ExtBillImportLogicEntityNameGenerateBo(param))
            .put(ExtCaseEnum.BIZ_PRESET_BILL_EXT.getStrId(), param -> new ExtBillImportLogicEntityNameGenerateBo(param))
            .build();

    public static ILogicEntityNameGenerateBo generate(LogicEntityPageSourceParam param) {
        if (FACTORY_MAP.containsKey(param.getExtCaseStrValue())) {
            return FACTORY_MAP.get(param.getExtCaseStrValue()).apply(param);
        }
        return () -> null;
    }
}
