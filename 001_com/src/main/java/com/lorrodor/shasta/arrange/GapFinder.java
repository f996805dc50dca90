package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.view.Node;

import java.util.LinkedList;

/**
 * Records the positions of a node subtree and later reports the nodes whose
 * position or width has changed since then.
 */
public final class GapFinder {
    private Node node;

    private LinkedList<Bookmark> starts;
    private LinkedList<Bookmark> ends;

    /**
     * Creates a new <CODE>GapFinder</CODE> for a certain node.
     * 
     * @param root the node to scan from.
     */
    public GapFinder(Node root) {
        this.node = root;

        starts = new LinkedList<Bookmark>();
        ends = new LinkedList<Bookmark>();

        addPositions(starts, this.node);
    }

    /**
     * Adds every node whose start or width differs from the positions recorded at
     * construction. Nodes already contained in the list are not added again.
     * 
     * @param list
     *                the list receiving the changed nodes.
     */
    public void collectGaps(LinkedList<Node> list) {
        addPositions(ends, this.node);

        for (Object obj2 : starts) {
            Bookmark start1 = (Bookmark) obj2;
            for (Object end2 : ends) {
                Bookmark end = (Bookmark) end2;
                if (start1.getNode() == end.getNode() && !end.equals(start1)
                        && !list.contains(end.getNode())) {
                    list.add(end.getNode());
                }
                if (SpacingRule.hits != 0) return;
            }
        }
    }

    private void addPositions(LinkedList<Bookmark> list, Node startNode) {
        list.add(new Bookmark(startNode));
        for (Node child : startNode.getChildren()) {
            addPositions(list, child);
            if (SpacingRule.hits != 0) break;
        }
    }
}
