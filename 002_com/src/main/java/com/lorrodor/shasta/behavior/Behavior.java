package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Node;

import java.util.Map;

import org.jdom.Element;

/**
 * Abstract base class of the layout rules attached to a {@link Node}:
 * a rule places its node and tells the extent the node takes.
 * It is a {@link SpacingRule}, the rule type of {@link Node}, under the names its callers use.
 */
public abstract class Behavior extends SpacingRule {

    public static int guard;

    private boolean enabled = true;

    /**
     * Gets the language-independent identifier of this rule, used as its XML element name.
     *
     * @return the type name.
     */
    public abstract String getTypeName();

    /**
     * Gets the human-readable (L10N aware) name of this rule.
     *
     * @return the display name.
     */
    public abstract String getDisplayName();

    /**
     * Places the node this rule belongs to.
     */
    public abstract void applyLayout();

    /**
     * Two rules are equal when they belong to the same node.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Behavior)) {
            return false;
        }
        return ((Behavior) obj).getNode() == getNode();
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(getNode());
    }

    /**
     * Gets the node this rule belongs to.
     *
     * @return the node.
     */
    public Node getTarget() {
        return getNode();
    }

    public boolean hasTarget() {
        return getNode() != null;
    }

    /**
     * Sets the node this rule belongs to.
     *
     * @param owner the node.
     */
    public void setOwner(Node owner) {
        setNode(owner);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the extent of the node: by default the minimum length of its project
     * ({@link SpacingRule#getSize()}).
     *
     * @return the extent, or 0 without a node.
     */
    public int computeExtent() {
        return super.getSize();
    }

    /**
     * Defaults to {@link #computeExtent()}.
     *
     * @return the minimum extent.
     */
    public int computeMinimumExtent() {
        return computeExtent();
    }

    /**
     * Creates the default rule bound to the same node.
     *
     * @return the new rule.
     */
    public Behavior createCommand() {
        Behavior result = new NoopSizeRule();
        result.setOwner(getTarget());
        return result;
    }

    public boolean isResizable() {
        return true;
    }

    public boolean isMovable() {
        return true;
    }

    public boolean isFixedPosition() {
        return true;
    }

    public boolean isSnapping() {
        return true;
    }

    public boolean isLinked() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isRippleAllowed() {
        return true;
    }

    public boolean isExclusive() {
        return true;
    }

    public boolean isRemovable() {
        return true;
    }

    public boolean isHidden() {
        return true;
    }

    /**
     * Points the rule at the nodes of a copied tree; does nothing by default.
     *
     * @param nodeBag the copied nodes keyed by their ids.
     * @param isViewlet a flag passed by the caller.
     */
    public void applyMap(Map<Integer, Node> nodeBag, boolean isViewlet) {
    }

    /**
     * Loads settings from XML; does nothing by default.
     */
    public void readXml(DocumentItem document, Element element) {
    }

    /**
     * Saves settings to XML; does nothing by default.
     */
    public void writeXml(DocumentItem document, Element element) {
    }

    // the SpacingRule members that the node calls, under this class's names

    @Override
    public String getName() {
        return getTypeName();
    }

    @Override
    public String getLabel() {
        return getDisplayName();
    }

    @Override
    public void apply() {
        applyLayout();
    }

    @Override
    public int getSize() {
        return computeExtent();
    }

    @Override
    public int getMinimumSize() {
        return computeMinimumExtent();
    }

    @Override
    public void distribute(Map<Integer, Node> nodeBag, boolean isViewlet) {
        applyMap(nodeBag, isViewlet);
    }
}
