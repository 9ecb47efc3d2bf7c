/*
 * Checks two factories that read a page's context. PageTitleBoFactory turns a show parameter and
 * an extension case into a page title. OtherPropFilterBoFactory turns a page-source parameter into
 * the filters used when choosing other properties. Titles depend on which custom parameter is set,
 * whether a primary key is given, and the case; filters depend on the case and, for entry cases,
 * on the page's data model.
 */
package kd.hdtc.hrbm.business.domain.model.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.StandinDataModel;
import kd.bos.isv.ISVService;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Orm;
import kd.hdtc.hrbm.business.common.metadatafield.FieldTypeEnum;
import kd.hdtc.hrbm.business.domain.model.ModelFixture;
import kd.hdtc.hrbm.common.enums.ExtCaseEnum;
import kd.hdtc.hrbm.common.enums.SceneCardConfigEnum;
import kd.hdtc.hrbm.common.pojo.LogicEntityPageSourceParam;
import kd.hdtc.hrbm.common.pojo.PageTitleParam;

class PageTitleAndPropFilterFactoryTest {

    /**
     * Builds a show parameter holding one custom parameter and the given pk id, which may be null
     * for a new page, and returns the generated title.
     */
    private static String title(String extCase, Object pkId, String key, Object value) {
        BillShowParameter show = new BillShowParameter();
        show.setPkId(pkId);
        show.setCustomParam(key, value);
        return PageTitleBoFactory.generate(new PageTitleParam(show, extCase)).getTitle();
    }

    @Test
    void pageTitlesFollowTheCardTheOpenModeAndTheCase() {
        ModelFixture model = new ModelFixture();
        // A card id in sceneCardconfigid or in mainCardId decides the title without any open mode.
        assertEquals("新增活动单据", title(null, null, "sceneCardconfigid", SceneCardConfigEnum.HRMP_ADD_ACTIVITY_OBJ_RULE.getStrId()));
        assertEquals("调整活动单据视图", title(null, null, "mainCardId", SceneCardConfigEnum.HRMP_MODIFY_ACTIVITY_OBJ_RULE.getStrId()));
        // With a pk id the title joins the type text and the entity's name with a dash; without
        // one it is the add title.
        assertEquals("基础数据-主实体", title(null, model.mainEntity.getPkValue(), "openType", "bdmode"));
        assertEquals("新增基础数据", title(null, null, "openType", "bdmode"));
        assertEquals("新增人事单据", title(ExtCaseEnum.BIZ_BILL_IMPORT_EXT.getStrId(), null, "openType", "bizmode"));
        // In bizmode the case decides the type text, here that of child base data for the child
        // entity.
        assertEquals("子基础数据-子实体", title(ExtCaseEnum.EXT_FIELD.getStrId(), model.childEntity.getPkValue(), "openType", "bizmode"));
    }

    @Test
    void propertyFiltersOfACaseComeFromTheIsvThePagesFieldTypesOrNone() {
        List<QFilter> isv = OtherPropFilterBoFactory.generate(new LogicEntityPageSourceParam(ExtCaseEnum.EXT_FIELD.getStrId())).getFilters();
        assertEquals("isv", isv.get(0).getProperty());
        assertEquals(ISVService.getISVInfo().getId(), isv.get(0).getValue());
        // An unknown case id gives an empty filter list rather than null.
        assertTrue(OtherPropFilterBoFactory.generate(new LogicEntityPageSourceParam("0")).getFilters().isEmpty());

        // 人员单据新增分录：按页面上字段类型下拉的可见项过滤
        List<String> fieldTypes = Arrays.stream(FieldTypeEnum.values()).map(FieldTypeEnum::getType).collect(Collectors.toList());
        for (ExtCaseEnum extCase : List.of(ExtCaseEnum.PERSON_BILL_ADD_ENTRY, ExtCaseEnum.PERSON_BILL_ADD_ENTRY_EXT)) {
            LogicEntityPageSourceParam param = new LogicEntityPageSourceParam(extCase.getStrId());
            param.setDataModel(new StandinDataModel());
            param.getDataModel().createNewData(new DynamicObject(Orm.type("hrbm_logicentity")));
            // For a page freshly created from hrbm_logicentity, the first filter is an in on
            // fieldtype over every FieldTypeEnum type in declaration order.
            QFilter filter = OtherPropFilterBoFactory.generate(param).getFilters().get(0);
            assertEquals(List.of("fieldtype", "in"), List.of(filter.getProperty(), filter.getCP()));
            assertEquals(fieldTypes, filter.getValue());
        }
    }
}
