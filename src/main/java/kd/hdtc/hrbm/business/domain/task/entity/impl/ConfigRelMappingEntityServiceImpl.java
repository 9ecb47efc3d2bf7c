/*
 * Reads records of the hrbm_configrelmapping entity whose extcase is one of the given ids. It
 * loads only the case reference and the config item of each entry row.
 */
package kd.hdtc.hrbm.business.domain.task.entity.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.task.entity.IConfigRelMappingEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class ConfigRelMappingEntityServiceImpl extends AbstractBaseEntityService implements IConfigRelMappingEntityService {

    /**
     * entryentity.configitem pulls the configitem field from each row of the entryentity entry
     * collection.
     */
    private static final String SELECT_PROPERTIES = "extcase, entryentity.configitem";

    public ConfigRelMappingEntityServiceImpl() {
        super("hrbm_configrelmapping");
    }

    @Override
    public DynamicObject[] queryMappingsByExtCase(List<Object> extCaseIdList) {
        // The "in" filter matches a record whose extcase equals any id in the list.
        QFilter extCaseFilter = new QFilter("extcase", "in", extCaseIdList);
        return query(SELECT_PROPERTIES, new QFilter[]{extCaseFilter});
    }

}
