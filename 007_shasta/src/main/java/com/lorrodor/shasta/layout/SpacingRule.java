package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.ImageNode;
import com.lorrodor.shasta.view.SelectionHolder;
import com.lorrodor.shasta.view.ViewNode;

import java.util.Map;

import org.jdom.Element;

/**
 * Defines abstract class for a specific spacing rule which controls node
 * spacing on the parent node.
 *
 */
public abstract class SpacingRule implements XmlSerializer, Cloneable {
    /** Holds the reference to node. */
    private ViewNode node;

    public static boolean enabled;
    
    /**
     * Clones the current instance of SpacingRule.
     *
     * @return a clone of type Object
     */
    public Object clone() {
        SpacingRule clone = null;
        
        try {
            clone = (SpacingRule)super.clone();
        }
        catch (CloneNotSupportedException e) {
            ExceptionReporter.getInstance().report(e);
        }
        
        return clone;
    }
    
    /**
     * Gets the key string for the current spacing rule.
     *
     * @return the key string for the current spacing rule
     */
    public abstract String getKey();
    
    /**
     * Gets the display name for the current spacing rule.
     *
     * @return the display name for the current spacing rule
     */
    public abstract String getDisplayName();
    
    /**
     * Determines if the given object is equal to the current object.
     *
     * @param obj an object to compare
     * @return true if both objects are equal, othwise, false
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        
        if (!(obj instanceof SpacingRule)) {
            return false;
        }
        
        if (((SpacingRule)obj).node != this.node) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Applies the spacing rule to its parent node.
     */
    public abstract void apply();
    
    /**
     * Adjusts link related nodes.  Does nothing by default.
     *
     * @param nodesByPrevPositions nodes keyed by their previous positions
     * @param cutting the adjustment flag
     */
    public void adjustLinks(Map<Integer, ViewNode> nodesByPrevPositions, 
        boolean cutting) {}
    
    /**
     * Resets all items related to this spacing rule.
     */
    public void reset() {}
    
    /**
     * Returns the reference to node.
     *
     * @return a reference to ViewNode
     */
    public ViewNode getNode() {
        return this.node;
    }
    
    /**
     * Sets the reference to node.
     *
     * @param node a reference to ViewNode
     */
    public void setNode(ViewNode node) {
        this.node = node;
    }
    
    /**
     * Checks if the current rule allows stretch.
     *
     * @return true if the current rule allows node stretch, otherwise false
     */
    public boolean allowsStretch() {
        return true;
    }
    
    /**
     * Checks if the current rule allows shrink.
     *
     * @return true if the current rule allows node shrink, otherwise false
     */
    public boolean allowsShrink() {
        return true;
    }
    
    /**
     * Checks if the current rule allows move.
     *
     * @return true if the current rule allows node move, otherwise false
     */
    public boolean allowsMove() {
        return true;
    }
    
    /**
     * Checks if the current rule allows resize.
     *
     * @return true if the current rule allows node resize, otherwise false
     */
    public boolean allowsResize() {
        return true;
    }
    
    /**
     * Checks if the current rule allows split.
     *
     * @return true if the current rule allows node split, otherwise false
     */
    public boolean allowsSplit() {
        return true;
    }
    
    /**
     * Checks if the current rule allows merge.
     *
     * @return true if the current rule allows node merge, otherwise false
     */
    public boolean allowsMerge() {
        return true;
    }
    
    /**
     * Checks if the current rule allows break.
     *
     * @return true if the current rule allows node break, otherwise false
     */
    public boolean allowsBreak() {
        return true;
    }
    
    /**
     * Returns a new rule bound to the same node.
     *
     * @return a new rule bound to the node of the rule this method is
     * called on
     */
    public SpacingRule copyRule() {
        ProgressTask rule = new ProgressTask();        
        rule.setNode(this.getNode());
        
        return rule;
    }
    
    /**
     * Returns the minimal width needs to fit in the current node and all of
     * its children.
     *
     * @return the minimal width needs to fit in the current node and all of
     * its children
     */
    public int getMinimumWidth() {
        int width = 0;
        ViewNode node = this.getNode();
        
        if (node != null) {
            width = node.getModelAs().getDimensions().getMinWidth();
            
            if (node instanceof SelectionHolder) {
                SelectionHolder holder = (SelectionHolder)node;
                ImageNode origin = holder.getSelection();
                
                if (origin != null) {
                    if (origin.getTopMargin() > width) {
                        width = origin.getTopMargin();
                    }
                }
            }
        }
        
        return width;
    }
    
    public int getWidth() {
        return getMinimumWidth();
    }
    
    /**
     * Serialize the spacing rule to an XML file.
     *
     * @param iArchive the parent node used to write this spacing rule to
     * an XML file
     * @param element thie element used to write this spacing rule to an
     * XML file
     */
    public void writeXml(Node iArchive, 
        Element element) {
    }
    
    /**
     * Read a spacing rule from an XML file.
     *
     * @param iArchive the parent node used to read this spacing rule from
     * an XML file
     * @param element this element used to read this spacing rule from an
     * XML file.
     * @throws java.lang.Exception if any exception occurs
     */
    public void readXml(Node iArchive, 
        Element element) throws Exception { 
    }
}
