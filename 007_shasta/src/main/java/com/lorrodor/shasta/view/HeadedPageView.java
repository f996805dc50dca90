/*
 * Extends the page layout with one header text widget that is built when the layout is attached to
 * a page, kept as a child node, re-resolved on clone and saved to or restored from its own XML
 * child element. attachTo creates the header from the page's host panel and then lays out the
 * pages. setHeader and removeChild keep the header2 field in step with the child list, and
 * removing the header also detaches this view from its parent. Names, icons and the XML tag are
 * static strings decoded once at class load through decodeString and decodeChars.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.SharedEditMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Page layout with a header text cell.
 */
public final class HeadedPageView extends PageLayout {
    /**
     * Type name and localized title are resolved once at class load; the title goes through the
     * resource manager's string table.
     */
    public static final String typeName = decodeChars(decodeString(""));
    public static final String title = QResourceManager.getInstance().getString(decodeChars(decodeString("")));

    //
    // Instance members:
    //
    private TextListWidget header2;
    /**
     * Name of the XML child element that holds the serialized header.
     */
    private static final String HEADER_TAG = decodeChars(decodeString(""));

    //
    // Icons:
    //
    private static final Icon defaultIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
    /**
     * getDisabledIcon returns this icon, while getSelectedIcon returns largeIcon.
     */
    private static final Icon smallIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
    private static final Icon largeIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));

    @Override
    public void attachTo(Page selView) {
        // The base layout attaches first. The header is then sized to 150 by 19 at the top-left
        // corner and installed through setHeader, which replaces any header already present,
        // before the pages are laid out with 0 and 40.
        super.attachTo(selView);
        selView.setSelected(true);
        TextListWidget newHeader = new TextListWidget();
        // The page's host panel must be a DocumentItem, or this cast throws ClassCastException.
        newHeader.initFromContext((DocumentItem) selView.getHostPanel());
        newHeader.setBounds(new Rectangle(0, 0, 150, 19));
        newHeader.setHighlight(HighlightMode.ENTER);
        this.setHeader(newHeader);
        layoutPages(selView, 0, 40);
    }

    @Override
    public Object clone() {
        HeadedPageView copy = (HeadedPageView) super.clone();
        // The header field is looked up again by node id inside the copy, so that it names a node
        // in the copy's own tree.
        if (header2 != null) copy.header2 = (TextListWidget) copy.findNodeById(header2.getNodeId());
        return copy;
    }

    @Override
    public String getClassName() {
        return HeadedPageView.typeName;
    }

    @Override
    public String getDefaultName() {
        return HeadedPageView.title;
    }

    @Override
    public Icon getIcon() {
        return HeadedPageView.defaultIcon;
    }

    @Override
    public Icon getDisabledIcon() {
        return HeadedPageView.smallIcon;
    }

    @Override
    public Icon getSelectedIcon() {
        return HeadedPageView.largeIcon;
    }

    public TextListWidget getHeader2() {
        return header2;
    }

    public void setHeader(TextListWidget aHeader) {
        // The old header is removed through the overridden removeChild, so its detach-from-parent
        // step runs as well.
        if (header2 != null) this.removeChild(header2);
        header2 = aHeader;
        this.addChild(header2);
    }

    @Override
    public void removeChild(com.lorrodor.shasta.view.Node aNode) {
        // Removing the header clears the field and removes this view from its parent. With no
        // parent it returns before the base removal runs.
        if (aNode == header2) {
            header2 = null;
            if (this.getParent() == null) return;
            this.getParent().removeChild(this);
            if (!com.lorrodor.shasta.view.Node.stopFlag) return;
        }
        super.removeChild(aNode);
    }

    @Override
    public void writeItem(DocumentItem doc, Element e) {
        super.writeItem(doc, e);
        // The header is written as a nested element only when one exists; readItem treats a
        // missing element as no header.
        if (header2 != null) {
            Element headerE = new Element(HEADER_TAG);
            header2.writeItem(doc, headerE);
            e.addContent(headerE);
        }
    }

    @Override
    public void readItem(DocumentItem doc, Element e) throws Exception {
        super.readItem(doc, e);
        // Cleared first, so that input without a header element leaves the field null.
        header2 = null;
        Element headerE = e.getChild(HEADER_TAG);
        if (headerE != null) {
            header2 = new TextListWidget();
            header2.readItem(doc, headerE);
            this.addChild(header2);
        }
    }

    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getNavigationPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return SharedEditMenu.getInstance();
    }

    /**
     * A one-character input has that character XORed with ','. Empty or longer input comes back
     * unchanged as its char array.
     */
    private static char[] decodeString(String sin) {
        char[] s = sin.toCharArray();
        if (s.length == 1) {
            s[0] ^= ',';
        }
        return s;
    }

    /**
     * Each char is XORed in place with one of five characters, chosen by its index modulo 5, and
     * the result is interned.
     */
    private static String decodeChars(char[] cin) {
        int i;
        for (i = 0; cin.length > i; i++) {
            char x = cin[i];
            switch (i % 5) {
                case 0:
                    x ^= '9';
                    break;
                case 1:
                    x ^= 'n';
                    break;
                case 2:
                    x ^= 'd';
                    break;
                case 3:
                    x ^= '@';
                    break;
                default:
                    x ^= ',';
                    break;
            }
            cin[i] = x;
        }
        return new String(cin).intern();
    }
}
