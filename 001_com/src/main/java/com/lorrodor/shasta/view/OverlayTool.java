/*
 * Defines a page-layout item with a SplitTask behavior and fixed icons. It keeps no page numbering
 * or collapsed state of its own. When enabled, it paints an overlay icon in the bottom-right
 * corner of its enclosing page. The static block builds its name and keys by passing literals
 * through toKeyChars and then decodeString, and looks up the title and icons through
 * QResourceManager. The page number, index, count and collapsed getters return 0 or false, and
 * their setters ignore the argument, so reading an item leaves these values unchanged.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.layout.SplitTask;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.menu2.EmptyMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;

public final class OverlayTool extends PageLayout {

    public static final String NAME;
    public static final String TITLE;

    private static final Icon ICON_LARGE;
    private static final Icon ICON_SMALL;
    private static final Icon ICON_DISABLED3;
    private static final Icon OVERLAY_ICON;

    static {
        // Each literal goes through toKeyChars and then decodeString; for the title and the icons,
        // the result is used as a QResourceManager key.
        NAME = decodeString(toKeyChars(""));
        TITLE = QResourceManager.getInstance().getString(
                decodeString(toKeyChars("")));
        // CHECKSTYLE:OFF
        ICON_LARGE = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
        ICON_SMALL = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
        ICON_DISABLED3 = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
        OVERLAY_ICON = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
        // CHECKSTYLE:ON
    }

    public OverlayTool() {
        super();
        // Every instance starts with a new SplitTask behavior.
        setBehavior(new SplitTask());
    }

    @Override
    public String getClassName() {
        return NAME;
    }

    @Override
    public String getDefaultName() {
        return TITLE;
    }

    @Override
    public Icon getIcon() {
        return ICON_LARGE;
    }

    @Override
    public Icon getDisabledIcon() {
        return ICON_SMALL;
    }

    @Override
    public Icon getSelectedIcon() {
        return ICON_DISABLED3;
    }

    @Override
    public void paintIfVisible(Graphics g, int clipID) {
        // Paints only for clip id -1, and only while the application's getOptionFive setting is
        // true; in all other cases nothing is drawn.
        if (clipID == -1 && MainApplication.getApplication().getOptionFive()) {
            // Without an enclosing Page nothing is drawn. For a page 800 wide and 600 high and a
            // 16 by 16 icon, the icon's top-left corner lands at (784, 584).
            Page page = (Page) findAncestor(Page.class);
            if (page != null) {
                int x = page.getWidth();
                int y = page.getHeight();
                // the overlay icon sits in the bottom-right corner of the page
                OVERLAY_ICON.paintIcon(null, g, x - OVERLAY_ICON.getIconWidth(), y
                        - OVERLAY_ICON.getIconHeight());
            }
        }
    }

    /**
     * The getters below report 0 or false whatever was set before, and the setters discard their
     * argument.
     */
    @Override
    public int getPageNumber() {
        return 0;
    }

    @Override
    public void setPageNumber(int columnCount) {
    }

    @Override
    public int getPageIndex() {
        return 0;
    }

    @Override
    public void setPageIndex(int margin) {
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public void setPageCount(int margin) {
    }

    @Override
    public boolean isCollapsed() {
        return false;
    }

    @Override
    public void setCollapsed(boolean collapsed) {
    }

    @Override
    public void writeItem(DocumentItem context, Element theElement) {
        super.writeItem(context, theElement);
    }

    @Override
    public void readItem(DocumentItem context, Element theElement)
            throws Exception {
        super.readItem(context, theElement);
        // These calls reach the no-op setters above, so after reading the values still read 0.
        setPageNumber(0);
        setPageIndex(0);
        setPageCount(0);
    }

    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getStatusPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return EmptyMenu.getInstance();
    }

    /**
     * Returns a new empty list on each call.
     */
    @Override
    public Collection<ContainerNode> getExtraProviders() {
        return new LinkedList<ContainerNode>();
    }

    /**
     * Changes only a one-character string, XORing that character with 5; empty or longer input
     * comes back unchanged.
     */
    private static char[] toKeyChars(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= 5;
        }
        return array;
    }

    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5, so index 5
     * uses 'o' just as index 0 does, and returns the interned string.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= 'o';
                break;
            case 1:
                array[i] ^= 21;
                break;
            case 2:
                array[i] ^= '^';
                break;
            case 3:
                array[i] ^= 6;
                break;
            default:
                array[i] ^= 5;
                break;
            }
        }
        return new String(array).intern();
    }

}
