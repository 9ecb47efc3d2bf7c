/*
 * Queries "hrbm_scenecardconfig" records, always loading SELECT_PROPERTIES, which includes the
 * "bdentryentity" model rows and the "opentryentity" function rows. Every array query applies
 * QFilterConstants.Q_ENABLE alongside its own filter. The other queries filter on the "common"
 * field, on both card type fields, or on an id list. The single-id lookup passes only the id, with
 * no extra filter.
 */
package kd.hdtc.hrbm.business.domain.extcase.entity.impl;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.domain.extcase.entity.ISceneCardConfigEntityService;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

/**
 * 场景卡片配置实体服务
 *
 */
public class SceneCardConfigEntityServiceImpl extends AbstractBaseEntityService
        implements ISceneCardConfigEntityService {
    /**
     * LOG
     */
    private static final Log LOG = LogFactory.getLog(SceneCardConfigEntityServiceImpl.class);
    /**
     * 字段
     */
    private final String SELECT_PROPERTIES = "name,number,cardclassify,index,containcase,cardtype,needlogicentity,cardjumptype,description,"
            + "bdentryentity.bizmodeltype,bdentryentity.bizmodel,bdentryentity.cardactlevel,opentryentity,"
            + "opentryentity.functionname,opentryentity.functiontype,opentryentity.relcard,"
            + "opentryentity.functionextcase,opentryentity.pageid,opentryentity.paramrule,"
            + "opentryentity.recommenddesc,opentryentity.relmodelcard";

    public SceneCardConfigEntityServiceImpl() {
        super("hrbm_scenecardconfig");
    }

    @Override
    public DynamicObject[] queryByIdList(Collection<Long> sceneCardConfigIdList) {
        // A null or empty id collection returns an empty array without querying, so callers never
        // receive null here.
        if (CollectionUtils.isEmpty(sceneCardConfigIdList)) {
            return new DynamicObject[0];
        }
        QFilter idFilter = new QFilter("id", "in", sceneCardConfigIdList);
        return query(SELECT_PROPERTIES,
                QFilterConstants.Q_ENABLE,
                idFilter);
    }

    @Override
    public DynamicObject queryById(Long sceneCardConfigId) {
        // A null id returns null before any query is made. Unlike the array queries, this lookup
        // adds no Q_ENABLE filter, so it returns the record whether it is enabled or not.
        if (sceneCardConfigId == null) {
            return null;
        }
        return queryOne(SELECT_PROPERTIES, sceneCardConfigId);
    }

    @Override
    public DynamicObject[] queryAllEnableData() {
        // Enabled records are split on "common": this method keeps those equal to "0", and
        // queryAllCommonData keeps those equal to "1".
        QFilter commonFilter = new QFilter("common", "=", "0");
        return query(SELECT_PROPERTIES, QFilterConstants.Q_ENABLE, commonFilter);
    }

    @Override
    public DynamicObject[] queryAllMulMainCardData() {
        // Both filters are passed together with Q_ENABLE, so a record must have "1010" in
        // cardjumptype and in cardtype at once.
        QFilter cardJumpTypeFilter = new QFilter("cardjumptype", "=", "1010");
        QFilter cardTypeFilter = new QFilter("cardtype", "=", "1010");
        return query(SELECT_PROPERTIES, QFilterConstants.Q_ENABLE, cardJumpTypeFilter,
                cardTypeFilter);
    }

    @Override
    public DynamicObject[] queryAllCommonData() {
        // Same as queryAllEnableData but with "common" equal to "1", so the two methods never
        // return the same record.
        QFilter commonFilter = new QFilter("common", "=", "1");
        return query(SELECT_PROPERTIES, QFilterConstants.Q_ENABLE, commonFilter);
    }
}
