/*
 * Ids of the hrbm_tempmapping rows that map base data to its platform template.
 */
package kd.hdtc.hrbm.common.constant;

public interface TempMappingConstants {

    /** Mapping of ordinary base data. */
    Long BASEDATA_TEMPLATE_ID = 3001L;

    /** Mapping of base data controlled by organisation. */
    Long ORG_BASEDATA_TEMPLATE_ID = 3002L;
}
