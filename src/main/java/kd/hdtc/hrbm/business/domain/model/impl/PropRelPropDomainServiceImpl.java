/*
 * Reads and writes links between properties: it looks up the links that start at one property, or
 * all links for one logic entity, optionally filtered by link type and by whether the source
 * property is deleted. When properties are copied, it also creates new links for the entries that
 * name another property. Every query and save goes through the single entity service held in the
 * field, so both the reads and the write use the same stored link data.
 */
package kd.hdtc.hrbm.business.domain.model.impl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.IPropRelPropDomainService;
import kd.hdtc.hrbm.business.domain.model.entity.IPropRelPropService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

public class PropRelPropDomainServiceImpl implements IPropRelPropDomainService {

    /**
     * Resolved once per instance through the service factory; every method here reads and writes
     * through it.
     */
    IPropRelPropService propRelPropService = ServiceFactory.getService(IPropRelPropService.class);

    @Override
    public DynamicObject[] getPropRelPropInfoBySourcePropId(Long id) {
        // Only the id, target property and link type are loaded, so callers cannot read other
        // fields from these rows.
        DynamicObject[] result = propRelPropService.query("id,targetprop,reltype", new QFilter[]{
                new QFilter("sourceprop", QCP.equals, id)
        });
        // Callers always get an array, and it is empty when nothing matched, so they can loop
        // without a null check.
        if (result == null) {
            return new DynamicObject[0];
        }
        return result;
    }

    @Override
    public List<DynamicObject> getProRelByEntityIdAndRelType(Long logicEntityId, String relType) {
        // Keeps only links whose source property is not flagged deleted; the sibling method below
        // passes no extra filter and so returns deleted ones too.
        QFilter qFilter = new QFilter("sourceprop.deleted", QCP.equals, false);
        return getProRel(logicEntityId, relType, qFilter);
    }

    @Override
    public List<DynamicObject> getProRelByEntityIdAndRelTypeInclueDelete(Long logicEntityId, String relType) {
        return getProRel(logicEntityId, relType, null);
    }

    /**
     * 获取属性关系
     *
     * @param logicEntityId 逻辑实体id
     * @param relType       关系类型
     * @param qFilter       查询条件
     * @return 属性关系
     */
    private List<DynamicObject> getProRel(Long logicEntityId, String relType, QFilter qFilter) {
        // Builds the filter in steps: the entity match always applies, then the type and the extra
        // filter are added with AND only when given, so a null relType returns links of every
        // type.
        QFilter mainFilter = new QFilter("sourceprop.logicentity.id", QCP.equals, logicEntityId);
        if (relType != null) {
            mainFilter.and("reltype", QCP.equals, relType);
        }
        if (qFilter != null) {
            mainFilter.and(qFilter);
        }
        return propRelPropService
                .queryOriginalList("id,sourceprop,sourceprop.propkey,sourceprop.deleted,targetprop,targetprop.logicentity,"
                        + "targetprop.logicentity.number,targetprop.propkey,reltype,targetprop.number", mainFilter.toArray());
    }

    @Override
    public void saveCopyProRel(DynamicObjectCollection propEntryEntity, List<DynamicObject> oldRelList) {
        // Indexes the existing links by source property; two old links with the same source make
        // Collectors.toMap throw IllegalStateException.
        Map<Long, DynamicObject> oldRelMap = oldRelList.stream().collect(Collectors.toMap(dy -> dy.getLong("sourceprop"), dy -> dy));
        // Only entries whose otherImportProp is non-zero become links, each pointing from the
        // entry's id to that property with type "B1".
        List<DynamicObject> relDyList = propEntryEntity.stream().filter(dy -> dy.getLong("otherImportProp") != 0).map(dy -> {
            DynamicObject relDy = propRelPropService.generateEmptyDynamicObject();
            relDy.set("sourceprop", dy.getLong("id"));
            relDy.set("reltype", "B1");
            relDy.set("targetprop", dy.getLong("otherImportProp"));
            return relDy;
        }).collect(Collectors.toList());
        Long currUserId = RequestContext.get().getCurrUserId();
        // A candidate is dropped when the old link from the same source already has the same
        // target. Example: an old link 7→9 and a new one 7→9 is removed and nothing is saved for
        // it, while 7→12 is kept.
        relDyList.removeIf(dy -> {
            Long sourceProp = dy.getLong("sourceprop");
            DynamicObject oldRelDy = oldRelMap.get(sourceProp);
            if (oldRelDy != null) {
                if (oldRelDy.getLong("targetprop") == dy.getLong("targetprop")) {
                    //如果与旧的一致则不拷贝
                    oldRelMap.remove(sourceProp);
                    return true;
                } else {
                    return false;
                }
            } else {
                // The creator is set only on links whose source had no old link, not on links that
                // replace a changed target.
                dy.set("creator", currUserId);
                return false;
            }
        });
        // The save is skipped entirely when every candidate matched an old link or none was built.
        if (!CollectionUtils.isEmpty(relDyList)) {
            propRelPropService.save(relDyList.toArray(new DynamicObject[0]));
        }
    }
}
