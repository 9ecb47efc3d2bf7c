/*
 * Turns the logicEntityName custom parameter into a LocaleString by writing it to JSON and reading
 * it back as that type.
 */
package kd.hdtc.hrbm.business.domain.model.bo.logicentity;

import java.io.IOException;

import kd.bos.dataentity.entity.LocaleString;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;
import kd.hdtc.hrdbs.common.util.JsonUtils;

/**
 * 功能描述:扩展单据导入
 * 逻辑实体名称生成
 */
public class ExtBillImportLogicEntityNameGenerateBo extends AbstractLogicEntityNameGenerateBo {

    public ExtBillImportLogicEntityNameGenerateBo(LogicEntityPageSourceParam logicEntityPageSourceParam) {
        super(logicEntityPageSourceParam);
    }

    @Override
    public LocaleString generate() {
        LocaleString name = null;
        try {
            // The JSON round trip converts whatever form the parameter value has into a
            // LocaleString.
            name = JsonUtils.castType(JsonUtils.toString(
                    logicEntityPageSourceParam.getCustomParamMap().get("logicEntityName")), LocaleString.class);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so a value that cannot be converted
            // aborts generation.
            throw new RuntimeException(e);
        }
        return name;
    }
}
