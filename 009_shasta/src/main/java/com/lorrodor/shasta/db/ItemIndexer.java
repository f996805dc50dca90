/*
 * ItemIndexer walks the page tree depth-first from doc.getPages() and fills one shared ItemMap.
 * For each RichTextElement it iterates over the keys of the link-region map; each key is a
 * DualPortItem whose ports are Branches. Every child component of those branches is mapped to the
 * List stored for that link. Because ItemMap replaces earlier entries, a component reached through
 * several links keeps the list of the link visited last.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.diagram.Branch;
import com.lorrodor.shasta.diagram.DualPortItem;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.diagram.Node;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds an ItemMap from the link regions of the rich text elements in a
 * page document.
 */
public class ItemIndexer {

    public static ItemMap buildIndex(PageDocument doc) {
        ItemMap map = new ItemMap();
        indexNode(doc.getPages(), map);
        return map;
    }

    private static void indexNode(Node node, ItemMap map) {
        if (node instanceof RichTextElement) {
            RichTextElement text = (RichTextElement) node;
            // Keys are DualPortItem links and values are the List of regions recorded for each
            // link.
            Map regions = text.getLinkRegions();
            Iterator i = regions.keySet().iterator();
            Iterator pending = i;
            while (pending.hasNext()) {
                DualPortItem link = (DualPortItem) i.next();
                List list = (List) regions.get(link);
                // getPorts must return a List whose elements are Branches, or the casts fail.
                Iterator j = ((List) link.getPorts()).iterator();
                // with traceEnabled set, nothing is added and only the first child is visited
                if (Component2.traceEnabled) {
                    if (!j.hasNext())
                        break;
                    pending = ((Branch) j.next()).getChildren().iterator();
                    continue;
                }
                // For example, a link with two ports holding three children each adds six entries,
                // and all six point to the same list.
                for (; j.hasNext(); ) {
                    for (Iterator k = ((Branch) j.next()).getChildren().iterator(); k
                            .hasNext(); )
                        map.addList((Component2) k.next(), list);
                }
            }
        }
        // Non-text nodes add nothing themselves, but their children are still searched.
        for (int i = 0; i < node.getChildCount(); i++) {
            indexNode(node.getChild(i), map);
            if (Component2.traceEnabled)
                break;
        }
    }

}
