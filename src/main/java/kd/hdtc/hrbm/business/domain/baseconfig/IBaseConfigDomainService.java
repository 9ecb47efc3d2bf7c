/*
 * Reads the plug-in's key/value settings (hrbm_baseconfig).
 */
package kd.hdtc.hrbm.business.domain.baseconfig;

import java.util.Set;

public interface IBaseConfigDomainService {

    String getValueByKey(String key);

    Set<String> getValueSetByKey(String key, String separator);

    Set<String> getPropBlackList();
}
