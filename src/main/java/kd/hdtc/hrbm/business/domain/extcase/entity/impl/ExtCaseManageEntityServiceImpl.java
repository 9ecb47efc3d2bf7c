/*
 * Reads "hrbm_extcasemanage" records through the shared base entity service, always loading the
 * same PROPERTIES field list. Lookups go by extension case, type and model, by record id, or by
 * type plus a list of model ids.
 */
package kd.hdtc.hrbm.business.domain.extcase.entity.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.extcase.entity.IExtCaseManageEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

/**
 * Ext Case Entity Service Impl
 *
 */
public class ExtCaseManageEntityServiceImpl extends AbstractBaseEntityService implements IExtCaseManageEntityService {
    /**
     * PROPERTIES
     */
    private static final String PROPERTIES =
            "extcase,bizmodel,basedatatype,caserule,cusstatus,task,modifier,modifytime";

    /**
     * Ext Case Entity Service Impl
     */
    public ExtCaseManageEntityServiceImpl() {
        // The entity name given to the superclass is what every query in this class reads from.
        super("hrbm_extcasemanage");
    }

    @Override
    public DynamicObject queryExtCaseManage(long extCaseId, String type, long bizModelId) {
        // All three filters are passed together, so a record must match the case, the type and the
        // model; queryOne returns one record.
        QFilter extCaseFilter = new QFilter("extcase", "=", extCaseId);
        QFilter typeFilter = new QFilter("basedatatype", "=", type);
        QFilter bizModelFilter = new QFilter("bizmodel", "=", bizModelId);

        return super.queryOne(PROPERTIES, new QFilter[]{extCaseFilter, typeFilter, bizModelFilter});
    }

    @Override
    public DynamicObject queryExtCaseManageById(long extCaseManageId) {
        return query(PROPERTIES, extCaseManageId);
    }

    @Override
    public DynamicObject[] queryExtCaseManages(String baseDataType, List<Object> bizModelIdList) {
        QFilter typeFilter = new QFilter("basedatatype", "=", baseDataType);
        // "in" matches any model id in the list, and combined with the type filter it returns
        // every matching record as an array.
        QFilter bizModelFilter = new QFilter("bizmodel", "in", bizModelIdList);

        return query(PROPERTIES, new QFilter[]{typeFilter, bizModelFilter});
    }
}
