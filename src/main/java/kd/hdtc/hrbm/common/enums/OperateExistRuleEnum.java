/*
 * What a preset-data operation does with rows that already exist: delete them and insert the new
 * ones, update them with the new values, or skip the new rows (keeping the existing ones). The code
 * is the value stored on the operation (hrbm_operate.existrule).
 */
package kd.hdtc.hrbm.common.enums;

public enum OperateExistRuleEnum {
    EXIST_DELETE_INSERT("1"),
    EXIST_UPDATE("2"),
    EXIST_SKIP("3");

    private final String code;

    OperateExistRuleEnum(String code) {
        this.code = code;
    }

    /**
     * The rule of this code; an empty or unknown code skips existing rows.
     */
    public static OperateExistRuleEnum getByCode(String code) {
        for (OperateExistRuleEnum rule : values()) {
            if (rule.code.equals(code)) {
                return rule;
            }
        }
        return EXIST_SKIP;
    }
}
