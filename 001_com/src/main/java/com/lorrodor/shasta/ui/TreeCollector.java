/*
 * Walks a Document2 node tree depth first, starting at getItems3. At each TextViewlet, every
 * ElementType in every section of each SectionGroup is given the rectangle list the viewlet
 * reports for that group. Every node's children are visited whatever their type, so viewlets
 * nested anywhere are found.
 */
package com.lorrodor.shasta.ui;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Section;
import com.lorrodor.shasta.view.SectionGroup;
import com.lorrodor.shasta.view.TextViewlet;

/**
 * Collects the elements of a document's node tree into a RectangleMap.
 */
public final class TreeCollector {

    /**
     * Collects the elements of the document's node tree.
     */
    public static RectangleMap collect(Document2 document) {
        RectangleMap map = new RectangleMap();
        Node root = document.getItems3();
        collectInto(root, map);
        return map;
    }

    private static void collectInto(Node node, RectangleMap map) {

        // Each element of a section group's sections gets that group's list

        if (node instanceof TextViewlet) {
            TextViewlet viewlet = (TextViewlet) node;
            // Keys are SectionGroup objects and values are lists; the same list object is handed
            // to every element under that group.
            Map groups = viewlet
                    .collectLinkRects();
            Iterator groupsIterator = groups.keySet()
                    .iterator();
            while (groupsIterator.hasNext()) {
                SectionGroup sectionGroup = (SectionGroup) groupsIterator.next();
                Iterator sectionsIterator = ((List) sectionGroup.getSections())
                        .iterator();
                List rects = (List) groups.get(sectionGroup);
                while (sectionsIterator.hasNext()) {
                    Section section = (Section) sectionsIterator
                            .next();
                    Iterator items = section.getChildren()
                            .iterator();
                    while (items.hasNext()) {
                        ElementType item = (ElementType) items.next();
                        map.putEntry(item, rects);
                    }
                }
            }
        }

        // Process child nodes

        for (int index = 0; index < node.getChildCount(); index++) {
            Node child = node.getChildAt(index);
            collectInto(child, map);
        }
    }

}
