/*
 * Describes a tool group as a window that holds an optional text editor and an ordered list of
 * button items, both also registered as its children. Callers set it up with initialize or
 * readItem, then add buttons with addNewItem or addItem. writeItem and readItem save and load the
 * editor inside two nested elements. saveChildren and loadChildren save and load the items under
 * their own element. removeChild and clone keep the editor and items2 fields in step with the real
 * child nodes.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui.SeparatorItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

public class ToolGroup extends Window2 {
    /**
     * Null until initialize, setDocument or readItem runs. Whenever it is set, the same node is
     * also a child of this group with z-order 400.
     */
    private TextViewlet editor;
    /**
     * Raw list holding a subset of the children, in the order they were added. addItem stores
     * LabelButton objects, loadChildren stores whatever Node loadChild returns, and clone casts
     * each entry back to LabelButton.
     */
    private LinkedList items2;
    public static final Icon defaultIcon;
    public static final Icon groupIcon;
    private static final String defaultEditorText;
    public static final String defaultTitle;
    private static final String editorStyle;
    private static final String itemStyle;
    private static final String itemTitle;
    public static final String editorElementName;
    public static final String itemsElementName;
    private static final String[] strings;

    static{
        // Runs once when the class loads; every resource lookup goes through the QResourceManager
        // singleton, so that manager must be ready before ToolGroup is first touched.
        itemsElementName = xorCharsToString(toXorChars(""));
        editorElementName = xorCharsToString(toXorChars(""));
        strings = new String[] {
                xorCharsToString(toXorChars("")),
                xorCharsToString(toXorChars("")),
                xorCharsToString(toXorChars("")),
                xorCharsToString(toXorChars(""))
        };
        defaultTitle = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
        defaultIcon = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
        groupIcon = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
        defaultEditorText = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
        editorStyle = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
        itemStyle = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
        itemTitle = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    }

    /**
     * The group starts disabled; readItem later restores the enabled flag from the saved
     * attribute.
     */
    public ToolGroup() {
        this.editor = null;
        this.items2 = new LinkedList();
        this.setEnabled(false);

    }

    /**
     * super.setup must run before any child is added so the editor joins an initialized window.
     * The editor text is refreshed and laid out before it is placed at the origin.
     */
    public void initialize(Page page, String text, boolean isCollapsed) {
        super.setup(page);
        page.setSelected(true);

        this.editor = new TextViewlet();
        this.editor.initFromContext(page.getHostPanel());
        this.editor.setName(editorStyle);
        this.editor.setZOrder(400);
        this.addChild(this.editor);

        // When StringUtils2.isEmpty reports the text empty, the default editor text from resources
        // is used instead.
        if (StringUtils2.isEmpty(text)) {
            text = ToolGroup.defaultEditorText;
        }
        this.editor.setDocumentText(text);
        this.editor.setStyleId(ToolGroup.strings[0]);
        this.editor.refresh();
        this.editor.layoutText(false);
        this.editor.setLocation(new Point(0, 0));

        if (isCollapsed)
            this.setRows(0);
        this.setExpanded(isCollapsed);
    }

    /**
     * The button is created in the host panel's context at (x, y) and gets a SeparatorItem inside
     * its own child. The style id is set before loadStyle so the loaded style matches it. The
     * button is then registered through addItem.
     */
    public void addNewItem(Page page, int x, int y) {
        Document2 project = page.getHostPanel();
        LabelButton lab = new LabelButton();
        lab.initFromContext(project);
        lab.setName(ToolGroup.itemStyle);
        lab.setText3(ToolGroup.itemTitle);
        lab.setPosX(x);
        lab.setPosY(y);
        SeparatorItem taf = new SeparatorItem();
        lab.getChild().addChild(taf);
        lab.setStyleId(strings[3]);
        lab.loadStyle();
        addItem(lab);
    }

    @Override
    public Object clone() {
        int fallbackMode = Page.fallbackMode;
        // super.clone copies the child nodes, but the copied editor and items2 fields still point
        // at this object's nodes. They are re-pointed by looking up each original's node id in the
        // clone. Items whose id is not found are left out of the new list.
        ToolGroup newItem = (ToolGroup) super.clone();

        if (this.editor != null) {
            newItem.editor = (TextViewlet) newItem.findNodeById(this.editor
                    .getNodeId());
        }
        // Re-link the items to the cloned children
        newItem.items2 = new LinkedList();
        for (Object child2 : this.items2) {
            LabelButton oldChild2 = (LabelButton) child2;
            if (fallbackMode != 0)
                return newItem;
            Node newChild2 = newItem.findNodeById(oldChild2
                    .getNodeId());
            if (newChild2 != null) {
                newItem.items2.add(newChild2);
            }
        }
        return newItem;
    }

    @Override
    public String getName(){
        String result = super.getName();

        // The editor text replaces the name only when super.getName() returns the same object that
        // getDefaultName() returns, so a user-set name is kept. Punctuation in the editor text is
        // turned into single spaces.
        if (result == getDefaultName() &&
                this.editor != null) {
            String editorText = this.editor.getText();
            if (!StringUtils2.isEmpty(editorText)) {
                result =  normalizeSpaces(editorText);
            }
        }
        return result;
    }

    @Override
    public Icon getIcon() {
        return ToolGroup.groupIcon;
    }

    public TextViewlet getDocument() {
        return this.editor;
    }
    /**
     * The old editor is removed through removeChild, which also nulls the field. A null argument
     * then fails at setZOrder.
     */
    public void setDocument(TextViewlet editor) {
        if (this.editor != null)
            this.removeChild(this.editor);
        this.editor = editor;
        this.editor.setZOrder(400);
        this.addChild(this.editor);
    }

    @Override
    public void removeChild(Node child) {
        if (child == this.editor) {
            this.editor = null;
        }
        if (items2 != null && this.items2.contains(child)) {
            this.items2.remove(child);
        }
        super.removeChild(child);
    }

    /**
     * Returns an empty string rather than null when there is no editor.
     */
    public String getEditorText() {
        String result = "";
        if (this.editor != null) {
            result = this.editor.getText();
        }
        return result;
    }
    public void setEditorText(String editorText) {
        if (this.editor != null) {
            this.editor.setDocumentText(editorText);
        }
    }

    /**
     * Items share the editor's z-order of 400. The item is put in the list before it is attached
     * as a child.
     */
    public void addItem(LabelButton item2) {
        item2.setZOrder(400);
        this.items2.add(item2);
        this.addChild(item2);
    }
    /**
     * removeChild also tries to remove the item from items2, which does nothing the second time.
     */
    public void removeItem(LabelButton child) {
        this.items2.remove(child);
        this.removeChild(child);
    }
    public LinkedList getItems2() {
        return this.items2;
    }
    public void reset() {
    }

    @Override
    public void writeItem(DocumentItem doc, Element parentEl) {
        super.writeItem(doc, parentEl);
        if (this.editor != null) {
            Element editorEl2 = new Element(ToolGroup.editorElementName);
            parentEl.addContent(editorEl2);
            Element formattedTextEl2 = new Element(ToolGroup.strings[2]);
            editorEl2.addContent(formattedTextEl2);
            this.editor.writeItem(doc, formattedTextEl2);
        }
    }
    @Override
    public void saveChildren(DocumentItem doc, Element parentEl) {
        int fallbackMode = Page.fallbackMode;
        super.saveChildren(doc, parentEl);
        if (this.items2 != null) {
            Element itemsEl2 = new Element(ToolGroup.itemsElementName);
            parentEl.addContent(itemsEl2);
            for (Object child2 : this.items2) {
                Node comp = (Node) child2;
                this.saveChild(doc, itemsEl2, comp);
                if (fallbackMode != 0)
                    break;
            }
        }
    }
    @Override
    public void readItem(DocumentItem doc, Element childEl) throws Exception {
        super.readItem(doc, childEl);
        boolean enabled = XmlValueConverter.getAttributeBoolean(childEl,
                ToolGroup.strings[1], false);
        setEnabled(enabled);

        this.editor = null;
        Element editorEl = childEl.getChild(ToolGroup.editorElementName);
        if (editorEl != null) {
            Element formattedTextEl = editorEl.getChild(ToolGroup.strings[2]);
            if (formattedTextEl != null) {
                this.editor = new TextViewlet();
                this.editor.readItem(doc, formattedTextEl);
                this.editor.setZOrder(400);
                this.addChild(this.editor);
            }
        }
    }
    @Override
    public void loadChildren(DocumentItem doc, Element parentEl) throws Exception {
        int fallbackMode = Page.fallbackMode;
        super.loadChildren(doc, parentEl);
        Element itemsEl = parentEl.getChild(ToolGroup.itemsElementName);
        if (itemsEl != null) {
            Iterator items2Iter = itemsEl.getChildren().iterator();
            while (items2Iter.hasNext()) {
                Element itemsElChild = (Element) items2Iter.next();
                Node model = this
                        .loadChild(doc, this, itemsElChild);
                model.setZOrder(400);
                this.items2.add(model);
                if (fallbackMode != 0)
                    break;
            }
        }
    }

    /**
     * Only a one-character input gets this extra XOR with 0x44 before the positional pass. Longer
     * inputs are returned unchanged as a fresh char array.
     */
    private static char[] toXorChars(String input) {
        final char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, so the key sequence
     * repeats every five characters.
     */
    private static String xorCharsToString(final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int key;

            switch (i % 5) {
            case 0:
                key = 36;

                break;
            case 1:
                key = 6;

                break;
            case 2:
                key = 8;

                break;
            case 3:
                key = 122;

                break;
            default:
                key = 68;

                break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning makes equal results share one instance, which identity comparisons elsewhere
        // depend on.
        return new String(chars).intern();
    }

    /**
     * Maps every character that is not a letter or digit to a space and keeps only the first space
     * of each run. For example, "Tool--box  1" becomes "Tool box 1": the first '-' is kept as a
     * space, the second is dropped, and the double space collapses the same way. A single leading
     * or trailing space survives.
     */
    private static String normalizeSpaces(String input) {
        int fallbackMode = Page.fallbackMode;
        StringBuffer sb = new StringBuffer();
        int spaceCount = 0;

        char currentChar;

        int i = 0;
        while (i < input.length()) {
            if (fallbackMode != 0)
                return input;
            currentChar = input.charAt(i);

            if (!Character.isLetterOrDigit(currentChar)) {
                // Map NOT (letter or digit) to space
                currentChar = ' ';
            }

            if (currentChar == ' ') {
                spaceCount++;
                if (fallbackMode != 0)
                    spaceCount = 0;
            } else {
                spaceCount = 0;
            }
            // Only the first of several consecutive spaces is kept
            if (spaceCount <= 1) {
                sb.append(currentChar);
            }
            ++i;
            if (fallbackMode != 0)
                break;
        }
        return sb.toString();
    }
}
