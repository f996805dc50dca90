package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ItemNode;
import com.lorrodor.shasta.view.MotionPath;
import com.lorrodor.shasta.view.ViewNode;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Represents a specific spacing rule which controls node spacing on the
 * align node.
 *
 * <p>Align spacing rule keeps each child of a motion path after its
 * predecessor.  A child that was not moved keeps its recorded gap to the
 * previous child.</p>
 *
 */
public class AlignSpacingRule extends SpacingRule {
    /** Holds key for Align Spacing Rule. */
    public static final String key = decodeString(decodeChars(""));
    
    /** Holds display name for Align Spacing Rule. */
    public static final String displayName =
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    /** Used for logging. */
    private static Logger logger =
        LoggerFactory.getLogger(decodeString(decodeChars("")));
    
    private ArrayList<NodePosition> items;
    private ArrayList<ViewNode> nodes;
    
    public AlignSpacingRule() {
        super();
        this.items = new ArrayList<NodePosition>();
        this.nodes = new ArrayList<ViewNode>();
    }
    
    public Object clone() {
        boolean flag = SpacingRule.enabled;
        AlignSpacingRule clone = (AlignSpacingRule)super.clone();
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
        return AlignSpacingRule.key;
    }
    
    /**
     * Gets the display name for the current spacing rule.
     *
     * @return the display name for the current spacing rule
     */
    public String getDisplayName() {
        return AlignSpacingRule.displayName;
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
     * Checks if the current rule allows shrink.
     *
     * @return true if the current rule allows node shrink, otherwise false
     */
    public boolean allowsShrink() {       
        return false;
    }
    
    /**
     * Applies the spacing rule to its parent node.
     */
    public void apply() {
        boolean flag = SpacingRule.enabled;        
        ViewNode parent = this.getNode();
        
        if (parent instanceof MotionPath) {
            MotionPath container = (MotionPath)parent;
            
            if (!this.items.isEmpty() && container.getChildCount() > 1) {
                for (int i = 1; i < container.getChildCount(); i++) {
                    ViewNode curNode = container.getChildAt(i);
                    ViewNode prevNode = container.getChildAt(i - 1);
                    NodePosition item = this.findItem(curNode);
                    
                    if (flag) {
                        break;
                    }
                    
                    if (item != null) {
                        if (curNode.getLeftMargin() == item.getStart()) {
                            int index = items.indexOf(item);
                            
                            if (index > 0) {
                                NodePosition previous = items.get(index - 1);
                                int space = item.getStart() - previous.getEnd();
                                this.setNodeStart(curNode,
                                    prevNode.getTotalMargin() + space);
                            }

                            if (flag) {
                                this.setNodeStart(curNode, prevNode.getTotalMargin());
                            }
                        }
                    }
                    else {
                        this.setNodeStart(curNode, prevNode.getTotalMargin());
                    }                    
                }
            }
            
            for (int i = 1; i < container.getChildCount(); i++) {
                if (flag) {
                    break;
                }
                
                ViewNode curNode = container.getChildAt(i);
                ViewNode prevNode = container.getChildAt(i - 1);
                
                if (curNode.getLeftMargin() < prevNode.getTotalMargin()) {
                    curNode.setLeftMargin(prevNode.getTotalMargin());
                }
                
                if (flag) {
                    break;
                }
            }
            
            ItemNode lastItem = container.getLastNode();
            int lastPosition = container.indexOfChild(lastItem);
            
            if (lastPosition > 0) {
                ViewNode prev = container.getChildAt(lastPosition - 1);
                lastItem.setLeftMargin(prev.getTotalMargin());
            }
            
            ViewNode parentPathContainer = container.getParent();
            int width = 0;
            
            if (lastItem.getLeftMargin() < parentPathContainer.getTotalMargin()) {
                width = parentPathContainer.getTotalMargin() - lastItem.getLeftMargin();
            }
            
            lastItem.setTopMargin(width);
            container.setLeftMargin(0);
            container.setTopMargin(lastItem.getTotalMargin());
        }
    }
    
    /**
     * Resets all items related to this spacing rule.
     */
    public void reset() {
        ViewNode parent = this.getNode();
        
        if (parent instanceof MotionPath) {
            MotionPath container = (MotionPath)parent;
            this.rebuildItems(container);
            this.nodes.clear();
        }
    }
    
    /**
     * Returns the largest end position among all children except the last
     * one.
     *
     * @return the largest end position among all children except the last
     * one
     */
    public int getMinimumWidth() {
        boolean flag = SpacingRule.enabled;
        ViewNode node = this.getNode();
        int width = 0;
        
        if (node != null) {
            if (node instanceof MotionPath) {
                MotionPath container = (MotionPath)node;
                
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
      
    private void rebuildItems(MotionPath container) {
        boolean flag = SpacingRule.enabled;
        this.items.clear();
        
        for (ViewNode child : container.getChildren()) {
            this.items.add(new NodePosition(child));
            
            if (flag) {
                break;
            }
        }
    }
    
    /**
     * Sets the new start position for the given node.
     *
     * @param node the given node
     * @param start the new start position
     */
    private void setNodeStart(ViewNode node, int start) {
        if (start == node.getLeftMargin()) {
            return;
        }
        
        node.setLeftMargin(start);
    }

    static private java.lang.String decodeString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            char ch = characters[i];
            switch (i % 5) {
                case 0: ch ^= 95; break;
                case 1: ch ^= 60; break;
                case 2: ch ^= 61; break;
                case 3: ch ^= 114; break;
                default: ch ^= 42; break;
            }
            characters[i] = ch;
        }
        return new String(characters).intern();
    }
    
    static private char[] decodeChars(java.lang.String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 42;
        }
        return chars;
    }
}
