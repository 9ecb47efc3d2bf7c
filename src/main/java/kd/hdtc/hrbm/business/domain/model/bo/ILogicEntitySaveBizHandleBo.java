/*
 * The extra business work an extension case needs after its logic entity is saved.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

@FunctionalInterface
public interface ILogicEntitySaveBizHandleBo {
    void handle();
}
