package kd.hdtc.hrbm.business.domain.caserule.handle;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdbs.common.util.JsonUtils;

/**
 * Turns a case's stored rule JSON into run parameters for import/export configuration, with
 * nothing to do when the run ends.
 */
public class ImportExportConfigRuleHandle extends AbstractCaseRuleHandle {

    private static final Log LOG = LogFactory.getLog(ImportExportConfigRuleHandle.class);

    @Override
    public String generateRunParamStr(DynamicObject caseManageData) {
        // The caserule string is parsed as a JSON object; its keys are merged last below.
        Map<String, Object> caseRuleMap = JsonUtils.castType(caseManageData.getString("caserule"), Map.class);
        DynamicObject bizModelDy = caseManageData.getDynamicObject("bizmodel");
        String modelEntityNumber = bizModelDy.getString("number");
        Map<String, Object> paramMap = initResultMap(bizModelDy);
        paramMap.put("modelEntityNumber", modelEntityNumber);
        paramMap.put("mappingRule", "extEntity");
        // Merged last, so any caserule key, including modelEntityNumber or mappingRule, replaces
        // the value set above.
        paramMap.putAll(caseRuleMap);
        return JsonUtils.toStr(paramMap);
    }

    @Override
    public void endOperate(DynamicObject extCaseManageDynamicObject, Map<String, Object> runContextMap) {
    }

}
