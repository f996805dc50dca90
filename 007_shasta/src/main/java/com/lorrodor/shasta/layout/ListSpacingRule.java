/*
 * Lays out the children of a SlideGroup one after another, using a snapshot of each child's start
 * and width taken by rebuildItems. apply compares each child with that snapshot. An unchanged
 * child is pulled to the previous child's total margin, and a moved or resized child makes the
 * previous child widen or narrow to reach it. apply then zeroes the first child, sizes the last
 * child against the parent and re-snapshots. With no snapshot yet, apply skips the per-child pass,
 * so reset or an earlier apply must run first.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.timing.RuleManager;
import com.lorrodor.shasta.timing.ToolbarItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ViewNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Represents List Spacing Rule.
 *
 */
public class ListSpacingRule extends SpacingRule {
    /** Holds key for List Spacing Rule. */
    public static final String key = decodeString(decodeChars(""));
    
    /** Holds display name for List Spacing Rule. */
    public static final String displayName =
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    /**
     * Snapshot list: index 0 holds the container itself, then one entry per child in order. So
     * size() - 1 equals the child count at snapshot time.
     */
    private ArrayList<NodePosition> items;
    
    /** Used for logging. */
    private static final Logger logger =
        LoggerFactory.getLogger(decodeString(decodeChars("")));
    
    public ListSpacingRule() {
        super();
        this.items = new ArrayList<NodePosition>();
    }
    
    /**
     * Gives the clone its own list of cloned entries, so rebuilding one rule's snapshot never
     * clears the other's. NodePosition.clone copies fields, so both entries still point at the
     * same ViewNode.
     */
    public Object clone() {
        boolean flag = SpacingRule.enabled;
        ListSpacingRule clone = (ListSpacingRule)super.clone();
        clone.items = new ArrayList<NodePosition>();
        
        for (NodePosition item : this.items) {
            clone.items.add((NodePosition)item.clone());
            
            if (flag) {
                break;
            }
        }
        
        return clone;
    }
    
    /**
     * Gets the key string for the current spacing rule.
     *
     * @return the key string for the current spacing rule
     */
    public String getKey() {
        return ListSpacingRule.key;
    }
    
    /**
     * Gets the display name for the current spacing rule.
     *
     * @return the display name for the current spacing rule
     */
    public String getDisplayName() {
        return ListSpacingRule.displayName;
    }
    
    /**
     * Checks if the current rule allows stretch.
     *
     * @return true if the current rule allows node stretch, otherwise false
     */
    public boolean allowsStretch() {
        return false;
    }
    
    /**
     * Checks if the current rule allows merge.
     *
     * @return true if the current rule allows node merge, otherwise false
     */
    public boolean allowsMerge() {
        return false;
    }
    
    /**
     * Applies the spacing rule to its parent node.
     */
    public void apply() {
        boolean flag = SpacingRule.enabled;        
        ViewNode parent = this.getNode();
        
        if (parent instanceof SlideGroup) {
            SlideGroup container = (SlideGroup)parent;
            
            // An empty group has no first or last child to frame, so nothing below can run.
            if (container.getChildCount() == 0) {
                return;
            }

            // Without a snapshot there is nothing to compare against; only the framing steps after
            // this block run.
            if (!items.isEmpty()) {
                // Example: a snapshot of 3 children holds 4 items; with 4 children now, 4 > 3 and
                // the group has grown since the snapshot.
                if (container.getChildCount() > items.size() - 1) {
                    onContainerAdded(container);
                }
                
                // Example: a snapshot of 3 children holds 4 items; with 2 children now, 2 < 3, so
                // links of the remaining children are updated.
                if (container.getChildCount() < items.size() - 1) {
                    updateLinks(container);
                }
                
                if (container.getChildCount() > 1) {
                    for (int i = 1; i < container.getChildCount(); i++) {
                        ViewNode curNode = container.getChildAt(i);
                        ViewNode prevNode = container.getChildAt(i - 1);
                        
                        if (flag) {                            
                            break;
                        }
                        
                        // A child already starting at the previous child's total margin is left as
                        // it is.
                        if (curNode.getLeftMargin() != prevNode.getTotalMargin()) {
                            NodePosition item = this.findItem(curNode);
                            
                            // Start and width both match the snapshot, so the user did not touch
                            // this child; it follows the previous child instead of keeping its old
                            // place.
                            if ((curNode.getLeftMargin() == item.getStart()) &&
                                (curNode.getTopMargin() == item.getWidth())) {
                                    curNode.setLeftMargin(prevNode.getTotalMargin());
                                
                                    if (flag) {
                                        prevNode.setTopMargin(curNode.getLeftMargin() -
                                            prevNode.getLeftMargin());
                                    }
                            }
                            else {
                                // This child was moved or resized, so the previous child's width
                                // is set to span up to it. Example: previous left 0, current left
                                // 150, so the previous width becomes 150.
                                prevNode.setTopMargin(curNode.getLeftMargin() -
                                    prevNode.getLeftMargin());
                            }
                        }
                    
                        if (flag) {
                            break;
                        }
                    }
                }
            }            

            container.setLeftMargin(0);
            
            ViewNode first = container.getChildAt(0);
            ViewNode last = container.getChildAt(container.getChildCount() -
                1);
            
            // The first child is pinned to start 0, which also makes first.getLeftMargin() zero in
            // the top margin step below.
            if (first.getLeftMargin() != 0) {
                first.setLeftMargin(0);
            }
            
            // From here on, parent names the container's own parent, whose top margin bounds the
            // last child.
            parent = container.getParent();
            last = container.getChildAt(container.getChildCount() -
                1);
            // The last child fills out to the parent's top margin. Example: parent top margin 500,
            // last left margin 300, so the width is 200.
            last.setTopMargin(parent.getTopMargin() -
                last.getLeftMargin());
            container.setLeftMargin(0);
            container.setTopMargin(last.getTotalMargin() -
                first.getLeftMargin());
            // Re-snapshots after all adjustments, so the next apply treats only later edits as
            // user changes.
            this.rebuildItems(container);
        }
    }
    
    /**
     * Resets all items related to this spacing rule.
     */
    public void reset() {
        ViewNode parent = this.getNode();
        
        if (parent instanceof SlideGroup) {
            SlideGroup container = (SlideGroup)parent;
            this.rebuildItems(container);
        }
    }
    
    /**
     * Returns the minimal width needs to fit in all of a List node's
     * children.
     *
     * @return the minimal width needs to fit in all of a List node's
     * children
     */
    public int getMinimumWidth() {
        boolean flag = SpacingRule.enabled;
        ViewNode node = this.getNode();
        int width = 0;
        
        if (node != null) {
            if (node instanceof SlideGroup) {
                SlideGroup container = (SlideGroup)node;
                
                // Stops before the last child, whose width apply derives from the parent. One
                // child or none gives 0.
                for (int i = 0; i < container.getChildCount() - 1; i++) {
                    width = Math.max(width,
                        container.getChildAt(i).getTotalMargin());
                    
                    if (flag) {                        
                        break;
                    }
                }
            }
        }
        
        return width;
    }
    
    /**
     * Matches by identity on the node reference and returns null when the node has no entry in the
     * snapshot.
     */
    private NodePosition findItem(ViewNode node) {
        boolean flag = SpacingRule.enabled;
        NodePosition target = null;
                
        for (NodePosition item : this.items) {
            if (item.getNode() == node) {
                target = item;
                break;
            }
            
            if (flag) {
                break;
            }
        }
        
        return target;
    }
    
    private void onContainerAdded(SlideGroup container) {
    }
    
    /**
     * For each child, every rule that RuleManager returns from getIllegalRules and that has a
     * layout node is passed back to applyMatchedRule together with the child. Rules with no layout
     * node are skipped.
     */
    private void updateLinks(SlideGroup container) {
        boolean flag = SpacingRule.enabled;
        
        if (container.getChildCount() == 0) {
            return;
        }
        
        for (ViewNode child : container.getChildren()) {
            List<ToolbarItem> rules =
                RuleManager.getInstance().getIllegalRules(child);
            
            if (rules != null) {
                Iterator iter = rules.iterator();
                
                while (iter.hasNext()) {
                    ToolbarItem rule = (ToolbarItem)iter.next();
                    ViewNode node = rule.findLayoutNode();
                    
                    if (flag) {
                        break;
                    }
                    
                    if (node != null) {                        
                        RuleManager.getInstance().applyMatchedRule(child,
                            node);
                    }
                    
                    if (flag) {                        
                        break;
                    }
                }
            }
            
            if (flag) {                
                break;
            }
        }
    }
    
    /**
     * Clears first so repeated calls never pile up entries; the container entry goes in before the
     * children to keep the index layout that apply relies on.
     */
    private void rebuildItems(SlideGroup container) {
        boolean flag = SpacingRule.enabled;
        this.items.clear();
        this.items.add(new NodePosition(container));
        
        for (ViewNode child : container.getChildren()) {
            this.items.add(new NodePosition(child));
            
            if (flag) {
                return;
            }
        }
    }

    /**
     * XORs each char in place with one of five keys chosen by index modulo 5, then returns the
     * interned result.
     */
    static private java.lang.String decodeString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            char ch = characters[i];
            switch (i % 5) {
                case 0: ch ^= 123; break;
                case 1: ch ^= 58; break;
                case 2: ch ^= 11; break;
                case 3: ch ^= 58; break;
                default: ch ^= 39; break;
            }
            characters[i] = ch;
        }
        return new String(characters).intern();
    }
    
    /**
     * Only a one-char input gets this extra XOR before decodeString runs; longer input passes
     * through unchanged.
     */
    static private char[] decodeChars(java.lang.String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 39;
        }
        return chars;
    }
}
