/*
 * Reads the plug-in's settings from hrbm_baseconfig rows, one row per key (number) with its value. A key
 * without a row reads as null; a set value is split on the separator, blanks dropped.
 */
package kd.hdtc.hrbm.business.domain.baseconfig.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.baseconfig.IBaseConfigDomainService;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public class BaseConfigDomainServiceImpl implements IBaseConfigDomainService {

    private final IBaseEntityService baseConfigEntityService = CommonEntityServiceFactory.getEntityService("hrbm_baseconfig");

    @Override
    public String getValueByKey(String key) {
        DynamicObject config = baseConfigEntityService.queryOne("number,value", new QFilter("number", "=", key).toArray());
        return config == null ? null : config.getString("value");
    }

    @Override
    public Set<String> getValueSetByKey(String key, String separator) {
        String value = getValueByKey(key);
        if (value == null) {
            return Collections.emptySet();
        }
        return Arrays.stream(value.split(Pattern.quote(separator))).map(String::trim).filter(item -> !item.isEmpty())
            .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public Set<String> getPropBlackList() {
        return getValueSetByKey("PROP_BLACK_LIST", ",");
    }
}
