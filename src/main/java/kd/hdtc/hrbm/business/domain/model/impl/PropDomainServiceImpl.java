/*
 * Reads and saves logic-entity properties (hrbm_prop) through the property entity service. Lists come in
 * index order with every stored field. Deleted properties are part of the lists that feed metadata
 * generation (a deleted property is removed from the metadata), but not of getPropInfobyLogicEntityId.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IPropDomainService;
import kd.hdtc.hrbm.business.domain.model.entity.IPropEntityService;

public class PropDomainServiceImpl implements IPropDomainService {

    private static final String SELECT_COLS = "id,logicentity,number,name,propkey,fieldtype,fieldconfig,proptype,index,isv,"
        + "cusstatus,table,tablefield,coreprop,multilang,extend,deleted,enable";

    private final IPropEntityService propEntityService = ServiceFactory.getService(IPropEntityService.class);

    @Override
    public List<DynamicObject> getPropInfobyLogicEntityId(long logicEntityId) {
        return getPropsByEntityIdAndQFilter(logicEntityId, new QFilter("deleted", "=", Boolean.FALSE), "index");
    }

    @Override
    public List<DynamicObject> getAllPropInfoByLogicEntityId(long logicEntityId) {
        return getPropsByEntityIdAndQFilter(logicEntityId, null, "index");
    }

    @Override
    public List<DynamicObject> getPropByEntityIdAndExtends(Long logicEntityId) {
        return getPropsByEntityIdAndQFilter(logicEntityId, new QFilter("extend", "=", Boolean.TRUE), "index");
    }

    @Override
    public List<DynamicObject> getPropByEntityIdAndIsv(Long logicEntityId, String isv) {
        return getPropsByEntityIdAndQFilter(logicEntityId, new QFilter("isv", "=", isv), "index");
    }

    @Override
    public List<DynamicObject> getPropsByEntityIdAndQFilter(Long logicEntityId, QFilter filter, String orderBy) {
        QFilter entityFilter = new QFilter("logicentity", "=", logicEntityId);
        QFilter[] filters = filter == null ? entityFilter.toArray() : new QFilter[]{entityFilter, filter};
        return Arrays.stream(propEntityService.query(SELECT_COLS, filters, orderBy)).collect(Collectors.toList());
    }

    @Override
    public void batchSaveProp(List<DynamicObject> props) {
        propEntityService.save(props.toArray(new DynamicObject[0]));
    }

    /**
     * The indexes following the largest one the logic entity's properties use. Index 1 belongs to the
     * primary key row, so without properties (or without a logic entity) the list starts at 2.
     */
    @Override
    public LinkedList<Integer> getPropIndexList(Long logicEntityId, int count) {
        int maxIndex = 1;
        if (logicEntityId != null) {
            maxIndex = getAllPropInfoByLogicEntityId(logicEntityId).stream().mapToInt(prop -> prop.getInt("index")).reduce(maxIndex, Math::max);
        }
        LinkedList<Integer> indexList = new LinkedList<>();
        for (int i = 1; i <= count; i++) {
            indexList.add(maxIndex + i);
        }
        return indexList;
    }
}
