/*
 * For a preset bill import, the logic entity number is taken directly from the
 * selectedExtBillNumber custom parameter.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentity;

import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;

/**
 * 预置单据导入逻辑实体编码生成bo
 * 预置单据的编码只是单据的编码
 */
public class PresetBillImportLogicEntityNumberGenerateBo extends AbstractLogicEntityNumberGenerateBo {
    public PresetBillImportLogicEntityNumberGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
    }

    @Override
    public String generate() {
        // The number is used as given, with no ISV or app prefix added.
        return String.valueOf(logicEntityPageSourceParam.getCustomParamMap().get("selectedExtBillNumber"));
    }
}
