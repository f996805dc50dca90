/*
 * Abstract Swing panel bound to one PanelModel; subclasses supply the attach and detach hooks, and
 * the base class adds helpers that read the model's busy flag, ask it to rebuild tabs, and fetch
 * the current document as a Document2. Its largest helper walks a node tree from a given root and
 * strips every tab element and link that refers to one node's id, recursing into all children.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.ui.NodeSetting;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Document2;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public abstract class BasePanel extends JPanel {

    /**
     * Shared by all panels and fetched once when the class loads.
     */
    protected static LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();

    /**
     * Set only by the constructor and never null-checked, so every method that reads it needs a
     * non-null model.
     */
    private PanelModel model;

    public BasePanel(PanelModel model) {
        this.model = model;
    }

    public abstract void onModelAttached(PageLayout layout);

    public abstract void onModelDetached(PageLayout layout);

    /**
     * No-op by default; subclasses override it to react to model changes.
     */
    protected void onModelChanged(PageLayout layout) {}

    /**
     * The base rule allows every panel; subclasses can narrow it.
     */
    public boolean isAllowed() {
        return true;
    }

    /**
     * Ready means the model is not busy.
     */
    protected boolean isModelReady() {
        return !model.isBusy();
    }

    protected PanelModel getPanelModel() {
        return model;
    }
    
    protected void setModelActive(boolean active) {
    	model.rebuildTabs(active); 
    }

    /**
     * The cast throws ClassCastException if the current document is not a Document2.
     */
    protected Document2 getProject() {
        return (Document2) DocumentManager.getInstance().getDocument();
    }

    /**
     * Example: for a node with id 7, a NodeSetting in a tab whose getIndex is 7 is removed, and so
     * is a root link whose getIndex is 7 together with any of the node's own links that
     * canMergeWith it; the same test then runs on every child of root.
     */
    protected void removeMatchingElements(Node node, Node root) {
        Collection<ContainerNode> tabs = root.getExtraProviders();
        if (tabs != null) {
            for (ContainerNode tab : tabs) {
                // Matches are gathered first and removed after the loop, because removing from a
                // list during a for-each over it can throw ConcurrentModificationException.
                List<ElementType> pendingRemoval = new LinkedList<ElementType>();
                List<ElementType> content = tab.getChildren();
                for (ElementType element : content) {
                    // The first matching instanceof branch wins, so an element of several of these
                    // types is tested only by the earliest one.
                    if (element instanceof NodeSetting) {
                        if (node.getNodeId() == ((NodeSetting) element).getIndex()) {
                            pendingRemoval.add(element);
                        }
                    } else if (element instanceof AccountItem) {
                        if (node.getNodeId() == ((AccountItem) element).getCount()) {
                            pendingRemoval.add(element);
                        }
                    } else if (element instanceof NamedValueEntry) {
                        if (node.getNodeId() == ((NamedValueEntry) element).getIndex()) {
                            pendingRemoval.add(element);
                        }
                    } else if (element instanceof NamedEntry) {
                        if (node.getNodeId() == ((NamedEntry) element).getIndex()) {
                            pendingRemoval.add(element);
                        }
                    } else if (element instanceof GroupNode) {
                        List<ElementType> groupContent = ((GroupNode) element).getChildren();
                        List<ElementType> removalWithinGroup = new LinkedList<ElementType>();
                        for (ElementType groupElement : groupContent) {
                            if (groupElement instanceof NodeSetting) {
                                // Inside groups a NodeSetting is matched by getPageIndex rather
                                // than getIndex.
                                if (node.getNodeId() == ((NodeSetting) groupElement).getPageIndex()) {
                                    removalWithinGroup.add(groupElement);
                                }
                            } else if (groupElement instanceof AccountItem) {
                                if (node.getNodeId() == ((AccountItem) groupElement).getCount()) {
                                    removalWithinGroup.add(groupElement);
                                }
                            } else if (groupElement instanceof NamedValueEntry) {
                                if (node.getNodeId() == ((NamedValueEntry) groupElement).getIndex()) {
                                    removalWithinGroup.add(groupElement);
                                }
                            } else if (groupElement instanceof NamedEntry && node.getNodeId() == ((NamedEntry) groupElement).getIndex()) {
                                removalWithinGroup.add(groupElement);
                            }
                        }
                        // Same collect-then-remove order as in the tab loop.
                        for (ElementType removable : removalWithinGroup) {
                            groupContent.remove(removable);
                        }
                    }
                }
                for (ElementType removable: pendingRemoval) {
                    content.remove(removable);
                }
            }
        }
        if (root.getLinks() != null) {
            List<LayoutItem> pendingRemoval = new LinkedList<LayoutItem>();
            for (LayoutItem link : root.getLinks()) {
                if (link.getIndex() == node.getNodeId()) {
                    pendingRemoval.add(link);
                    // now must remove all links that can merge with given one
                    if (node.getLinks() != null) {
                        for (LayoutItem another: node.getLinks()) {
                            if (link.canMergeWith(another)) {
                                pendingRemoval.add(another);
                            }
                        }
                    }
                }
            }
            // Each link is removed through its own track, which need not be root, since merged
            // links come from the node's link list.
            for (LayoutItem removable : pendingRemoval) {
                Node track = removable.getTrack();
                track.removeLink(removable);
            }
        }
        // getChildren is iterated without a null check, so it must return a collection, possibly
        // empty, for every node.
        for (Node child: root.getChildren()) {
            removeMatchingElements(node, child);
        }
    }
}
