/*
 * Menu item for a drawing tool built on the ReshapeToolAction flow: it supplies the tool manager's
 * locked rectangle tool as the overlay handler and turns the finished rectangle into an
 * EllipseNode with those bounds. Its label, short description and icon path come from a static
 * string table that is built before the singleton is created.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.EllipseNode;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.ToolManager;

import java.awt.Rectangle;

public final class RectangleToolMenuItem extends ReshapeToolAction {
    public static RectangleToolMenuItem instance;
    /**
     * Index 0 is the label, 1 the icon path and 2 the short description, as the constructor reads
     * them.
     */
    private static final String[] STRINGS;

    // Decodes the menu item's texts.
    static {
        String[] strings = new String[3];
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys chosen by index % 5; for example, index 7
        // gives 7 % 5 = 2, so key 60 is used.
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the shared pooled instance of the resulting text.
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[2] = new String(chars).intern();
        // STRINGS must be assigned before the constructor runs because the constructor reads it,
        // so instance is created last in this block rather than at its declaration.
        STRINGS = strings;
        instance = new RectangleToolMenuItem();
    }

    protected RectangleToolMenuItem() {
        // The label goes to the super constructor with a null second argument.
        super(STRINGS[0], null);
        setShortDescription(STRINGS[2]);
        setSmallIconFromPath(STRINGS[1]);
    }

    @Override
    protected OverlayHandler getHandler() {
        return ToolManager.getInstance().getLockedRectangleTool();
    }

    @Override
    protected BaseNode toResult(Object obj) {
        // The handler's result is cast to Rectangle without a check, so any other type throws
        // ClassCastException here.
        Rectangle rectangle = (Rectangle) obj;
        EllipseNode ellipseNode = new EllipseNode();
        ellipseNode.setBounds(rectangle);
        return ellipseNode;
    }
}
