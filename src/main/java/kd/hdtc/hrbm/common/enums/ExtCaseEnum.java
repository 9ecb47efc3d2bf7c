/*
 * The extension cases the code names: each constant is the id of an hrbm_extcase row. getStrId() is the
 * same id as text, the form in which page parameters carry the case and the strategy factories key it.
 */
package kd.hdtc.hrbm.common.enums;

public enum ExtCaseEnum {

    EXT_FIELD(1001L),

    EXT_COMMON_ENTRY(1002L),

    PERSON_ATTACH_EXT_ENTITY(1003L),

    PERSON_ATTACH_EXT_FIELD(1004L),

    PERSON_BILL_ADD_ENTRY(1005L),

    PERSON_BILL_ADD_ENTRY_EXT(1006L),

    PERSON_BILL_ADD_EXT(1007L),

    PERSON_BILL_EXT_FIELD(1008L),

    TRANSFERBLL_EXT_FIELD(1009L),

    PARTTIMEAPPLYBILL_EXT_FIELD(1010L),

    REGBASEBILL_EXT_FIELD(1011L),

    ORG_BILL_EXT_FIELD(1012L),

    HSAS_EMPLOYEE_EXT_FIELD(1013L),

    CANDIDATE_EXT_ENTITY(1014L),

    CANDIDATE_EXT_FIELD(1015L),

    CONTRACT_APPLY_FILED(1016L),

    HRMP_ACTIVITY_ADD(1017L),

    BIZ_BILL_IMPORT_EXT(1018L),

    BIZ_PRESET_BILL_EXT(1019L);

    private final long id;

    ExtCaseEnum(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getStrId() {
        return String.valueOf(id);
    }
}
