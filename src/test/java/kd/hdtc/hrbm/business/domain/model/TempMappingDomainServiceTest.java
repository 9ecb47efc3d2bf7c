/*
 * Checks the template mappings present in a freshly reset store through ITempMappingDomainService.
 * Mappings are looked up by entity number and two flags, by a rule string built with
 * generateRuleStr, and by mapping id, and each is followed to its template and person
 * classification. One mapping's template id is also passed to ILogicEntityDomainService to reach
 * its timeline configuration.
 */
package kd.hdtc.hrbm.business.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.common.constant.TempMappingConstants;

class TempMappingDomainServiceTest {

    @Test
    void shippedMappingsAreFoundByKnownEntityRuleAndIdAndLeadToTheirTemplates() {
        Store.reset();
        ITempMappingDomainService service = ServiceFactory.getService(ITempMappingDomainService.class);

        // The same entity number yields different templates depending on the two flags: false/true
        // gives the timeline template here, true/false the single-line one.
        String employeeTimeLine = service.getTempMapping("hrpi_employee", false, true).getString("template.id");
        assertEquals("hrpi_singleline_timeline", ServiceFactory.getService(ILogicEntityDomainService.class)
            .getTimeLineConfigByTemplateId("1", employeeTimeLine).getLogicKey());
        assertEquals("hrpi_singlelinetpl", service.getTempMapping("hrpi_employee", true, false).getString("template.id"));
        assertEquals("hcf_mullinetpl", service.getTempMapping("hcf_candidate", true, false).getString("template.id"));
        // An entity number with no mapping gives null rather than an exception.
        assertNull(service.getTempMapping("unknown", true, true));
        assertEquals("hrpi_mullinetpl", service.getTempMappingByRule(service.generateRuleStr("5", "0", "1")).getString("template.id"));
        assertEquals(List.of("hrpi_basedatatpl", "hrpi_orgbasedatatpl"),
            List.of(service.getBaseDataPlatTemplateIdById(false), service.getBaseDataPlatTemplateIdById(true)));
        // Mapping id 0 gives an empty string, not null.
        assertEquals("", service.getPlatTemplateIdByTempMappingId(0L));
        assertEquals("employee", service.getPersonClassify(service.getTempMapping("hrpi_employee", false, false).getLong("id")));
        assertEquals("assign", service.getPersonClassify(service.getTempMapping("hrpi_assignment", false, true).getLong("id")));
        // The base data template constant is accepted here in place of a mapping id.
        assertEquals("perattached", service.getPersonClassify(TempMappingConstants.BASEDATA_TEMPLATE_ID));
        // The ids are sorted before comparing, so the order in which the service returns the two
        // templates does not matter.
        assertEquals(List.of("3102", "hrpi_mullinetpl"), service.getTemplateByMappingRule("\"personType\":\"5\"").stream()
            .map(template -> (String) template.getPkValue()).sorted().collect(Collectors.toList()));
    }
}
