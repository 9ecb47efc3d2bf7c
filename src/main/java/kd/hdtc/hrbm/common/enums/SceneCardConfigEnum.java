/*
 * The scene cards the code names: each constant is the id of an hrbm_scenecardconfig row; getStrId() is
 * the same id as text, the form in which page parameters carry a card.
 */
package kd.hdtc.hrbm.common.enums;

public enum SceneCardConfigEnum {

    HR_UPDATE_PERSON_BILL(2001L),

    HR_ADD_PERSON_ENTRY_EXT(2002L),

    HR_ADD_PERSON_CONFIG_EXT(2003L),

    HR_ADD_PERSON_VIEW_EXT(2004L),

    HR_IMPORT_PRESET_BILL_ENTITY(2005L),

    HRMP_ADD_ACTIVITY_OBJ_RULE(2006L),

    HRMP_MODIFY_ACTIVITY_OBJ_RULE(2007L);

    private final long id;

    SceneCardConfigEnum(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getStrId() {
        return String.valueOf(id);
    }
}
