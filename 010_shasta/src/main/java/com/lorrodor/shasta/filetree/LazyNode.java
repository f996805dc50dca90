/*
 * Base for tree nodes whose children come from a background loader. The first getChildren on a
 * folder sets the loading flag, puts a ThreadNode that holds the subclass's CaptureImporter into
 * the child list and starts it. While the flag is set, addChild, removeChild and reload return
 * without doing anything. Subclasses choose the loader through createLoader.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;

import javax.swing.Icon;

public abstract class LazyNode extends AbstractTreeNode
{
    private static final String label;
    public static final Icon openIcon;
    public static final Icon closedIcon;

    /**
     * Set when a loader starts. While true, child edits and reloads are ignored.
     */
    private boolean isLoading = false;

    static
    {
        QResourceManager resourceManager = QResourceManager.getInstance();
        label = resourceManager.getString(decode(""));
        resourceManager = QResourceManager.getInstance();
        openIcon = resourceManager.getImage(decode(""));
        resourceManager = QResourceManager.getInstance();
        closedIcon = resourceManager.getImage(decode(""));
    }

    // resource keys are stored XOR-masked
    private static String decode(String s) {
        // Each character is XORed with 104, 83, 88, 121 or 93 by index modulo 5, so the sixth
        // character reuses the first mask.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public Icon getSmallIcon() {
        return openIcon;
    }

    @Override
    public Icon getLargeIcon() {
        return closedIcon;
    }

    // folders start a background loader; its node stands in the list until the children arrive
    @Override
    public LinkedList getChildren() {
        // A null list means children were never asked for. After this call the list is never null,
        // so later calls return the same list, which holds only the loader node until the loader
        // refills it.
        if (children == null) {
            children = new LinkedList();
            if (isFolder()) {
                setLoading(true);
                // The root is looked up before the loader is built and may be null when no
                // FolderNode lies below the root item.
                CaptureImporter taskItem = createLoader(getRootNode());
                ThreadNode loaderNode = new ThreadNode(taskItem);
                children.add(loaderNode);
                loaderNode.start();
            }
        }
        return children;
    }
    
    protected abstract CaptureImporter createLoader(FolderNode rootNode);

    protected void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    protected boolean isLoading() {
        return isLoading;
    }

    @Override
    public void addChild(TreeNode child) {
        // Ignored without notice: a child added while loading is dropped, not queued.
        if (isLoading()) {
            return;
        }
        super.addChild(child);
    }

    @Override
    public void removeChild(TreeNode child) {
        if (isLoading()) {
            return;
        }
        super.removeChild(child);
    }

    @Override
    public void reload() {
        if (isLoading()) {
            return;
        }

        super.reload();
    }

    // walks up to the node just below the library node
    public FolderNode getRootNode() {
        // Stops at AppModel's root item. FileNode overrides this and stops at ItemManager's
        // library node.
        TreeNode libraryNode = AppModel.getInstance().getRootItem();

        TreeNode parent = getParent();
        TreeNode child = this;
        while (parent != null && parent != libraryNode) {
            child = parent;
            parent = child.getParent();
        }

        if (child instanceof FolderNode) {
            return (FolderNode)child;
        }
        return null;
    }
    
    static String getLabel() {
		return LazyNode.label;
	}

}
