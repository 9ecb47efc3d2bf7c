/*
 * The ordinary key of a property taken over from another entity's field: the field's own key.
 */
package kd.hdtc.hrbm.business.domain.model.bo.prop;

import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class NormalPropKeyGenerateBo implements IPropKeyGenerateBo {

    public NormalPropKeyGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
    }

    @Override
    public String generate(Long configRecId, IDataEntityProperty dynamicProperty, Set<String> importAppNums) {
        return dynamicProperty.getName();
    }
}
