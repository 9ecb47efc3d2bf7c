/*
 * Binds the generic base entity service to hrbm_extcase.
 */
package kd.hdtc.hrbm.business.domain.extcase.entity.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.extcase.entity.IExtCaseEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class ExtCaseEntityServiceImpl extends AbstractBaseEntityService implements IExtCaseEntityService {

    public ExtCaseEntityServiceImpl() {
        // The entity name fixes what every inherited query reads.
        super("hrbm_extcase");
    }

    @Override
    public DynamicObject[] queryExtCaseByIdList(List<Long> idList) {
        // Loads only id, number, currentisv and the entry rows' bizmodel and basedatatype of the
        // cases whose id is in idList; any other property must be queried apart.
        return query("id,number,currentisv,entryentity.bizmodel,entryentity.basedatatype", new QFilter("id", "in", idList).toArray());
    }
}
