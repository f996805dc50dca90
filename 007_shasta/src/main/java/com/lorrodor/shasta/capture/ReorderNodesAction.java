/*
 * A spacing rule whose key and display name come from a string decoded once at class load. Its
 * apply step realigns a SlideGroup's children, then lifts the last child's total margin to the
 * group's top margin and to its parent's.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.layout.SpacingRule;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ViewNode;

final class ReorderNodesAction
    extends SpacingRule {

    private static final String displayName;

    static {
        // XOR-decode the action key
        char[] chars = "".toCharArray();
        int length = chars.length;
        // Each character is XORed with one of five fixed values chosen by its index modulo 5, so
        // the pattern repeats every five characters.
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 0x17;
                break;
            case 1:
                chars[i] ^= 0x5A;
                break;
            case 2:
                chars[i] ^= 0x62;
                break;
            case 3:
                chars[i] ^= 0x1E;
                break;
            default:
                chars[i] ^= 0x55;
                break;
            }
        }
        displayName = new String(chars).intern();
    }

    private ReorderNodesAction() {
        super();
    }

    @Override
    public String getKey() {
        return displayName;
    }

    @Override
    public String getDisplayName() {
        return getKey();
    }

    @Override
    public void apply() {
        boolean interactive = CaptureSettingsPanel.interactive;
        ViewNode node = getNode();
        // Null or non-SlideGroup nodes leave the tree untouched.
        if (node == null || !(node instanceof SlideGroup)) return;
        int i = 1;
        ViewNode child = null;
        int margin = 0;
        while (true) {
            if (i < node.getChildCount()) {
                child = node.getChildAt(i);
                ViewNode prev = node.getChildAt(i - 1);
                margin = prev.getTotalMargin();
                // In interactive mode the loop stops at the first pair without changing margins,
                // keeping that pair's child and margin.
                if (interactive) break;
                child.setLeftMargin(margin);
                i++;
                if (!interactive) continue;
            }
            // With three children, i runs 1 and 2, then margin becomes 2, so the lookup below
            // picks the last child.
            margin = node.getChildCount() - 1;
            child = node;
            break;
        }
        child = child.getChildAt(margin);
        node.setLeftMargin(0);
        node.setTopMargin(child.getTotalMargin());
        // Assumes the group has a parent.
        node.getParent().setTopMargin(node.getTopMargin());
    }

}
