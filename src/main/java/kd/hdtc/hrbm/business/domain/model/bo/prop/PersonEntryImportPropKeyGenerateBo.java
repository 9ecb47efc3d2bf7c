/*
 * The key of a field taken over into an entry added to a person bill: the entry belongs to the current
 * ISV, so every field gets its prefix "<isv>_" unless it already has it (fields of imported apps too,
 * unlike bill fields).
 */
package kd.hdtc.hrbm.business.domain.model.bo.prop;

import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.isv.ISVService;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class PersonEntryImportPropKeyGenerateBo extends NormalPropKeyGenerateBo {

    public PersonEntryImportPropKeyGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
    }

    @Override
    public String generate(Long configRecId, IDataEntityProperty dynamicProperty, Set<String> importAppNums) {
        String key = dynamicProperty.getName();
        String isvPrefix = ISVService.getISVInfo().getId() + "_";
        return key.startsWith(isvPrefix) ? key : isvPrefix + key;
    }
}
