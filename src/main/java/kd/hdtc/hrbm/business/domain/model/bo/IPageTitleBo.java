/*
 * Gives the title of the logic-entity page.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

@FunctionalInterface
public interface IPageTitleBo {
    String getTitle();
}
