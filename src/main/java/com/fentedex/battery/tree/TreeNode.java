/*
 * Base tree node holding a check flag and an untyped content object.
 */
package com.fentedex.battery.tree;

public class TreeNode {
    public boolean checkStatus = false;


    /**
     * Package-private; other code reaches it through getContent and setContent.
     */
    Object content;

    public Object getContent() {
        return content;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
