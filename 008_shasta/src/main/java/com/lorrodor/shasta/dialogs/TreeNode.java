package com.lorrodor.shasta.dialogs;

import java.util.List;

/**
 * An item that holds other items: the items run for one key combination or group.
 */
public abstract class TreeNode extends Item {

    public abstract List<Item> getChildren();

    public abstract void setChildren(List<Item> children);
}
