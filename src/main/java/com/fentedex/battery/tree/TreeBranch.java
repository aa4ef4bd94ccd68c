/*
 * Tree node with a list of children; add always appends to children and, while trackAdded is true,
 * also to selectedChildren.
 */
package com.fentedex.battery.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeBranch extends TreeNode {

    public List children = new ArrayList();

    /**
     * Nothing in this class reads it.
     */
    protected List selectedChildren = new ArrayList();

    public boolean trackAdded = true;

    public void add(TreeNode node) {
        children.add(node);
        if (trackAdded) {
            selectedChildren.add(node);
        }
    }

    /**
     * Returns the live children list itself, so changes made by callers affect the branch.
     */
    public List getItems() {
        return children;
    }
}
