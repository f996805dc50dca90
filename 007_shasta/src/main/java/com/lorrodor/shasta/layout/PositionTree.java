package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.view.ViewNode;

import java.util.LinkedList;

/**
 * Represents a tree which holds all related node positions.
 *
 */
public class PositionTree {
    /** Holds the root node of the tree. */
    private ViewNode root;
    
    /** Holds the node positions recorded at construction. */
    private LinkedList<NodePosition> positions;
    
    /** Holds the node positions recorded later for comparison. */
    private LinkedList<NodePosition> siblings;
    
    /**
     * Constructor.
     *
     * @param root the root node of the tree
     */
    public PositionTree(ViewNode root) {
        this.root = root;
        this.positions = new LinkedList<NodePosition>();
        this.siblings = new LinkedList<NodePosition>();
        
        // Add node positions to the list.
        addPositions(this.positions, this.root);
    }
    
    /**
     * Records the current node positions and collects every node whose
     * position differs from the one recorded at construction.
     */
    public void collectSharedNodes(LinkedList<ViewNode> sharedNodes) {
        boolean flag = SpacingRule.enabled;
        // Rebuild node positions.
        addPositions(this.siblings, this.root);
        
        for (NodePosition left : this.positions) {
            for (NodePosition right : this.siblings) {
                ViewNode leftNode = left.getNode();
                
                if (flag) {
                    return;
                }
                
                if (leftNode == right.getNode()) {
                    if ((!right.equals(left)) && (!sharedNodes.contains(
                            right.getNode()))) {
                        sharedNodes.add(right.getNode());
                    }
                }
                
                if (flag) {
                    break;
                }
            }
            
            if (flag) {
                break;
            }
        }
    }
    
    /**
     * Recursively add node positions to a list.
     *
     * @param list a list to put the node positions in
     * @param node the top node needs to be added to the list
     */
    private void addPositions(LinkedList<NodePosition> list, ViewNode node) {
        boolean flag = SpacingRule.enabled;
        list.add(new NodePosition(node));
        
        for (ViewNode child : node.getChildren()) {
            addPositions(list, child);
            
            if (flag) {
                return;
            }
        }
    }
}
