/*
 * Exercises three relation services from ServiceFactory against a fresh ModelFixture store: the
 * metadata relation of a logic entity, entity cards with the links between entities, and
 * property-to-property relations copied from an import page. Each test builds its own fixture, so
 * no store state carries over between tests. Rows are written either through the services or
 * directly with ModelFixture.save and Orm. They are then read back through the same service's
 * query methods.
 */
package kd.hdtc.hrbm.business.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.standin.Orm;
import kd.bos.standin.Schemas;
import kd.hdtc.hrbm.business.common.ServiceFactory;

class ModelRelationServicesTest {

    @Test
    void metadataRelationIsOneRowPerLogicEntityKeptInStepWithItsEntityType() {
        ModelFixture model = new ModelFixture();
        ILogicEntityRelDomainService service = ServiceFactory.getService(ILogicEntityRelDomainService.class);
        // Both calls name the same logic entity, and the assertions below expect the second to
        // overwrite the first row's metadatanum with hrbm_app rather than add a second row.
        service.saveLogicEntityRel(model.mainEntity, Schemas.get("hrbm_cloud"));
        service.saveLogicEntityRel(model.mainEntity, Schemas.get("hrbm_app"));

        List<DynamicObject> rels = service.getLogicEntityRelInfoByLogicEntityId(model.mainEntity.getLong("id"));
        assertEquals(1, rels.size());
        assertEquals("hrbm_app", rels.get(0).getString("metadatanum"));
    }

    @Test
    void entityCardsAreSavedOncePerEntityListedThroughRelationsAndDeleted() {
        ModelFixture model = new ModelFixture();
        IEntityCardDomainService service = ServiceFactory.getService(IEntityCardDomainService.class);
        long main = model.mainEntity.getLong("id");
        long child = model.childEntity.getLong("id");
        service.saveEntityCardAndRelEntityCard(main, "hrbm_card_main");
        service.saveEntityCardAndRelEntityCard(child, "hrbm_card_child");
        // Linking the two entities in both directions does not pull the other entity's card into
        // either list, so main still lists only its own card.
        service.saveEntityRelCard(main, child);
        service.saveEntityRelCard(child, main);

        assertEquals(List.of("hrbm_card_main"), Arrays.stream(service.queryEntityCards(main))
            .map(card -> card.getString("metanumber")).collect(Collectors.toList()));
        // The description is filled in by the save call itself; the test never sets it.
        assertEquals("点击可快速调整主实体视图", service.queryEntityCards(main)[0].getString("description"));
        assertEquals(1, service.queryEntityCards(child).length);

        // Deleting by the child id removes only the child's cards and leaves main's card, even
        // though the two entities are linked.
        service.deleteByLogicEntityIds(Collections.singleton(child));
        assertEquals(0, service.queryEntityCards(child).length);
        assertEquals(1, service.queryEntityCards(main).length);
    }

    @Test
    void copiedPropertyRelationsKeepUnchangedLinksAndAddTheOthers() {
        ModelFixture model = new ModelFixture();
        DynamicObject p1 = ModelFixture.save("hrbm_prop", "number", "P1", "logicentity", model.mainEntity, "propkey", "f1");
        DynamicObject p2 = ModelFixture.save("hrbm_prop", "number", "P2", "logicentity", model.mainEntity, "propkey", "f2");
        DynamicObject target = ModelFixture.save("hrbm_prop", "number", "T1", "logicentity", model.childEntity, "propkey", "t1");
        // p1 already has a B1 relation to target before the copy, so this is the unchanged link
        // the service must keep.
        DynamicObject old = ModelFixture.save("hrbm_proprel", "sourceprop", p1, "targetprop", target, "reltype", "B1");
        DynamicObjectCollection rows = model.mainEntity.getDynamicObjectCollection("entryentity");
        // Each page row carries a source property id and, in otherImportProp, the id of the
        // property to relate it to; both rows point at target.
        for (DynamicObject prop : new DynamicObject[] {p1, p2}) {
            DynamicObject row = rows.addNew();
            row.set("id", prop.getPkValue());
            row.set("otherImportProp", target.getPkValue());
        }
        IPropRelPropDomainService service = ServiceFactory.getService(IPropRelPropDomainService.class);
        service.saveCopyProRel(rows, Collections.singletonList(old));

        // Two rows in total: p1's existing relation is kept without a duplicate, and only p2's
        // relation is added.
        assertEquals(2, Orm.count("hrbm_proprel", null));
        assertEquals(1, service.getPropRelPropInfoBySourcePropId(p2.getLong("id")).length);
        assertEquals(List.of("t1", "t1"), service.getProRelByEntityIdAndRelType(model.mainEntity.getLong("id"), "B1").stream()
            .map(rel -> rel.getString("targetprop.propkey")).collect(Collectors.toList()));
        // Marking p2 deleted hides its relation from the plain query, while the IncluDelete
        // variant with a null type still returns both.
        Orm.save(new DynamicObject[] {withDeleted(p2)});
        assertEquals(1, service.getProRelByEntityIdAndRelType(model.mainEntity.getLong("id"), "B1").size());
        assertEquals(2, service.getProRelByEntityIdAndRelTypeInclueDelete(model.mainEntity.getLong("id"), null).size());
    }

    /**
     * Loads the stored row instead of changing the passed object, so the save writes the deleted
     * flag onto the current stored state.
     */
    private static DynamicObject withDeleted(DynamicObject prop) {
        DynamicObject stored = ModelFixture.load("hrbm_prop", prop.getPkValue());
        stored.set("deleted", Boolean.TRUE);
        return stored;
    }
}
