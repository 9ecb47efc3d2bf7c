/*
 * Chooses how property keys are generated for a logic entity page according to its extension case.
 * Entry-style cases use PersonEntryImportPropKeyGenerateBo, and bill, field and import cases use
 * PersonBillImportPropKeyGenerateBo. Any other case delegates to NormalPropKeyGenerateBo. The
 * static map holds one constructor per case string. generate builds a new object for mapped cases,
 * or a lambda that wraps the normal generator for all the rest.
 */
package kd.hdtc.hrbm.business.domain.model.factory;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.function.Function;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrbm.business.domain.model.bo.prop.IPropKeyGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.prop.NormalPropKeyGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.prop.PersonBillImportPropKeyGenerateBo;
import kd.hdtc.hrbm.business.domain.model.bo.prop.PersonEntryImportPropKeyGenerateBo;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class PropKeyGenerateBoFactory {
    private static final Log LOG = LogFactory.getLog(PropKeyGenerateBoFactory.class);

    /**
     * Entry cases (PERSON_BILL_ADD_ENTRY, its _EXT variant, EXT_COMMON_ENTRY) build entry-import
     * generators. Every other key listed, from person-bill fields to CONTRACT_APPLY_FILED, builds
     * a bill-import generator. A new case must use a string id not already here, or
     * ImmutableMap.builder throws during class initialization.
     */
    private static final Map<String, Function<LogicEntityPageSourceParam, IPropKeyGenerateBo>> PROP_KEY_GENERATE_BO_MAP =
            ImmutableMap.<String, Function<LogicEntityPageSourceParam, IPropKeyGenerateBo>>builder()
                    .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY.getStrId(),
                            param -> new PersonEntryImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT.getStrId(),
                            param -> new PersonEntryImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.PERSON_BILL_EXT_FIELD.getStrId(),
                            param -> new PersonBillImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.TRANSFERBLL_EXT_FIELD.getStrId(),
                            param -> new PersonBillImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.PARTTIMEAPPLYBILL_EXT_FIELD.getStrId(),
                            param -> new PersonBillImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.REGBASEBILL_EXT_FIELD.getStrId(),
                            param -> new PersonBillImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.CANDIDATE_EXT_ENTITY.getStrId(),
                            param -> new PersonBillImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.CANDIDATE_EXT_FIELD.getStrId(),
                            param -> new PersonBillImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.PERSON_BILL_ADD_EXT.getStrId(),
                            param -> new PersonBillImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.BIZ_BILL_IMPORT_EXT.getStrId(),
                            param -> new PersonBillImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.BIZ_PRESET_BILL_EXT.getStrId(),
                            param -> new PersonBillImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.CONTRACT_APPLY_FILED.getStrId(),
                            param -> new PersonBillImportPropKeyGenerateBo(param))
                    .put(ExtCaseEnum.EXT_COMMON_ENTRY.getStrId(),
                            param -> new PersonEntryImportPropKeyGenerateBo(param))
                    .build();

    /**
     * For mapped cases, one generator instance is created here, and it serves every later generate
     * call on the returned object.
     */
    public static IPropKeyGenerateBo generate(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        if (PROP_KEY_GENERATE_BO_MAP.containsKey(logicEntityPageSourceParam.getExtCaseStrValue())) {
            return PROP_KEY_GENERATE_BO_MAP.get(logicEntityPageSourceParam.getExtCaseStrValue())
                    .apply(logicEntityPageSourceParam);
        }
        // IPropKeyGenerateBo is implemented by a three-argument lambda. Unlike the mapped cases,
        // each call builds a new NormalPropKeyGenerateBo from the captured parameter. So the
        // normal generator keeps no instance state from one key generation to the next. A null or
        // unknown ext-case value reaches this branch because containsKey returns false for it.
        return ((configRecId, dynamicProperty, importAppNums) -> new NormalPropKeyGenerateBo(
                logicEntityPageSourceParam).generate(configRecId, dynamicProperty, importAppNums));
    }

}
