package kd.hdtc.hrbm.business.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.common.constant.TempMappingConstants;

class TempMappingDomainServiceTest {

    @Test
    void mappingsAreFoundByKnownEntityRuleAndIdAndLeadToTheirTemplates() {
        Store.reset();
        DynamicObject employeeTpl = ModelFixture.save("bos_entityobject", "id", "tpl_employee", "number", "tpl_employee");
        DynamicObject assignTpl = ModelFixture.save("bos_entityobject", "id", "tpl_assign", "number", "tpl_assign");
        DynamicObject baseTpl = ModelFixture.save("bos_entityobject", "id", "tpl_base", "number", "tpl_base");
        DynamicObject employee = ModelFixture.save("hrbm_tempmapping", "number", "1120_S", "template", employeeTpl, "enable", "1",
            "mappingrule", "{\"personType\":\"4\",\"timeLine\":\"1\",\"mulLine\":\"0\"}");
        ModelFixture.save("hrbm_tempmapping", "number", "1110_S", "template", assignTpl, "enable", "1",
            "mappingrule", "{\"personType\":\"5\",\"timeLine\":\"0\",\"mulLine\":\"1\"}");
        ModelFixture.save("hrbm_tempmapping", "id", TempMappingConstants.BASEDATA_TEMPLATE_ID, "number", "1000_S",
            "template", baseTpl, "enable", "1");
        ITempMappingDomainService service = ServiceFactory.getService(ITempMappingDomainService.class);

        assertEquals(employee.getLong("id"), service.getTempMapping("hrpi_employee", false, true).getLong("id"));
        assertNull(service.getTempMapping("hrpi_employee", false, false));
        assertNull(service.getTempMapping("unknown", true, true));
        assertEquals("tpl_assign", service.getTempMappingByRule(service.generateRuleStr("5", "0", "1")).getString("template.id"));
        assertEquals("tpl_base", service.getBaseDataPlatTemplateIdById(false));
        assertEquals("", service.getPlatTemplateIdByTempMappingId(0L));
        assertEquals("employee", service.getPersonClassify(employee.getLong("id")));
        assertEquals("perattached", service.getPersonClassify(TempMappingConstants.BASEDATA_TEMPLATE_ID));
        assertEquals(List.of("tpl_assign"), service.getTemplateByMappingRule("\"personType\":\"5\"").stream()
            .map(template -> template.getString("number")).collect(Collectors.toList()));
    }
}
