// Stand-in for the platform's kd.bos.servicehelper.basedata.BaseDataServiceHelper: a base data is under
// organisational control when its entity type has a creating organisation (a createorg field).
package kd.bos.servicehelper.basedata;

import kd.bos.entity.MainEntityType;
import kd.bos.standin.Schemas;

public final class BaseDataServiceHelper {
    private BaseDataServiceHelper() {
    }

    /** Whether the entity of this number is a base data under control; false for an unknown entity. */
    public static boolean checkBaseDataCtrl(String entityNumber) {
        MainEntityType type = Schemas.get(entityNumber);
        return type != null && type.getProperty("createorg") != null;
    }
}
