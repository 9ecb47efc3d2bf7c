/*
 * Kind of change a preset-data id stands for in a change record: a row the run added, a row it
 * edited (kept when the record is rolled back) or a row it deleted.
 */
package kd.hdtc.hrbm.common.enums;

public enum DataTypeEnum {
    ADD("1"),
    EDIT("2"),
    DELETE("3");

    private final String code;

    DataTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
