/*
 * Static helpers for pages. isListed is the filter CollapsiblePanel uses to drop nodes from its
 * list. countEntries derives a count from the parent document's offsets, depending on the zoom
 * scope. printTree writes a text chart of a page's children to standard output: a ruler, one row
 * per child with its id, offsets and name, and a bar at one character per 100 offset units.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.selectionpanel.SlideMode;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.OverlayTool;
import com.lorrodor.shasta.view.Page;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Utility class to debug the tree structure of a page.
 */
public final class TreePrinter {
    /**
     * The checks run in order, and a type rule wins over a later rule. A SlideViewlet,
     * DocumentNode or OverlayTool is always false, even if its behavior is a ResetPositionAction.
     * A CurvePoint is true only when it is the first node of its group. Any other node is true
     * when its behavior is a ResetPositionAction, or when it is a non-selectable leaf.
     */
    public static boolean isListed(Node child) {
        if (child instanceof SlideViewlet) return false;
        if (child instanceof DocumentNode) return false;
        if (child instanceof OverlayTool) return false;
        if (child instanceof CurvePoint) {
            if (child == ((AbstractGroupItem) child).getGroup().getFirstNode()) return true;
            return false;
        }
        if (child.getBehavior() instanceof ResetPositionAction) return true;
        if (!child.isSelectable() && child.getChildCount() == 0) return true;
        return false;
    }

    /**
     * Count the entries of a given page through its container, depending on the current view mode.
     *
     * @param page the page, may be null
     * @return the entry count, 0 for a null page
     */
    public static int countEntries(Page page) {
        if (page == null) return 0;
        int ret = 0;
        // Example: with an exclusive offset of 4 and an inclusive offset of 7, the result is 7-4 =
        // 3 normally, and 4+3 = 7 in CURRENT_SLIDE scope, where the exclusive part is added back.
        int exclusive = page.getParentDocument().offsetBefore(page, false);
        if (ZoomManager.getInstance().getScope() == SlideMode.CURRENT_SLIDE) {
            ret = exclusive;
        }
        ret+= page.getParentDocument().offsetBefore(page, true) - exclusive;
        return ret;
    }

    /**
     * Print an ASCII representation of a page.
     *
     * @param page the root of the tree
     */
    public static void printTree(Page page) {
        // The ruler starts after a 37-column prefix (5+12+20), which lines up with the row
        // columns. The first ruler line prints a strings[2] label every 1000 units. The second
        // prints one digit every 100 units, cycling through i%10; for example, span 2500 gives
        // labels 1 and 2 and digits for i from 0 to 25.
        int width = 20;
        int offsetWidth = 5;
        int nodeWidth = 12;
        printRepeated(' ', offsetWidth + nodeWidth + width + 1);
        int max = page.getSpan() / 1000;
        for (int i = 1; i <= max; i++) {
            System.out.print(strings[2] + i);
        }
        System.out.println("");
        printRepeated(' ', offsetWidth + nodeWidth + width);
        max = page.getSpan() / 100;
        for (int i = 0; i <= max; i++) {
            System.out.print(i % 10);
        }
        System.out.println("");

        NumberFormat offFormat = new DecimalFormat(strings[0]);
        NumberFormat idFormat = new DecimalFormat(strings[1]);
        int count = page.getChildCount();
        // Children are printed from the last index to the first, the same order CollapsiblePanel
        // shows. Children of a ConnectorTool or SlideGroup follow their parent, indented by
        // strings[3], with a name column 2 narrower. Their bars are shifted by the parent's start
        // offset, which treats their offsets as relative to the parent.
        for (int i = count - 1; i >= 0; i--) {
            Node child = page.getChildAt(i);
            System.out.print(idFormat.format(child.getNodeId()) + "");
            System.out.print(offFormat.format(child.getStartOffset()) + "" + offFormat.format(child.getSpan()) + "" +
                    offFormat.format(child.getEndOffset()) + " ");
            printPadded(child.getName(), width);
            printBar(child.getStartOffset(), child.getSpan());
            System.out.println("");
            if (child instanceof ConnectorTool || child instanceof SlideGroup) {
                for (int j = 0; j < child.getChildCount(); j++) {
                    Node grandChild = child.getChildAt(j);
                    System.out.print(strings[3] + idFormat.format(grandChild.getNodeId()) + "");
                    System.out.print(offFormat.format(grandChild.getStartOffset()) + "" +
                            offFormat.format(grandChild.getSpan()) + "" + offFormat.format(grandChild.getEndOffset()) +
                            " ");
                    printPadded(grandChild.getName(), width - 2);
                    printBar(child.getStartOffset() + grandChild.getStartOffset(), grandChild.getSpan());
                    System.out.println("");
                }
            }
        }
        // The page's own row comes last, and unlike the child rows it has no end-offset column.
        System.out.print(idFormat.format(page.getNodeId()) + "");
        System.out.print(offFormat.format(page.getStartOffset()) + "" + offFormat.format(page.getSpan()) + " ");
        printPadded(page.getName(), width);
        printBar(page.getStartOffset(), page.getSpan());
        System.out.println("");
    }

    /**
     * Names longer than the width are cut to exactly the width, so the padding comes out as 0.
     * Example: "abc" at width 5 prints "abc" followed by 2 spaces.
     */
    private static void printPadded(String str, int width) {
        int padding = 0;
        if (str.length() >= width) {
            str = str.substring(0, width);
            padding = width - str.length();
        } else
            padding = width - str.length();
        System.out.print(str);
        printRepeated(' ', padding);
    }

    /**
     * Example: start 250 and span 400 give 2 leading spaces, the opening literal, 3 dashes and the
     * closing literal. A span under 100 prints only the single literal after the indent.
     */
    private static void printBar(int start, int span) {
        printRepeated(' ', start / 100);
        int len = span / 100;
        if (len < 1) {
            System.out.print("");
            return;
        }
        System.out.print("");
        printRepeated('-', len - 1);
        System.out.print("");
    }

    private static void printRepeated(char c, int count) {
        for (int i = 0; i < count; i++) {
            System.out.print(c);
        }
    }

    /**
     * The four strings are built once, when the class loads: two DecimalFormat patterns, the ruler
     * label prefix and the indent for grandchild rows.
     */
    private static final String[] strings = {decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray())
    };

    // Reverses the XOR obfuscation of the string literals.
    private static String decodeString(char[] a) {
        // The key cycles by position modulo 5 through 50, 91, 42, 47 and 59, which differs from
        // CollapsiblePanel's keys at positions 2 to 4; for example, index 3 is XORed with 47.
        int len = a.length;
        for (int i = 0; i < len; i++) {
            char b;
            switch (i % 5) {
                case 0:
                    b = (char) (a[i] ^ 50);
                    break;
                case 1:
                    b = (char) (a[i] ^ 91);
                    break;
                case 2:
                    b = (char) (a[i] ^ 42);
                    break;
                case 3:
                    b = (char) (a[i] ^ 47);
                    break;
                default:
                    b = (char) (a[i] ^ 59);
            }
            a[i] = b;
        }
        return new String(a).intern();
    }
}
