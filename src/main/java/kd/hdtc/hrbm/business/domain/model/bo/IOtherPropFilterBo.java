/*
 * The extra filters on the properties (hrbm_prop) the logic-entity page offers for an extension case.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

import java.util.List;

import kd.bos.orm.query.QFilter;

@FunctionalInterface
public interface IOtherPropFilterBo {
    List<QFilter> getFilters();
}
