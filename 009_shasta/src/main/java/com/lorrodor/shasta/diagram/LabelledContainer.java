/*
 * A Panel that wraps one embedded RichTextElement plus a list of TextShape items in children2,
 * each of which is also an ordinary child of the panel. initialize builds the text element and
 * addChildAt builds the items; addItem, removeItem, setTextItem and detachChild keep children2,
 * textItem and the child tree in step. writeItem stores the text element under ELEMENT_NAME and
 * writeChildren the items under CHILDREN_ELEMENT, and readItem and readChildren rebuild them from
 * those elements. clone re-points both references at the copies in the cloned tree by id.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.db.Footer;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringUtils;

/**
 *  A panel holding a single <code>RichTextElement</code> and a list of
 *  added <code>TextShape</code> items.
 */

public class LabelledContainer extends Panel {


    public static final String ELEMENT_NAME = unscrambleString(scrambleChars(
            ""));

    public static final String CHILDREN_ELEMENT = unscrambleString(
            scrambleChars(""));

    // Element name of the text item and tags of the created items

    private static String[] subNames = {
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars(""))
    };

    /**
     * Also registered as an ordinary child; detachChild sets this back to null.
     */
    private RichTextElement textItem = null;

    /**
     * Each entry is also a child of this panel, so changes should go through addItem, removeItem
     * or detachChild to keep the list and the child tree matching.
     */
    private LinkedList children2 = new LinkedList();
    
    
    public static final String DESCRIPTION = ResourceManager
            .getInstance().getString(unscrambleString(scrambleChars("")));

    public static final Icon ICON = ResourceManager.getInstance().loadIcon(
            unscrambleString(scrambleChars(
                    "")));


    // Default text used when no text is given.
    
    
    private static final String DEFAULT_TEXT = ResourceManager
            .getInstance().getString(unscrambleString(scrambleChars("")));


    private static final String STYLE_NAME = ResourceManager
            .getInstance().getString(unscrambleString(scrambleChars(
                    "")));

    // Style and text of the items created by addChildAt

    private static final String ITEM_TYPE = ResourceManager
            .getInstance().getString(unscrambleString(scrambleChars(
                    "")));

    private static final String LINK_TYPE = ResourceManager
            .getInstance().getString(unscrambleString(scrambleChars(
                    "")));


    
    //==================================================================


    public void initialize(
            Page node,
            String text,
            boolean autosize) {

        // Embed a contained rich text element...

        super.setup(node);

        node.setHighlighted(true);

        // The text element is attached to the page's document and styled before it becomes a
        // child, then given its text, tag, layout and origin position.
        textItem = new RichTextElement();
        textItem.attachTo(node.getDocument());
        textItem.setStyleId(STYLE_NAME);

        addChild(textItem);

        // Text that StringUtils.isBlank rejects is replaced by DEFAULT_TEXT.
        if (StringUtils.isBlank(text)) {
            text = DEFAULT_TEXT;
        }

        textItem.setText(text);

        textItem.setTag(subNames[2]);

        textItem.refreshView();
        textItem.updateLayout(false);
        textItem.setLocation(new Point(0, 0));

        // Autosized panels get no vertical indent; the autosize flag is applied last, after the
        // text element is laid out.
        if (autosize) {
            setIndentY(0);
        }

        setAutoSize(autosize);
    }


    public void addChildAt(Page childPage, int x, int y) {

        // The page's document must be a PageDocument, otherwise this cast throws
        // ClassCastException.
        PageDocument document = (PageDocument) childPage.getDocument();

        TextShape panel = new TextShape();
        panel.attachTo((DocumentItem) document);
        panel.setStyleId(ITEM_TYPE);
        panel.setText(LINK_TYPE);

        panel.setX(x);
        panel.setY(y);

        // The Footer is in the decoration before updateSize runs, so the size is computed with it
        // present.
        Footer button = new Footer();
        panel.getDecoration().addChild(button);

        panel.setTag(subNames[1]);
        panel.updateSize();

        // addItem records the shape in children2 and adds it as a child in one step.
        addItem(panel);
    }



    /////////////////////////////////////////////////////////////////////

    @Override
    public Object clone() {

        // The clone's textItem and children2 are re-pointed at the nodes of the clone that carry
        // the same ids, so they do not refer to this panel's nodes; items with no match are left
        // out of the clone's list.
        LabelledContainer older = (LabelledContainer) super.clone();

        if (textItem != null) {
            older.textItem = (RichTextElement) older.findById(textItem.getId());
        }

        older.children2 = new LinkedList();

        for (Iterator i = children2.iterator(); i.hasNext();) {
            TextShape panel = (TextShape) i.next();
            Node child = older.findById(panel.getId());
            if (child != null) {
                older.children2.add(child);
            }
        }

        return older;
    }


    @Override
    public String getTitle() {

        String title = super.getTitle();

        // The comparison is by reference, so it holds only when super.getTitle() returned the very
        // object getDescription() gives; then non-blank text from the text element, passed through
        // collapseSpaces, becomes the title.
        if (title == getDescription() &&
            textItem != null) {

            String snippet = textItem.getText();
            if (!StringUtils.isBlank(snippet)) {
                title = collapseSpaces(snippet);
            }
        }

        return title;
    }


    public RichTextElement getTextItem() {
        return textItem;
    }


    public void setTextItem(
            RichTextElement textItem) {

        // Detaching the old element also clears textItem through detachChild before the new one is
        // stored and added.
        if (this.textItem != null) {
            detachChild(this.textItem);
        }

        this.textItem = textItem;
        addChild(this.textItem);
    }


    @Override
    public void detachChild(
            Node child) {

        // The cached references are cleared before super.detachChild so neither textItem nor
        // children2 keeps a node that is no longer a child; removeItem reaches here after its own
        // remove from children2.
        if (child == textItem) {
            textItem = null;
        }

        if (children2 != null &&
            children2.contains(child)) {
            children2.remove(child);
        }

        super.detachChild(child);
    }


    /**
     * With no text element this returns an empty string, and setText below does nothing.
     */
    public String getText() {
        if (textItem == null) {
            return "";
        }

        return textItem.getText();
    }


    public void setText(
            String text) {

        if (textItem != null) {
            textItem.setText(text);
        }
    }


    public void addItem(
            TextShape child) {

        children2.add(child);
        addChild(child);
    }


    public void removeItem(
            TextShape child) {

        children2.remove(child);
        detachChild(child);
    }


    /**
     * Returns the list itself, so changes made through it bypass addItem and removeItem.
     */
    public LinkedList getItems() {
        return children2;
    }


    public void afterLoad() {
        // nothing
    }


    /////////////////////////////////////////////////////////////////////

    @Override
    public void writeItem(
            DocumentItem node,
            Element root) {

        // Write a fragment into the XML document containing this
        // shape if the shape contains a textItem.

        super.writeItem(node, root);

        // Nothing is added when there is no text element, so readItem later leaves textItem null.
        if (textItem != null) {
            Element item = new Element(ELEMENT_NAME);
            root.addContent(item);

            Element cargo = new Element(subNames[0]);
            item.addContent(cargo);
            textItem.writeItem(node, cargo);
        }
    }


    @Override
    public void writeChildren(
            DocumentItem node,
            Element root) {

        super.writeChildren(node, root);

        // Save the added items as children

        if (children2 != null) {
            // The wrapper is written even for an empty list, because children2 is created with the
            // object.
            Element item = new Element(CHILDREN_ELEMENT);
            root.addContent(item);

            for (Iterator i = children2.iterator(); i.hasNext();) {
                Node child = (Node) i.next();
                writeChildNode(node, item, child);
            }
        }
    }


    @Override
    public void readItem(
            DocumentItem node,
            Element root) throws Exception {

        super.readItem(node, root);

        // The old reference is dropped first, so a missing ELEMENT_NAME or inner element leaves
        // the panel without a text element.
        textItem = null;

        Element item = root.getChild(ELEMENT_NAME);
        if (item != null) {
            Element cargo = item.getChild(subNames[0]);
            if (cargo != null) {
                textItem = new RichTextElement();
                textItem.readItem(node, cargo);
                addChild(textItem);
            }
        }
    }


    @Override
    public void readChildren(
            DocumentItem node,
            Element root) throws Exception {

        super.readChildren(node, root);

        Element item = root.getChild(CHILDREN_ELEMENT);
        if (item != null) {
            // Each child element of the wrapper is turned into a node by readChildNode and
            // appended to children2 in document order.
            List elements = item.getChildren();

            for (Iterator i = elements.iterator(); i.hasNext();) {
                Element panel = (Element) i.next();
                Node child =
                        readChildNode(node, this, panel);

                children2.add(child);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////

    private static String collapseSpaces(
            String s) {

        // Turns every char that is not a letter or digit into a space and keeps only the first
        // space of each run; "Hi,\n there" becomes "Hi there". A single leading or trailing space
        // stays.
        StringBuffer result = new StringBuffer();
        int spaceCount = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (!Character.isLetterOrDigit(ch)) {
                ch = ' ';
            }

            if (ch == ' ') {
                spaceCount++;
            } else {
                spaceCount = 0;
            }

            if (spaceCount <= 1) {
                result.append(ch);
            }
        }

        return result.toString();
    }

    ///////////////////////////////////////////////////////////////////


    private static char[] scrambleChars(String s) {

        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) 101;
        }

        return chars;
    }


    private static String unscrambleString(char[] chars) {

        // XORs each char with a mask picked by position modulo 5 and returns the interned string.
        for (int i = 0, nc = chars.length; i < nc; i++) {
            char mask;
            switch (i % 5) {
                case 0:
                    mask = 0x25;
                    break;
                case 1:
                    mask = 0x5F;
                    break;
                case 2:
                    mask = 0x03;
                    break;
                case 3:
                    mask = 0x29;
                    break;
                default:
                    mask = 0x65;
                    break;
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }
}
