/*
 * The model navigation tree with the logic entities too: each logic entity under its business object.
 * Without logic entities (null) the tree ends at the business objects.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;

public class LogicEntityLeftTreeNodeBo extends LeftTreeNodeBo {

    private final DynamicObject[] logicEntities;

    public LogicEntityLeftTreeNodeBo(DynamicObject[] clouds, DynamicObject[] apps, DynamicObject[] bizObjs, DynamicObject[] logicEntities) {
        super(clouds, apps, bizObjs);
        this.logicEntities = logicEntities;
    }

    @Override
    protected void addChildren(TreeNode root, Map<String, TreeNode> nodes) {
        addNodes(root, nodes, logicEntities, "bizobj");
    }
}
