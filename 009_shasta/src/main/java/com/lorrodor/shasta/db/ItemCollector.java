/*
 * ItemCollector walks the page tree depth-first, starting at doc.getPages(), and fills one shared
 * FrameData. At each node it looks through every Branch in the node's annotations and adds each
 * child that is a TextBlock, PageSettings or CodeBlock. Items are added in visit order: a node's
 * own annotations come before its children, and children are visited in index order.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.diagram.Branch;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Node;

import java.util.Collection;
import java.util.Iterator;

/**
 * Collects the text blocks, page settings and code blocks of a page document.
 */
public class ItemCollector {

    public static FrameData collectItems(PageDocument doc) {
        FrameData data = new FrameData();
        collectNode(doc.getPages(), data);
        return data;
    }

    private static void collectNode(Node node, FrameData data) {
        Collection annotations = node.getAnnotations();
        // A null annotations collection is skipped, but the node's children are still visited.
        if (annotations != null) {
            Iterator i = annotations.iterator();
            boolean more = i.hasNext();
            while (more) {
                // Every annotation must be a Branch and every child a Component2; any other type
                // throws ClassCastException.
                Iterator j = ((Branch) i.next()).getChildren().iterator();
                // with traceEnabled set, nothing is added and only the first child is visited
                if (Component2.traceEnabled) {
                    if (!j.hasNext())
                        break;
                    Component2 first = (Component2) j.next();
                    more = first instanceof TextBlock;
                    continue;
                }
                for (; j.hasNext(); ) {
                    Component2 item = (Component2) j.next();
                    if (item instanceof TextBlock
                            || item instanceof PageSettings
                            || item instanceof CodeBlock) {
                        data.add(item);
                    }
                }
                more = i.hasNext();
            }
        }
        // The recursion goes as deep as the page tree does.
        for (int i = 0; i < node.getChildCount(); i++) {
            collectNode(node.getChild(i), data);
            if (Component2.traceEnabled)
                break;
        }
    }

}
