/*
 * Exports the property-relation records whose sourceprop is one of the incoming ids into one or
 * more files through the handler chain, then hands control to the chain's next step. The caller's
 * list is copied for the filter and then cleared, and that same list object is passed to
 * createFile and then to chain.execute.
 */
package kd.hdtc.hrbm.business.domain.dataupgrade.export.handler;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.entity.IPropRelPropService;
import kd.hdtc.hrbm.common.constant.dataupgrade.DataUpgradeConstants;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

/**
 * description: PropRelation handler, use to handler bizModel's PropRelation data
 */
public class PropRelDataHandler implements IBizModelHandler, DataUpgradeConstants.JsonFileName {

    private IPropRelPropService propRelService = ServiceFactory.getService(IPropRelPropService.class);

    public PropRelDataHandler() {
    }

    @Override
    public void handle(List<Long> idList, BizModelHandlerChain chain) {
        String fileName = chain.getIndex() + "_" + "HDTC_hrbm_proprel";
        // The copy is needed because the filter must keep the ids after idList is cleared on the
        // next line.
        List<Long> copyIdList = new ArrayList<>(idList);
        idList.clear();
        QFilter filter = new QFilter("sourceprop", "in", copyIdList);
        int count = propRelService.count(new QFilter[]{filter});
        int batchSize = chain.getBatchSize();
        // With no matching records the method returns before chain.execute, so later handlers in
        // the chain are not run for this call.
        if (count == 0) {
            return;
        }
        if (count > batchSize) {
            // Pages round up: for example, 250 records with a batch size of 100 give 3 pages,
            // written as fileName_0, fileName_1 and fileName_2, each ordered by id.
            int pages = (int) Math.ceil((double) count / batchSize);
            for (int index = 0; index < pages; index++) {
                String tempFileName = fileName + "_" + index;
                DynamicObject[] propRelArr = propRelService.queryPageCollection(DynamicObjectUtils.getFieldByPage("hrbm_proprel"), new QFilter[]{filter}, "id", index, batchSize);
                chain.createFile(propRelArr, tempFileName, idList, "number");
            }
        } else {
            // When the count fits in one batch, all records are loaded at once into a single file
            // without a page suffix.
            DynamicObject[] propRelArr = propRelService.loadDynamicObjectArray(new QFilter[]{filter});
            chain.createFile(propRelArr, fileName, idList, "number");
        }
        chain.execute(idList);
    }
}
