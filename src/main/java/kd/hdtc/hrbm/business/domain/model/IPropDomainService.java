/*
 * Reads and saves the properties (hrbm_prop) of logic entities.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IPropDomainService {

    /** The enabled, not deleted properties of the logic entity, by index. */
    List<DynamicObject> getPropInfobyLogicEntityId(long logicEntityId);

    /** Every property of the logic entity, deleted or disabled ones too, by index. */
    List<DynamicObject> getAllPropInfoByLogicEntityId(long logicEntityId);

    /** The enabled, not deleted properties of the logic entity that extend it (extend = true), by index. */
    List<DynamicObject> getPropByEntityIdAndExtends(Long logicEntityId);

    /** The enabled, not deleted properties of the logic entity that belong to this ISV, by index. */
    List<DynamicObject> getPropByEntityIdAndIsv(Long logicEntityId, String isv);

    /** The properties of the logic entity that pass the filter, in this order. */
    List<DynamicObject> getPropsByEntityIdAndQFilter(Long logicEntityId, QFilter filter, String orderBy);

    void batchSaveProp(List<DynamicObject> props);

    /**
     * Count free property indexes of the logic entity, ascending: the indexes from 1 up that none of its
     * properties uses. Without a logic entity (null) all indexes are free.
     */
    LinkedList<Integer> getPropIndexList(Long logicEntityId, int count);
}
