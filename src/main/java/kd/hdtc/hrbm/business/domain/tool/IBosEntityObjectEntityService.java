/*
 * Entity service of the platform's entity objects (bos_entityobject), looked up by entity number.
 */
package kd.hdtc.hrbm.business.domain.tool;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IBosEntityObjectEntityService extends IBaseEntityService {

    /** The entity object of this number, or null. */
    DynamicObject queryOneByNumber(String entityNumber);

    /** The entity objects of these numbers by number; numbers without one are left out. */
    Map<String, DynamicObject> queryOneByNumberList(List<String> entityNumberList);
}
