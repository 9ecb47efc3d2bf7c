/*
 * Chooses how the logic-entity page's data model is prepared, keyed by the extension case of the page
 * parameter: the two bill-import cases fill the property rows from the selected bill; other cases leave
 * the model as it is.
 */
package kd.hdtc.hrbm.business.domain.model.factory;

import java.util.Map;
import java.util.function.Function;

import com.google.common.collect.ImmutableMap;

import kd.hdtc.hrbm.business.domain.model.bo.IHandleDataModelBizCaseBo;
import kd.hdtc.hrbm.business.domain.model.bo.biz.ExtBillImportHandleDataModelBizBo;
import kd.hdtc.hrbm.business.domain.model.bo.biz.PresetBillImportHandleDataModelBizBo;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class HandleDataModelBizCaseBoFactory {

    private static final Map<String, Function<LogicEntityPageSourceParam, IHandleDataModelBizCaseBo>> FACTORY_MAP =
        ImmutableMap.<String, Function<LogicEntityPageSourceParam, IHandleDataModelBizCaseBo>>builder()
            .put(ExtCaseEnum.BIZ_BILL_IMPORT_EXT.getStrId(), param -> new ExtBillImportHandleDataModelBizBo(param))
            .put(ExtCaseEnum.BIZ_PRESET_BILL_EXT.getStrId(), param -> new PresetBillImportHandleDataModelBizBo(param))
            .build();

    public static IHandleDataModelBizCaseBo generate(LogicEntityPageSourceParam param) {
        if (FACTORY_MAP.containsKey(param.getExtCaseStrValue())) {
            return FACTORY_MAP.get(param.getExtCaseStrValue()).apply(param);
        }
        return () -> {
        };
    }
}
