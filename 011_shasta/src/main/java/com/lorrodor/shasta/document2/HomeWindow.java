/*
 * Sets up a window on a page with a transparent, borderless rectangle shape as its toolbar, plus
 * the row of check items that Window2 builds at x 0, y 95. The toolbar is held both in a field and
 * as a child element, and setToolbar and removeChild keep the two in step. Removing the toolbar
 * also takes the whole window off its parent. writeNode and readNode store and restore the shape
 * under its own tag, after the base window data. The static block builds the string constants
 * once, each through toKeyedChars and then decodeString.
 */
package com.lorrodor.shasta.document2;

import java.awt.Rectangle;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.ContextPopupMenuFactory;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

public class HomeWindow extends Window2 {
    public static final String typeName;
    public static final String titleText;
    public static final String toolbarTag;
    private ShapeViewlet toolbar;
    
    @Override
    public void initialize(final Page page) {
        super.initialize(page);
        final RectangleShape rectangleShape = new RectangleShape();
        rectangleShape.setDocument((DocumentItem) page.getDocument());
        rectangleShape.setOpacity(0.0f);
        rectangleShape.setStrokeWidth(0);
        // The bounds put the shape at x 95 on the top edge, 150 wide and 75 high, so it ends at y
        // 75; the controls built next start at y 95, which leaves a 20-unit gap below it.
        rectangleShape.setBounds(new Rectangle(95, 0, 150, 75));
        // This runs after super.initialize, so the window already has the page's document and has
        // already been added to the page.
        this.setToolbar(rectangleShape);
        this.buildControls(page, 0, 95);
    }
    
    @Override
    public String getTypeName() {
        return HomeWindow.typeName;
    }
    
    @Override
    public String getDisplayName() {
        return HomeWindow.titleText;
    }
    
    public ShapeViewlet getToolbar() {
        return this.toolbar;
    }
    
    /**
     * Any previous toolbar goes through removeChild first, and that also detaches this window from
     * its parent. The new shape is then stored in the field and added as an element in one step.
     */
    public void setToolbar(final ShapeViewlet shapeViewlet) {
        if (this.toolbar != null) {
            this.removeChild(this.toolbar);
        }
        this.addElement(this.toolbar = shapeViewlet);
    }
    
    @Override
    public void removeChild(final Element2 element2) {
        // Removing the toolbar clears the field, does the base removal, and takes this window off
        // its parent. When flowFlag is zero the method returns there, so the base removeChild is
        // not run a second time for the same shape.
        if (element2 == this.toolbar) {
            this.toolbar = null;
            super.removeChild(element2);
            this.getParent().removeChild(this);
            if (Element2.flowFlag == 0) {
                return;
            }
        }
        super.removeChild(element2);
    }
    
    @Override
    public void writeNode(final DocumentItem node, final Element element) {
        super.writeNode(node, element);
        // No toolbar element is written when the field is null, so on reading the field is left as
        // it was.
        if (this.toolbar != null) {
            final Element element2 = new Element(HomeWindow.toolbarTag);
            this.writeChild(node, element2, this.toolbar);
            element.addContent(element2);
        }
    }
    
    @Override
    public void readNode(final DocumentItem node, final Element element) throws Exception {
        super.readNode(node, element);
        final Element child = element.getChild(HomeWindow.toolbarTag);
        if (child != null) {
            final Element firstChild = XmlUtil.getFirstChild(child);
            if (firstChild != null) {
                // Only the first child under the toolbar tag is read. The result is assigned
                // straight to the field rather than through setToolbar, so no earlier toolbar is
                // removed here.
                this.toolbar = (ShapeViewlet)this.readChild(node, this, firstChild);
            }
        }
    }
    
    @Override
    public ToolBarPanel getToolPanel() {
        return ViewSwitcher.getInstance().getSView();
    }
    
    @Override
    public ContextPopupMenu getActionMenu() {
        return ContextPopupMenuFactory.getDefaultMenu();
    }
    
    static {
        typeName = decodeString(toKeyedChars(""));
        titleText = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        toolbarTag = decodeString(toKeyedChars(""));
    }
    
    /**
     * Only a one-character string has its character xored with 0x7D before decodeString runs;
     * empty and longer strings pass through unchanged as char arrays.
     */
    private static char[] toKeyedChars(final String text) {
        final char[] charArray = text.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x7D;
        }
        return charArray;
    }
    
    // xors each character with a five-value rotating key
    private static String decodeString(final char[] array) {
        final int length = array.length;
        for (int i = 0; length > i; ++i) {
            final char[] chars = array;
            final int index = i;
            chars[index] ^= (char)((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 125 : 18) : 17) : 92) : 112);
        }
        // intern returns the pooled instance, so equal decoded strings share one String object.
        return new String(array).intern();
    }
}
