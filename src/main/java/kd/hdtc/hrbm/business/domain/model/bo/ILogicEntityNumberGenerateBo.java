/*
 * Gives the number (or the number prefix the user completes) of a new logic entity on the logic-entity
 * page.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

@FunctionalInterface
public interface ILogicEntityNumberGenerateBo {
    String generate();
}
