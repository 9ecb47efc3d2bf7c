/*
 * Chooses what the logic-entity page sets when another page opens it, keyed by the extension case of the
 * page parameter: an entry added to a logic entity (person-bill entry and common entry cases) gets that
 * main logic entity as its parent (pid); other cases set nothing.
 */
package kd.hdtc.hrbm.business.domain.model.factory;

import java.util.Map;
import java.util.function.Function;

import com.google.common.collect.ImmutableMap;

import kd.hdtc.hrbm.business.domain.model.bo.IFromOtherPageOpenBo;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class FromOtherPageOpenBoFactory {

    private static final Map<String, Function<LogicEntityPageSourceParam, IFromOtherPageOpenBo>> FACTORY_MAP =
        ImmutableMap.<String, Function<LogicEntityPageSourceParam, IFromOtherPageOpenBo>>builder()
            .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY.getStrId(), param -> setParentEntity(param))
            .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT.getStrId(), param -> setParentEntity(param))
            .put(ExtCaseEnum.EXT_COMMON_ENTRY.getStrId(), param -> setParentEntity(param))
            .build();

    private static IFromOtherPageOpenBo setParentEntity(LogicEntityPageSourceParam param) {
        return () -> param.getDataModel().setValue("pid", param.getMainEntityId());
    }

    public static IFromOtherPageOpenBo generate(LogicEntityPageSourceParam param) {
        if (FACTORY_MAP.containsKey(param.getExtCaseStrValue())) {
            return FACTORY_MAP.get(param.getExtCaseStrValue()).apply(param);
        }
        return () -> {
        };
    }
}
