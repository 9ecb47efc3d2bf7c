/*
 * Maintains entity cards and the relation cards that link a logic entity to the logic entities
 * whose cards it shows. Saving writes the card keyed by the related entity and then a relation row
 * from the entity to it. Reading follows the relation rows to collect the cards, and deleting
 * removes both kinds of rows for a set of ids. Cards are looked up by their logicentity field,
 * relation rows by logicentity or rellogicentity.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IEntityCardDomainService;
import kd.hdtc.hrbm.business.domain.model.entity.IEntityCardEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.IEntityRelCardEntityService;
import kd.hdtc.hrbm.business.domain.model.entity.ILogicEntityEntityService;
import kd.hdtc.hrdbs.common.util.IsvUtils;
import kd.hdtc.hrdbs.common.util.ObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p>实体卡片领域服务实现</p>
 */
public class EntityCardDomainServiceImpl implements IEntityCardDomainService {

    private final IEntityCardEntityService entityCardEntryService = ServiceFactory.getService(IEntityCardEntityService.class);
    private final IEntityRelCardEntityService entityRelCardEntityService = ServiceFactory.getService(IEntityRelCardEntityService.class);
    private final ILogicEntityEntityService logicEntityEntityService = ServiceFactory.getService(ILogicEntityEntityService.class);

    /**
     * Relation card columns; queryEntityCards reads the related id through rellogicentity.id.
     */
    private static final String LOGIC_REL_CARD_FIELDS = String.join(",", "logicentity", "rellogicentity");

    /**
     * Card columns read whenever a card is looked up or listed.
     */
    private static final String LOGIC_CARD_FIELDS = String.join(",", "metanumber", "logicentity", "number", "name", "description", "index");

    /**
     * Creates or refreshes the card of relLogicEntityId, taking number and name from
     * logicEntityId, then records the relation. Returns without writing anything when metaNumber
     * is empty or the source logic entity does not exist.
     */
    @Override
    public void saveEntityCardAndRelEntityCard(long logicEntityId, long relLogicEntityId, String metaNumber) {

        if (HRStringUtils.isEmpty(metaNumber)) {
            return;
        }
        // 查询逻辑实体
        DynamicObject logicEntityDy = logicEntityEntityService.queryOne("id,number,name,isv", new QFilter[]{new QFilter("id", QCP.equals, logicEntityId)});
        if (HRObjectUtils.isEmpty(logicEntityDy)) {
            return;
        }

        QFilter logicEntityFilter = new QFilter("logicentity", QCP.equals, relLogicEntityId);
        DynamicObject entityCardDy = entityCardEntryService.queryOne(LOGIC_CARD_FIELDS, new QFilter[]{logicEntityFilter});
        String name = logicEntityDy.getString("name");
        // A new card takes the metadata number, the source entity's number and name, a localized
        // description built from that name, and index 1.
        if (HRObjectUtils.isEmpty(entityCardDy)) {
            entityCardDy = entityCardEntryService.generateEmptyDynamicObject();
            entityCardDy.set("logicentity", relLogicEntityId);
            entityCardDy.set("metanumber", metaNumber);
            entityCardDy.set("number", logicEntityDy.getString("number"));
            entityCardDy.set("name", name);
            entityCardDy.set("description", String.format(ResManager.loadKDString("点击可快速调整%s视图", "EntityCardDomainServiceImpl_0", "hdtc-hrbm-business", new Object[0]), name));
            entityCardDy.set("index", 1);
        } else if (IsvUtils.isCurrentIsv(logicEntityDy.getString("isv"))) {
            if (logicEntityId == relLogicEntityId) {
                entityCardDy.set("name", name);
            }
            entityCardDy.set("description", String.format(ResManager.loadKDString("点击可快速调整%s视图", "EntityCardDomainServiceImpl_0", "hdtc-hrbm-business", new Object[0]), name));
        }
        // Both saves run on every call that gets past the early returns; the relation goes
        // straight to the entity service, so the existence check in this class's saveEntityRelCard
        // is not applied here.
        entityCardEntryService.save(entityCardDy);
        entityRelCardEntityService.saveEntityRelCard(logicEntityId, relLogicEntityId);
    }

    @Override
    public void saveEntityCardAndRelEntityCard(long logicEntityId, String metaNumber) {
        // A logic entity relates to its own card here, so both ids are the same.
        saveEntityCardAndRelEntityCard(logicEntityId, logicEntityId, metaNumber);
    }

    @Override
    public void saveEntityRelCard(long logicEntityId, long relLogicEntityId) {
        DynamicObject entityRelCardDy = entityRelCardEntityService.queryOne(LOGIC_REL_CARD_FIELDS,
                new QFilter[]{new QFilter("logicentity", QCP.equals, logicEntityId)});
        // At most one relation is created per logic entity: if any relation row already exists for
        // logicEntityId, nothing is written, whatever relLogicEntityId is.
        if (!HRObjectUtils.isEmpty(entityRelCardDy)) {
            return;
        }

        if (ObjectUtils.isEmpty(relLogicEntityId)) {
            return;
        }
        entityRelCardEntityService.saveEntityRelCard(logicEntityId, relLogicEntityId);
    }

    @Override
    public DynamicObject[] queryEntityCards(long logicEntityId) {

        // Two-step read: the relation rows give the related entity ids, then their cards are
        // loaded sorted by index ascending. With no relation rows an empty array is returned
        // without a second query.
        DynamicObject[] relCards = entityRelCardEntityService.query(LOGIC_REL_CARD_FIELDS,
                new QFilter[]{new QFilter("logicentity", QCP.equals, logicEntityId)});
        if (ArrayUtils.isEmpty(relCards)) {
            return new DynamicObject[0];
        }

        // The set removes duplicate related ids before they go into the in-filter.
        Set<Long> relLogicEntitySet = Arrays.stream(relCards).map(dynamicObject -> dynamicObject.getLong("rellogicentity.id")).collect(Collectors.toSet());
        return entityCardEntryService.query(LOGIC_CARD_FIELDS, new QFilter[]{new QFilter("logicentity", QCP.in, relLogicEntitySet)}, "index asc");
    }

    @Override
    public void deleteByLogicEntityIds(Set<Long> logicEntityIdSet) {
        // Cards are removed where the id is the card's own entity, and relation rows where the id
        // is on either side.
        entityCardEntryService.deleteByFilter(new QFilter("logicentity", QCP.in, logicEntityIdSet).toArray());
        entityRelCardEntityService.deleteByFilter(new QFilter("rellogicentity", QCP.in, logicEntityIdSet)
                .or(new QFilter("logicentity", QCP.in, logicEntityIdSet)).toArray());
    }
}
