// Stand-in for the platform's kd.bos.form.control.TreeView: a tree control that keeps the nodes checked on it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

public class TreeView {
    private final List<TreeNode> checkedNodes = new ArrayList<>();

    public void checkNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            if (!checkedNodes.contains(node)) {
                checkedNodes.add(node);
            }
        }
    }

    /** Stand-in accessor: the nodes checked so far, in order. */
    public List<TreeNode> getCheckedNodes() {
        return Collections.unmodifiableList(checkedNodes);
    }
}
