/*
 * Uses the selected extension bill's number as the logic entity number, unchanged.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentity;

import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

public class ExtBillImportLogicEntityNumberGenerateBo extends AbstractLogicEntityNumberGenerateBo {

    public ExtBillImportLogicEntityNumberGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
    }

    @Override
    public String generate() {
        // String.valueOf turns a missing parameter into the text null rather than throwing.
        return String.valueOf(logicEntityPageSourceParam.getCustomParamMap().get("selectedExtBillNumber"));
    }

}
