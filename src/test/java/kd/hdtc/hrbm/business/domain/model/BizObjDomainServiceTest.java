/*
 * Tests the business-object and cloud services against ModelFixture's cloud, app, business object
 * and two logic entities. It covers the left tree with and without its flag, the F7 tree with
 * logic entities under business objects, text search, lookups by id and by cloud, and creating or
 * updating a business object from base data.
 */
package kd.hdtc.hrbm.business.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.tree.TreeNode;
import kd.hdtc.hrbm.business.common.ServiceFactory;
import kd.hdtc.hrbm.common.exception.HRBMBizException;

class BizObjDomainServiceTest {

    @Test
    void treesNestCloudsAppsBusinessObjectsAndLogicEntities() {
        ModelFixture model = new ModelFixture();
        // Adds a second, empty cloud. The tree built with true leaves it out (one child), while
        // the one built with false keeps it (two children).
        ModelFixture.save("hrbm_cloud", "number", "C2", "name", "空云", "index", 2, "enable", "1");
        IBizObjDomainService service = ServiceFactory.getService(IBizObjDomainService.class);

        TreeNode tree = service.getLeftTreeNode(true, null);
        assertEquals(1, tree.getChildren().size());
        // Tree node ids are primary keys as strings, and the business object's parent id is its
        // app's key.
        TreeNode bizObjNode = tree.getTreeNode(String.valueOf(model.bizObj.getPkValue()));
        assertEquals(String.valueOf(model.app.getPkValue()), bizObjNode.getParentid());
        assertEquals(2, service.getLeftTreeNode(false, null).getChildren().size());

        TreeNode f7 = service.getLeftF7TreeNode(true, null, null, null, null);
        // The F7 tree hangs the two logic entities under the business object.
        assertEquals(2, f7.getTreeNode(String.valueOf(model.bizObj.getPkValue())).getChildren().size());
        // The search matches both logic entity names, in this order.
        List<String> found = service.getSearchTreeResult(f7, "实体").stream().map(TreeNode::getText).collect(Collectors.toList());
        assertEquals(List.of("主实体", "子实体"), found);
        // The two-argument F7 tree holds no business-object node.
        assertNull(service.getLeftF7TreeNode(null, null).getTreeNode(String.valueOf(model.bizObj.getPkValue())));
        assertEquals(1, service.getBizObjInfoByCloudId(model.cloud.getLong("id")).size());
        assertEquals("B1", service.getValidBizObjInfoById(model.bizObj.getPkValue()).getString("number"));
        ICloudDomainService clouds = ServiceFactory.getService(ICloudDomainService.class);
        assertEquals("人员云", clouds.getValidCloudInfoById(model.cloud.getPkValue()).getString("name"));
        assertEquals(2, clouds.getCloudArray(null).length);
    }

    @Test
    void businessObjectFromBaseDataGoesToTheCloudsMappedAppAndIsUpdatedByNumber() {
        ModelFixture model = new ModelFixture();
        // Adds a second app, with id 1L, to the same cloud. The new business object still lands on
        // model.app.
        ModelFixture.save("hrbm_app", "id", 1L, "number", "A0", "name", "其他应用", "cloud", model.cloud, "enable", "1");
        IBizObjDomainService service = ServiceFactory.getService(IBizObjDomainService.class);

        DynamicObject added = service.addBizObjByBDLogicEntity(new LocaleString("岗位"), "B9", model.cloud.getLong("id"));
        DynamicObject stored = ModelFixture.load("hrbm_bizobj", added.getPkValue());
        assertEquals(model.app.getLong("id"), stored.getLong("app.id"));
        assertEquals("40", stored.getString("type"));
        // Type "40" and index 4 are what the service assigns to the first business object added
        // this way.
        assertEquals(4, stored.getInt("index"));

        // The same number "B9" updates the existing row's name instead of adding a row.
        service.addBizObjByBDLogicEntity(new LocaleString("岗位2"), "B9", model.cloud.getLong("id"));
        assertEquals("岗位2", ModelFixture.load("hrbm_bizobj", added.getPkValue()).getString("name"));

        DynamicObject bare = ModelFixture.save("hrbm_cloud", "number", "hr_onboard", "enable", "1");
        // A cloud numbered "hr_onboard" that has no app makes the service throw HRBMBizException.
        assertThrows(HRBMBizException.class, () -> service.addBizObjByBDLogicEntity(new LocaleString("x"), "B8", bare.getLong("id")));
    }
}
