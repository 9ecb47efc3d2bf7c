/*
 * Single-method contract that supplies a LocaleString name, usable as a lambda.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

import kd.bos.dataentity.entity.LocaleString;

@FunctionalInterface
public interface ILogicEntityNameGenerateBo {
    LocaleString generate();
}
