/*
 * Binds the generic base entity service to the hrbm_bizobj entity by passing that name to the superclass
 * constructor.
 */
package kd.hdtc.hrbm.business.domain.model.entity.impl;

import kd.hdtc.hrbm.business.domain.model.entity.IBizObjEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;

public class BizObjEntityServiceImpl extends AbstractBaseEntityService implements IBizObjEntityService {
    public BizObjEntityServiceImpl() {
        super("hrbm_bizobj");
    }
}
