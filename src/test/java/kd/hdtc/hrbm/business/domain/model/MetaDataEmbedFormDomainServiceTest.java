/*
 * Tests how the embed-form service lists EmbedFormAp controls on a host form and matches one to a
 * target entity through the parent chain of the embedded entity. Each test calls Store.reset and
 * registers its own forms from JSON, so lookups see only those forms. For the multi-embed frame,
 * the entity number comes from the frame's "entity" parameter item rather than from
 * RefEntityNumber.
 */
package kd.hdtc.hrbm.business.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.standin.Schemas;
import kd.bos.standin.Store;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.business.domain.model.bean.EmbedMetaDataBean;

class MetaDataEmbedFormDomainServiceTest {

    /**
     * Feature.OrderedField keeps JSON keys in written order, so the controls are registered in the
     * order the list assertions expect.
     */
    private static void register(String json) {
        Schemas.register(JSON.parseObject(json, Feature.OrderedField));
    }

    @Test
    void embeddedViewsOfAFormAreListedAndMatchedThroughTheirInheritancePath() {
        Store.reset();
        register("{\"number\": \"test_info\", \"name\": \"信息\", \"table\": \"t_test_info\", \"fields\": {\"remark\": \"text\"}}");
        // test_view names test_info as its parent, which lets a request for test_info match an
        // embedded test_view.
        register("{\"number\": \"test_view\", \"name\": \"视图\", \"table\": \"t_test_view\", \"parent\": \"test_info\","
            + " \"fields\": {\"remark\": \"text\"}}");
        register("{\"number\": \"test_host\", \"name\": \"档案\", \"table\": \"t_test_host\", \"fields\": {}, \"controls\": ["
            + "{\"key\": \"flex_view\", \"type\": \"EmbedFormAp\", \"ShowParam\": {\"RefFormId\": \"f1\", \"RefFormNumber\": \"test_viewform\","
            + " \"RefEntityNumber\": \"test_view\"}},"
            + "{\"key\": \"flex_multi\", \"type\": \"EmbedFormAp\", \"ShowParam\": {\"RefFormId\": \"f2\", \"RefFormNumber\":"
            + " \"hom_multiembedframe\", \"RefEntityNumber\": \"x\", \"ParamItems\": [{\"Key\": \"entity\", \"Expr\": \"\\\"test_view\\\"\"},"
            + " {\"Key\": \"detailpage\", \"Expr\": \"\\\"test_view\\\"\"}]}},"
            + "{\"key\": \"flex_plain\", \"type\": \"FlexPanelAp\"}]}");
        // flex_plain is a FlexPanelAp and is therefore not listed among the embedded views.
        IMetaDataEmbedFormDomainService service = ServiceFactory.getService(IMetaDataEmbedFormDomainService.class);
        String viewId = MetadataDao.getIdByNumber("test_view", MetaCategory.Form);

        List<EmbedMetaDataBean> views = service.getEmbedFormMetaDataList("test_host");
        assertEquals(List.of("flex_view", "flex_multi"), views.stream().map(EmbedMetaDataBean::getContainerFlexNumber)
            .collect(Collectors.toList()));
        assertEquals("test_viewform", views.get(0).getRefFormNumber());
        assertEquals("test_view", views.get(1).getRefEntityNumber());
        // The multi frame's entity id is resolved from its parameter item through MetadataDao, so
        // it equals test_view's form id.
        assertEquals(viewId, views.get(1).getRefEntityId());

        EmbedMetaDataBean matched = service.getEmbedFormMetaDataMap("test_host", "test_info");
        assertTrue(matched.getIsEmbedForm());
        assertEquals(viewId, matched.getRefEntityId());
        assertEquals("flex_multi", matched.getContainerFlexNumber());
        // The host, which does not embed itself, gives false. A host with no embedded views at all
        // gives null.
        assertFalse(service.getEmbedFormMetaDataMap("test_host", "test_host").getIsEmbedForm());
        assertNull(service.getEmbedFormMetaDataMap("test_info", "test_info").getIsEmbedForm());
    }

    @Test
    void aViewWithoutAFormNumberIsListedAndOneWithoutMetadataMatchesNothing() {
        Store.reset();
        register("{\"number\": \"test_info\", \"name\": \"信息\", \"table\": \"t_test_info\", \"fields\": {\"remark\": \"text\"}}");
        // flex_gone refers to metadata that was never registered, and flex_info has no
        // RefFormNumber. Both are still listed.
        register("{\"number\": \"test_host\", \"name\": \"档案\", \"table\": \"t_test_host\", \"fields\": {}, \"controls\": ["
            + "{\"key\": \"flex_gone\", \"type\": \"EmbedFormAp\", \"ShowParam\": {\"RefFormId\": \"f1\", \"RefFormNumber\": \"test_gone\","
            + " \"RefEntityNumber\": \"test_gone\"}},"
            + "{\"key\": \"flex_info\", \"type\": \"EmbedFormAp\", \"ShowParam\": {\"RefFormId\": \"f2\", \"RefEntityNumber\": \"test_info\"}}]}");
        IMetaDataEmbedFormDomainService service = ServiceFactory.getService(IMetaDataEmbedFormDomainService.class);

        assertEquals(List.of("flex_gone", "flex_info"), service.getEmbedFormMetaDataList("test_host").stream()
            .map(EmbedMetaDataBean::getContainerFlexNumber).collect(Collectors.toList()));
        // The match skips flex_gone and takes flex_info, whose entity is test_info itself.
        EmbedMetaDataBean matched = service.getEmbedFormMetaDataMap("test_host", "test_info");
        assertTrue(matched.getIsEmbedForm());
        assertEquals("flex_info", matched.getContainerFlexNumber());
    }
}
