/*
 * Keeps the largest logic-entity serials in hrbm_numbermaxindex, one row per ISV and app.
 */
package kd.hdtc.hrbm.business.domain.baseconfig.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.baseconfig.INumberMaxIndexDomainService;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public class NumberMaxIndexDomainServiceImpl implements INumberMaxIndexDomainService {

    /**
     * Entity service bound to hrbm_numbermaxindex when the instance is built.
     */
    private final IBaseEntityService maxIndexEntityService = CommonEntityServiceFactory.getEntityService("hrbm_numbermaxindex");

    @Override
    public String getMaxIndex(String isv, String appId) {
        DynamicObject maxIndex = queryMaxIndex(isv, appId);
        // A missing row reads as 0000; a stored row's text is returned as saved.
        return maxIndex == null ? "0000" : maxIndex.getString("maxindex");
    }

    @Override
    public void saveAndUpdateMaxIndex(String isv, String appId, String maxIndex) {
        DynamicObject row = queryMaxIndex(isv, appId);
        // No row yet for this ISV and app: a new one is created and keyed by both.
        if (row == null) {
            row = maxIndexEntityService.generateEmptyDynamicObject();
            row.set("isv", isv);
            row.set("appid", appId);
        }
        // The serial is stored as given, so callers must pass the four-digit text themselves.
        row.set("maxindex", maxIndex);
        maxIndexEntityService.save(row);
    }

    private DynamicObject queryMaxIndex(String isv, String appId) {
        // A row matches only when both isv and appid equal the arguments.
        QFilter filter = new QFilter("isv", "=", isv).and(new QFilter("appid", "=", appId));
        return maxIndexEntityService.queryOne("id,isv,appid,maxindex", filter.toArray());
    }
}
