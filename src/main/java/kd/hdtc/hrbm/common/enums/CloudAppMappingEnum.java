/*
 * Maps a cloud (by number) to the number of the application that holds the cloud's base data: new
 * business objects made from base-data logic entities go into that application, and logic-entity
 * numbers opened under the cloud carry it.
 */
package kd.hdtc.hrbm.common.enums;

public enum CloudAppMappingEnum {

    PERSON("hr_person", "hrpi"),

    ONBOARD("hr_onboard", "hom"),

    PERSON_FILE("hr_personfile", "hspm");

    private final String cloud;

    private final String app;

    CloudAppMappingEnum(String cloud, String app) {
        this.cloud = cloud;
        this.app = app;
    }

    public String getApp() {
        return app;
    }

    /** The mapping of this cloud number, or null when the cloud has none. */
    public static CloudAppMappingEnum getCloudAppMappingByCloud(String cloudNumber) {
        for (CloudAppMappingEnum mapping : values()) {
            if (mapping.cloud.equals(cloudNumber)) {
                return mapping;
            }
        }
        return null;
    }
}
