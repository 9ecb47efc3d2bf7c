/*
 * Declares the contract for reading business-object records and building TreeNode structures over
 * them, so callers get platform DynamicObject rows or trees and never touch the storage behind
 * them.
 */
package kd.hdtc.hrbm.business.domain.model;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;

public interface IBizObjDomainService {
    TreeNode getLeftTreeNode(boolean showAll, List<Long> ids);

    /**
     * The five-filter overload takes a separate QFilter for each of the cloud, app,
     * business-object and logic-entity levels. The two-filter overload below takes only the cloud
     * and app filters.
     */
    TreeNode getLeftF7TreeNode(boolean showAll, QFilter cloudFilter, QFilter appFilter, QFilter bizObjFilter, QFilter logicEntityFilter);

    TreeNode getLeftF7TreeNode(QFilter cloudFilter, QFilter appFilter);

    List<TreeNode> getSearchTreeResult(TreeNode rootNode, String searchText);

    DynamicObject getBizObjInfoById(Object id);

    DynamicObject getValidBizObjInfoById(Object id);

    List<DynamicObject> getBizObjInfoByAppIds(Collection<Long> appIds);

    List<DynamicObject> getBizObjInfoByAppId(Long appId);

    List<DynamicObject> getBizObjInfoByCloudId(Long cloudId);

    DynamicObject addBizObjByBDLogicEntity(ILocaleString name, String number, Long cloudId);
}
