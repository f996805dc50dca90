/*
 * Renders each list entry of the pair-list panel as text and an icon taken from a Node. A content
 * pane shows its content's text, image source display name or node name, plus the content's
 * selected icon. A caption node shows its own name and icon. Selected items in the owner's other
 * list get a line border and colors looked up from UIManager.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ViewletB;

final class ListItemRenderer extends
        DefaultListCellRenderer {
    // Colors to indicate focus
    private final Color selectedForeground =
            UIManager.getColor(strings[0]);
    private final Color selectedBackground =
            UIManager.getColor(strings[1]);
    private final Border selectedBorder =
            new LineBorder(UIManager.getColor(strings[2]));
    final PairListPanel owner;

    private ListItemRenderer(PairListPanel owner) {
        this.owner = owner;
    }// end constructor

    /** Returns a label containing description and image of object */
    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        // With a zero flag, the ContentPane branch exits before the CaptionNode test, so each
        // value is labeled once.
        int flags = DebugFlags.flags;
        // Perform superclassing
        super.getListCellRendererComponent(list,
                value,
                index,
                isSelected,
                cellHasFocus);

        // Get the node
        Node node = (Node) value;

        // The loop body runs at most once, and its break statements serve as early exits; the
        // value must be a Node, or the cast above throws.
        while (true) {
            if (node instanceof ContentPane) {
                ContentPane page = (ContentPane) node;
                Node child = page.getContent();
                textSet: {
                    if (child instanceof TextViewlet) {
                        TextViewlet textViewlet = (TextViewlet) child;
                        setText(textViewlet.getText());
                        if (flags == 0) {
                            break textSet;
                        }
                    }
                    if (child instanceof ViewletB) {
                        ViewletB imageViewlet =
                                (ViewletB) child;
                        setText(imageViewlet.getImageSource().getDisplayName());
                        if (flags != 0) {
                            setText(child.getName5());
                        }
                    } else {
                        setText(child.getName5());
                    }
                }
                // The icon comes from the page's content child, not from the page itself.
                setIcon(child.getSelectedIcon());
                if (flags == 0) {
                    break;
                }
            }
            if (node instanceof CaptionNode) {
                setText(node.getName5());
                setIcon(node.getSelectedIcon());
            }
            break;
        }

        // Different highlighting if in other list
        if (list == PairListPanel.otherListOf(owner)) {
            if (isSelected) {
                setBorder(selectedBorder);
                setBackground(selectedBackground);
                setForeground(selectedForeground);
            }
        }

        // The same component is returned for every cell, and the super call resets its colors and
        // border before each use.
        return this;
    }// end getListCellRendererComponent

    private static final String[] strings = new String[]{
            decode(""),
            decode(""),
            decode("")
    };

    // XOR-decodes an embedded string
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its position modulo 5, then the result is
        // interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    ListItemRenderer(PairListPanel owner, FocusRepaintListener listener) {
        this(owner);
    }
}
