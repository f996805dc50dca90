/*
 * Static helpers that classify page nodes and derive an item count for a page. SelectionPanel.load
 * leaves out of its table every node for which isCountable returns true, so this test decides
 * which rows the panel shows.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.behavior.ResetOffsetRule;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Overlay;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideViewlet;

public class ItemCounter {

    public static boolean isCountable(Node item) {
        if (item instanceof SlideViewlet) {
            return false;
        }

        if (item instanceof DocumentNode) {
            return false;
        }

        if (item instanceof Overlay) {
            return false;
        }

        if (item instanceof CurvePoint) {
            // A CurvePoint counts only when it is the root of its own group.
            return item == ((CurvePoint) item).getGroup().getRoot();
        }

        // This check comes before the selectable test, so a node with a ResetOffsetRule behavior
        // counts even if it is selectable.
        if (item.getBehavior() instanceof ResetOffsetRule) {
            return true;
        }

        if (item.isSelectable()) {
            return false;
        }

        // A non-selectable node counts only when it is a leaf.
        return item.getChildCount() == 0;
    }

    /**
     * Combines the document's offsetBefore for false and true: with 4 and 10, CURRENT_SLIDE scope
     * gives 4 + (10 - 4) = 10 and any other scope gives 6; a null page gives 0.
     */
    public static int countItems(Page page) {
        int count = 0;

        if (page != null) {

            int count1 = page.getParentDocument().offsetBefore(page, false);

            SlideMode mode = ActionTracker.getInstance().getScope();
            if (mode == SlideMode.CURRENT_SLIDE) {
                count = count1;
            }

            int count2 = page.getParentDocument().offsetBefore(page, true);

            count += count2 - count1;
        }

        return count;
    }

}
