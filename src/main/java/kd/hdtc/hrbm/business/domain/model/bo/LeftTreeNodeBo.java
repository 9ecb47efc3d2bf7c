/*
 * Builds the model navigation tree: a root node "0", the clouds under it, each app under its cloud and
 * each business object under its app, every level in index order. A node's id is its row id and its text
 * the row's name; a row whose parent is not in the tree is left out.
 */
package kd.hdtc.hrbm.business.domain.model.bo;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;

public class LeftTreeNodeBo {

    protected final DynamicObject[] clouds;

    protected final DynamicObject[] apps;

    protected final DynamicObject[] bizObjs;

    public LeftTreeNodeBo(DynamicObject[] clouds, DynamicObject[] apps, DynamicObject[] bizObjs) {
        this.clouds = clouds;
        this.apps = apps;
        this.bizObjs = bizObjs;
    }

    public LeftTreeNodeBo(DynamicObject[] clouds) {
        this(clouds, new DynamicObject[0], new DynamicObject[0]);
    }

    /** The tree; with containChildren false it holds the clouds only. */
    public TreeNode buildTreeNode(boolean containChildren) {
        TreeNode root = new TreeNode("", "0", ResManager.loadKDString("全部", "LeftTreeNodeBo_0", "hdtc-hrbm-business"));
        Map<String, TreeNode> nodes = new HashMap<>(16);
        addNodes(root, nodes, clouds, null);
        if (containChildren) {
            addNodes(root, nodes, apps, "cloud");
            addNodes(root, nodes, bizObjs, "app");
            addChildren(root, nodes);
        }
        return root;
    }

    /** Adds the levels below the business objects. */
    protected void addChildren(TreeNode root, Map<String, TreeNode> nodes) {
    }

    /** Adds the rows under the node their parent field points at (under root when parentField is null). */
    protected void addNodes(TreeNode root, Map<String, TreeNode> nodes, DynamicObject[] rows, String parentField) {
        if (rows == null) {
            return;
        }
        Arrays.stream(rows).sorted(Comparator.comparingInt(row -> row.getInt("index"))).forEach(row -> {
            TreeNode parent = parentField == null ? root : nodes.get(String.valueOf(row.getLong(parentField + ".id")));
            if (parent != null) {
                TreeNode node = new TreeNode(parent.getId(), String.valueOf(row.getLong("id")), row.getString("name"));
                parent.addChild(node);
                nodes.put(node.getId(), node);
            }
        });
    }
}
