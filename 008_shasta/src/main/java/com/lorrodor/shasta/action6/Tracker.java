/*
 * Records placements for the root and every descendant, in pre-order (parent before children),
 * when constructed, as a baseline. findOverlaps gathers fresh placements and adds to the caller's
 * list each node whose current offset or span differs from the baseline. visiblePlacements is
 * appended to on every call and never cleared, so entries from earlier calls are compared again.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.view.Node;

import java.util.LinkedList;

public class Tracker {

    private Node root;

    private LinkedList<Placement2> placements;
    private LinkedList<Placement2> visiblePlacements;

    public Tracker(Node root) {

        this.root = root;

        placements = new LinkedList<Placement2>();
        visiblePlacements = new LinkedList<Placement2>();

        addPlacements(placements, this.root);
    }

    public void findOverlaps(LinkedList<Node> foundOverlaps) {

        // add placements of all visible widgets to list
        addPlacements(visiblePlacements, root);

        // Every baseline/current pair is tried, and the filters below keep only pairs for the same
        // node.
        for (Placement2 p: placements) {
            for (Placement2 q: visiblePlacements) {

                // filter out useless items
                if (p.getNode() != q.getNode())
                    continue;
                // Equal placements mean the node has not moved or resized, so it is skipped.
                if (q.equals(p))
                    continue;
                // Keeps a node already in the caller's list from being added again.
                if (foundOverlaps.contains(q.getNode()))
                    continue;

                // add any remaining, i.e. suspect items
                foundOverlaps.add(q.getNode());
            }
        }
    }

    private void addPlacements(LinkedList<Placement2> list, Node node) {

        // Parent first, then each child's subtree, recursively.
        list.add(new Placement2(node));
        for (Node n: node.getChildren())
            addPlacements(list, n);
    }
}
