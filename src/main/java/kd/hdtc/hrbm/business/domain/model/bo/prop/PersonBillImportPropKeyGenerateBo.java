/*
 * The key of a field taken over into a person bill: a field of one of the imported apps (its key starts
 * with "<app number>_") and a field of the current ISV ("<isv>_") keep their key; any other field gets the
 * current ISV's prefix, so it cannot clash with the bill's own fields.
 */
package kd.hdtc.hrbm.business.domain.model.bo.prop;

import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.isv.ISVService;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class PersonBillImportPropKeyGenerateBo extends NormalPropKeyGenerateBo {

    public PersonBillImportPropKeyGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
    }

    @Override
    public String generate(Long configRecId, IDataEntityProperty dynamicProperty, Set<String> importAppNums) {
        String key = dynamicProperty.getName();
        String isvPrefix = ISVService.getISVInfo().getId() + "_";
        if (key.startsWith(isvPrefix) || (importAppNums != null && importAppNums.stream().anyMatch(app -> key.startsWith(app + "_")))) {
            return key;
        }
        return isvPrefix + key;
    }
}
