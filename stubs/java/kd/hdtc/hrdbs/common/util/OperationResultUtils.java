// Stand-in for the sibling module's kd.hdtc.hrdbs.common.util.OperationResultUtils.
package kd.hdtc.hrdbs.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;

public final class OperationResultUtils {
    private OperationResultUtils() {
    }

    /** "success" ("true"/"false") and, on failure, "message" with the joined error texts. */
    public static Map<String, String> paraseOpResult(OperationResult result) {
        Map<String, String> map = new HashMap<>();
        map.put("success", String.valueOf(result.isSuccess()));
        if (!result.isSuccess()) {
            map.put("message", result.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getMessage)
                .collect(Collectors.joining(";")));
        }
        return map;
    }
}
