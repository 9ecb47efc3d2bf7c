/*
 * Who owns a preset-data result: the technical rows an operation writes (packed into deploy
 * packages and rollback scripts) or configuration rows users maintain themselves.
 */
package kd.hdtc.hrbm.common.enums;

public enum OperateTypeEnum {
    TECH("1"),
    CONF("2");

    private final String code;

    OperateTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
