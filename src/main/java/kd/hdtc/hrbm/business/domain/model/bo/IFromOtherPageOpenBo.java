/*
 * What the logic-entity page sets on its data model when another page opens it for an extension case.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

@FunctionalInterface
public interface IFromOtherPageOpenBo {
    void handle();
}
