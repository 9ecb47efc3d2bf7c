// Stand-in for the sibling module's kd.hr.hies.api.HRImExptTemplateServiceHelper: the import/export app's template
// service, which does not run here. Each call is recorded in Store.log (read back with getCalls) and gives one
// result per template, entity templates first: successful with the template number as its id.
package kd.hr.hies.api;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.standin.Store;
import kd.hr.hies.api.dto.TplSimpleInfo;
import kd.hr.hies.api.dto.TplSimpleInfos;

public final class HRImExptTemplateServiceHelper {
    private HRImExptTemplateServiceHelper() {
    }

    public static List<OperationResult> addAndDelTplFields(String entityNumber, TplSimpleInfos tplSimpleInfos) {
        Store.log("addAndDelTplFields").add(new Call(entityNumber, tplSimpleInfos));
        List<TplSimpleInfo> templates = new ArrayList<>();
        if (tplSimpleInfos.getEntityTpls() != null) {
            templates.addAll(tplSimpleInfos.getEntityTpls());
        }
        if (tplSimpleInfos.getEntryTpls() != null) {
            templates.addAll(tplSimpleInfos.getEntryTpls());
        }
        List<OperationResult> results = new ArrayList<>();
        for (TplSimpleInfo template : templates) {
            OperationResult result = new OperationResult();
            result.getSuccessPkIds().add(template.getNumber());
            results.add(result);
        }
        return results;
    }

    /** Stand-in accessor: the calls made since the store was last reset, in order. */
    @SuppressWarnings("unchecked")
    public static List<Call> getCalls() {
        return new ArrayList<>((List<Call>) (List<?>) Store.log("addAndDelTplFields"));
    }

    /** One recorded call: the entity number and the templates passed. */
    public static final class Call {
        public final String entityNumber;
        public final TplSimpleInfos tplSimpleInfos;

        Call(String entityNumber, TplSimpleInfos tplSimpleInfos) {
            this.entityNumber = entityNumber;
            this.tplSimpleInfos = tplSimpleInfos;
        }
    }
}
