/*
 * Supplies extra QFilter conditions for the property list of a logic entity page, chosen by
 * extension case. Some cases restrict fields by type using the page's data model. Others restrict
 * to the current ISV's id, and unlisted cases add nothing. Each returned object is a lambda, so
 * its filter is built only when the caller asks for the list, not when generate runs.
 */
package kd.hdtc.hrbm.business.domain.model.factory;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.Map;
import java.util.function.Function;

import kd.bos.isv.ISVService;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.util.PropUtils;
import kd.hdtc.hrbm.business.domain.model.bo.IOtherPropFilterBo;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class OtherPropFilterBoFactory {
    /**
     * Field-extension cases (org bill, HSAS employee, generic) ignore the parameter and all share
     * the ISV filter. Both person-bill entry cases filter by field type.
     */
    private static final Map<String, Function<LogicEntityPageSourceParam, IOtherPropFilterBo>> FACTORY_MAP =
        ImmutableMap.<String, Function<LogicEntityPageSourceParam, IOtherPropFilterBo>> builder()
            .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY.getStrId(), param -> getPersonBillAddFiler(param))
            .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT.getStrId(), param -> getPersonBillAddFiler(param))
            .put(ExtCaseEnum.ORG_BILL_EXT_FIELD.getStrId(), param -> getIsvFilter())
            .put(ExtCaseEnum.HSAS_EMPLOYEE_EXT_FIELD.getStrId(), param -> getIsvFilter())
            .put(ExtCaseEnum.EXT_FIELD.getStrId(), param -> getIsvFilter())
            .build();

    /**
     * ISVService.getISVInfo() is called inside the lambda, so it runs each time filters are
     * requested and reflects the ISV current at that moment.
     */
    private static IOtherPropFilterBo getIsvFilter() {
        return () -> Lists.newArrayList(new QFilter("isv", "=", ISVService.getISVInfo().getId()));
    }

    /**
     * Captures the parameter, so its data model is read when the filter list is requested rather
     * than here.
     */
    private static IOtherPropFilterBo getPersonBillAddFiler(LogicEntityPageSourceParam param) {
        return () -> Lists.newArrayList(PropUtils.getIncludeFieldTypeFilter(param.getDataModel()));
    }

    public static IOtherPropFilterBo generate(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        if (FACTORY_MAP.containsKey(logicEntityPageSourceParam.getExtCaseStrValue())) {
            return FACTORY_MAP.get(logicEntityPageSourceParam.getExtCaseStrValue())
                .apply(logicEntityPageSourceParam);
        }
        // Gives a new empty list on each request, so callers adding to it never affect other
        // callers.
        return () -> Lists.newArrayList();
    }

}
