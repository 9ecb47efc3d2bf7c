// Stand-in for the sibling module's kd.hr.hbp.business.service.history.HisModelCommonService: an entity inherits a
// history-model template when its entity type carries the template's business-object id field (boid).
package kd.hr.hbp.business.service.history;

import kd.bos.entity.MainEntityType;
import kd.bos.standin.Schemas;

public class HisModelCommonService {
    private static final HisModelCommonService INSTANCE = new HisModelCommonService();

    public static HisModelCommonService getInstance() {
        return INSTANCE;
    }

    /** Whether the metadata of this number inherits a history-model template; false for an unknown number. */
    public boolean isInheritHisModelTemplate(String number) {
        MainEntityType type = Schemas.get(number);
        return type != null && type.getProperty("boid") != null;
    }
}
