/*
 * Reads the platform's form-metadata rows (bos_formmeta) and business apps (bos_devportal_bizapp) for
 * the rollback scripts, and deletes an entity's metadata through the platform (MetadataDao); an unknown
 * number is skipped.
 */
package kd.hdtc.hrbm.business.domain.task.tools.impl;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.task.tools.IMetadataDomainService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Each lookup is a single query with an "in" filter over the whole collection, so one round trip
 * answers all the numbers or ids. Rows come back only for keys that exist, so the caller must not
 * expect one row per input.
 */
public class MetadataDomainServiceImpl implements IMetadataDomainService {

    /**
     * Bound to the form-metadata entity and read only by getBosFormMetaByEntityNumbers.
     */
    private final HRBaseServiceHelper formMetaHelper = new HRBaseServiceHelper("bos_formmeta");

    private final HRBaseServiceHelper bizAppHelper = new HRBaseServiceHelper("bos_devportal_bizapp");

    @Override
    public DynamicObject[] getBosFormMetaByEntityNumbers(List<String> entityNumbers) {
        return formMetaHelper.query("id,number,bizappid", new QFilter("number", "in", entityNumbers).toArray());
    }

    @Override
    public DynamicObject[] getBosFormBizAppNumberByBizAppIds(Set<String> bizAppIds) {
        // The ids are passed as strings, as read from the bizappid column of the form-metadata
        // rows.
        return bizAppHelper.query("id,number", new QFilter("id", "in", bizAppIds).toArray());
    }

    @Override
    public void deleteMetadata(String number, boolean check) {
        // MetadataDao deletes by id, so the number is first resolved to its Form-category id; the
        // check flag is passed on unchanged.
        String id = MetadataDao.getIdByNumber(number, MetaCategory.Form);
        // A number with no Form metadata gives a null id and is skipped without an error.
        if (id != null) {
            MetadataDao.deleteMetadata(id, check);
        }
    }
}
