/*
 * The levels of a business model. getType() is the entity number of the level, the value stored as
 * basedatatype on extension-case and scene-card range rows and used as the first part of case keys.
 */
package kd.hdtc.hrbm.common.enums;

public enum BizModelTypeEnum {

    CLOUD("hrbm_cloud"),

    APP("hrbm_app"),

    BIZ_OBJ("hrbm_bizobj"),

    LOGIC_ENTITY("hrbm_logicentity");

    private final String type;

    BizModelTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
