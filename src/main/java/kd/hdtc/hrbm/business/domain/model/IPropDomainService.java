/*
 * Reads and saves the properties (hrbm_prop) of logic entities.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IPropDomainService {

    /** The not deleted properties of the logic entity, by index. */
    List<DynamicObject> getPropInfobyLogicEntityId(long logicEntityId);

    /** Every property of the logic entity, deleted or disabled ones too, by index. */
    List<DynamicObject> getAllPropInfoByLogicEntityId(long logicEntityId);

    /** The properties (deleted ones too) that extend the logic entity (extend = true), by index. */
    List<DynamicObject> getPropByEntityIdAndExtends(Long logicEntityId);

    /** The properties (deleted ones too) of this ISV in the logic entity, by index. */
    List<DynamicObject> getPropByEntityIdAndIsv(Long logicEntityId, String isv);

    /** The properties of the logic entity that pass the filter, in this order. */
    List<DynamicObject> getPropsByEntityIdAndQFilter(Long logicEntityId, QFilter filter, String orderBy);

    void batchSaveProp(List<DynamicObject> props);

    /** The next {@code count} indexes after the largest one used; index 1 belongs to the key row. */
    LinkedList<Integer> getPropIndexList(Long logicEntityId, int count);
}
