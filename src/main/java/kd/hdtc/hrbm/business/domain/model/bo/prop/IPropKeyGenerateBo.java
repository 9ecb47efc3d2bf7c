/*
 * Gives the key (propkey) of a property the logic-entity page takes over from another entity's field.
 */
package kd.hdtc.hrbm.business.domain.model.bo.prop;

import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;

@FunctionalInterface
public interface IPropKeyGenerateBo {

    /**
     * @param configRecId   the record the property is configured on (the logic entity)
     * @param dynamicProperty the field taken over
     * @param importAppNums numbers of the apps whose fields keep their own keys
     */
    String generate(Long configRecId, IDataEntityProperty dynamicProperty, Set<String> importAppNums);
}
