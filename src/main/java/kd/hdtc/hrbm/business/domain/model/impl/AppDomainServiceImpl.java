/*
 * Reads applications (hrbm_app) through the app entity service; lists hold enabled apps only.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IAppDomainService;
import kd.hdtc.hrbm.business.domain.model.entity.IAppEntityService;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

public class AppDomainServiceImpl implements IAppDomainService {

    /**
     * Lists and single reads share these columns, so a caller gets id, number, name, cloud, index
     * and enable from either method.
     */
    private static final String SELECT_COLS = "id,number,name,cloud,index,enable";

    private final IAppEntityService appEntityService = ServiceFactory.getService(IAppEntityService.class);

    @Override
    public List<DynamicObject> getAppInfoListByCloudId(Set<Long> cloudIds) {
        // A null or empty set returns a new mutable list without querying.
        if (CollectionUtils.isEmpty(cloudIds)) {
            return new ArrayList<>();
        }
        // Both filters apply together: the app's cloud must be in the set, and Q_ENABLE keeps the
        // list to enabled apps.
        QFilter[] filters = {new QFilter("cloud", "in", cloudIds), QFilterConstants.Q_ENABLE};
        return Arrays.stream(appEntityService.query(SELECT_COLS, filters)).collect(Collectors.toList());
    }

    @Override
    public List<DynamicObject> getAppInfoListByCloudId(Long cloudId) {
        // A null id gives an empty list; otherwise it wraps the id in a one-element set, so the
        // same cloud and enable filters apply.
        return cloudId == null ? new ArrayList<>() : getAppInfoListByCloudId(Collections.singleton(cloudId));
    }

    @Override
    public DynamicObject getValidAppInfoById(Long id) {
        if (id == null) {
            return null;
        }
        // A null id returns null without querying; otherwise only an app that has this id and is
        // enabled can match.
        return appEntityService.queryOne(SELECT_COLS, new QFilter[]{new QFilter("id", "=", id), QFilterConstants.Q_ENABLE});
    }
}
