/*
 * Prepares the logic-entity page's data model for an extension case (for example fills its property
 * rows from a selected bill).
 */
package kd.hdtc.hrbm.business.domain.model.bo;

@FunctionalInterface
public interface IHandleDataModelBizCaseBo {
    void handle();
}
