/*
 * A CompositeShape that owns one TextViewlet for its text and a separate list of TabButton
 * children, tracked next to the composite's own child list. initialize builds the default text
 * viewlet for a new note, and addNewChild creates a styled tab button. Serialization is split:
 * writeItem and readItem handle the text under TEXT_ELEMENT, while saveChildren and loadChildren
 * add the button list under CHILDREN_ELEMENT after the composite's own children. clone and
 * removeChild keep the text and children2 references pointing at nodes inside the same shape.
 */
package com.lorrodor.shasta.model;
import com.lorrodor.shasta.view.TextViewlet;




import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.ReplaceFilterType;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A note shape owning a text child and a list of tab button children,
 * both serialized in its XML.
 */
public class NoteShape extends CompositeShape {

    /*
     * xml
     */
    public static final String TEXT_ELEMENT, CHILDREN_ELEMENT;

    /*
     * resources
     */
    public static final String TITLE;
    /**
     * getIcon returns ICON_HOVER; ICON is not read anywhere in this class.
     */
    public static final Icon ICON, ICON_HOVER;
    private static final String DEFAULT_TEXT,
        DEFAULT_TITLE, CHILD_TITLE, CHILD_HINT;

    /*
     * data
     */
    private TextViewlet text = null;

    /*
     * children
     */
    private LinkedList children2 = new LinkedList();

    /**
     * Four names computed at class load and used by index: 0 the tab button style, 1 the element
     * wrapping the text's XML, 2 the visibility attribute, 3 the text style.
     */
    private static final String[] NAMES;


    public NoteShape() {
        // New notes start hidden; readItem later sets visibility from the stored attribute.
        setVisible(false);
    }

    public void initialize(Page refresh, String label, boolean expanded) {
        // base initialization
        super.initialize(refresh);

        refresh.setSelected(true);
        
        // create child
        TextViewlet text = this.text = new TextViewlet();
        text.initFromContext(refresh.getHostPanel());
        text.setName(DEFAULT_TITLE);
        addChild(text);

        // default text and position
        if (StringUtils2.isEmpty(label)) {
            // A label that StringUtils2.isEmpty rejects is replaced, so the viewlet gets the
            // resource default text instead.
            label = DEFAULT_TEXT;
        }
        text.setDocumentText(label);
        text.setStyleId(NAMES[3]);
        text.loadStyle();
        text.layoutText(false);
        text.setLocation(new Point(0, 0));

        if (expanded) {
            // Only an expanded note resets its origin Y to 0; a collapsed one keeps its current
            // origin.
            setOriginY(0);
        }
        setExpanded(expanded);
    }
    
    public void addNewChild(Page refresh, int x, int y) {
        // obtain document
        Document2 document = refresh.getHostPanel();
        
        // create the child
        TabButton newChild = new TabButton();
        newChild.initFromContext(document);
        newChild.setName(CHILD_TITLE);
        newChild.setText(CHILD_HINT);
        newChild.setPosX(x);
        newChild.setPosY(y);
        
        newChild.getHeader().addAction(new ReplaceFilterType());
        
        // add it
        newChild.setStyleId(NAMES[0]);
        newChild.loadStyle();
        addChild(newChild);
    }

    @Override
    public Object clone() {
        NoteShape copy = (NoteShape) super.clone();
        if (text != null) {
            // The copy's text is found by node id inside the copy, so it points into the copied
            // tree rather than at the original's viewlet; this lookup needs super.clone to give
            // copied nodes the same ids.
            copy.text = (TextViewlet) copy.findNodeById(text.getNodeId());
        }
        // A fresh list keeps the copy from sharing children2 with the original; buttons whose id
        // is not found in the copy are left out.
        copy.children2 = new LinkedList();
        
        for (Iterator it = children2.iterator(); it.hasNext();) {
            TabButton oldChild = (TabButton) it.next();
            Node newChild = copy.findNodeById(oldChild.getNodeId());
            if (newChild != null) {
                copy.children2.add(newChild);
            }
        }
        return copy;
    }

    @Override
    public String describe() {
        String title = super.describe();
        // The == test compares references, so the title is replaced only when super.describe
        // returned the very display-name String object and the text is non-empty.
        if (title == getDisplayName() && text != null) {
            String plainText = text.getText();
            // control size of string
            if (!StringUtils2.isEmpty(plainText)) {
                title = extractWords(plainText);
            }
        }
        return title;
    }

    @Override
    public Icon getIcon() {
        return ICON_HOVER;
    }

    public TextViewlet getText() {
        return text;
    }

    public void setText(TextViewlet text) {
        if (this.text != null) {
            // The old viewlet is removed first, which through removeChild also clears this.text,
            // before the new one is stored and added.
            removeChild(this.text);
        }
        this.text = text;
        addChild(text);
    }

    @Override
    public void removeChild(Node child) {
        // Clearing the text reference and the button list entry here keeps them from pointing at a
        // node that is no longer among this shape's children.
        if (child == text) {
            text = null;
        }
        if (children2 != null && children2.contains(child)) {
            children2.remove(child);
        }
        super.removeChild(child);
    }

    public String getTextString() {
        if (text == null) {
            return "";
        }
        return text.getText();
    }
    
    public void setTextString(String value) {
        if (text != null) {
            text.setDocumentText(value);
        }
    }

    public void addChild(TabButton childNode) {
        children2.add(childNode);
        addChild(childNode);
    }

    public void removeChild(TabButton node) {
        children2.remove(node);
        removeChild(node);
    }

    public LinkedList getChildren2() {
        return children2;
    }
    
    public void onSelected() {
        // no action by default
    }

    @Override
    public void writeItem(DocumentItem parentNode, Element parentElement) {
        super.writeItem(parentNode, parentElement);
        // the text is written under its own element
        if (text != null) {
            // The wrapper always holds one element with the fixed name NAMES[1], not the viewlet's
            // class name, and readItem looks for that same name.
            Element textElement = new Element(TEXT_ELEMENT);
            parentElement.addContent(textElement);
            Element textTypeElement = new Element(NAMES[1]);
            textElement.addContent(textTypeElement);
            text.writeItem(parentNode, textTypeElement);
        }
    }

    @Override
    public void saveChildren(DocumentItem parentNode, Element parentElement) {
        // children written as a composite
        super.saveChildren(parentNode, parentElement);
        // save children manually
        if (children2 != null) {
            // The children element is written even for an empty list, and each button goes through
            // saveChild in list order.
            Element childrenElement = new Element(CHILDREN_ELEMENT);
            parentElement.addContent(childrenElement);
            for (Iterator it = children2.iterator(); it.hasNext();) {
                Node child2 = (Node) it.next();
                saveChild(parentNode, childrenElement, child2);
            }
        }
    }

    @Override
    public void readItem(DocumentItem parentNode, Element parentElement)
            throws Exception {
        super.readItem(parentNode, parentElement);
        setVisible(XmlValueConverter.getAttributeBoolean(parentElement, NAMES[2], false));

        // Reset before loading so that a missing text element leaves no stale viewlet from before
        // the read.
        text = null;
        // load text
        Element textElement = parentElement.getChild(TEXT_ELEMENT);
        if (textElement != null) {
            Element textTypeElement = textElement.getChild(NAMES[1]);
            if (textTypeElement != null) {
                // A plain TextViewlet is always created whatever type was written, then filled
                // from the stored element and added as a child.
                text = new TextViewlet();
                text.readItem(parentNode, textTypeElement);
                addChild(text);
            }
        }
    }

    @Override
    public void loadChildren(DocumentItem parentNode, Element parentElement)
            throws Exception {
        super.loadChildren(parentNode, parentElement);
        // load children
        Element childrenElement = parentElement.getChild(CHILDREN_ELEMENT);
        // Each loaded button is appended without clearing children2 first, so this expects to
        // start from an empty list, as after construction.
        if (childrenElement != null) {
            for (Iterator it = childrenElement.getChildren().iterator(); it.hasNext();) {
                Element childElement = (Element) it.next();
                Node child2 = loadChild(parentNode, this, childElement);
                children2.add(child2);
            }
        }
    }

    /**
     * Replaces non-alphanumeric characters with spaces and collapses runs
     * of spaces into one.
     */
    private static String extractWords(String param) {
        // Example: "Hello,  world!" becomes "Hello world ", because the comma and both spaces
        // collapse to one space and the final "!" becomes a trailing space; nothing is trimmed or
        // shortened.
        StringBuffer buffer = new StringBuffer();
        int spaces = 0;
        for (int i = 0, len = param.length(); i < len; i++) {
            char charAt = param.charAt(i);
            if (!Character.isLetterOrDigit(charAt)) {
                charAt = ' ';
            }
            if (charAt == ' ') {
                // spaces counts consecutive separators; only the first of a run is appended, and
                // any letter or digit resets the count.
                spaces++;
                if (spaces > 1) {
                    // do not write
                } else {
                    buffer.append(charAt);
                }
            } else {
                spaces = 0;
                buffer.append(charAt);
            }
        }
        return buffer.toString();
    }

    static {
        TEXT_ELEMENT = xorDecode(toXorChars(""));
        CHILDREN_ELEMENT = xorDecode(toXorChars(""));
        String[] p = new String[4];
        p[0] = xorDecode(toXorChars(""));
        p[1] = xorDecode(toXorChars(""));
        p[2] = xorDecode(toXorChars(""));
        p[3] = xorDecode(toXorChars(""));
        NAMES = p;

        // Loading the class reads seven resources from QResourceManager, so a failure there fails
        // class initialization.
        QResourceManager resman = QResourceManager.getInstance();
        TITLE = resman.getString(xorDecode(toXorChars("")));
        resman = QResourceManager.getInstance();
        ICON = resman.getImage(xorDecode(toXorChars("")));
        resman = QResourceManager.getInstance();
        ICON_HOVER = resman.getImage(xorDecode(toXorChars("")));
        resman = QResourceManager.getInstance();
        DEFAULT_TEXT = resman.getString(xorDecode(toXorChars("")));
        resman = QResourceManager.getInstance();
        DEFAULT_TITLE = resman.getString(xorDecode(toXorChars("")));
        resman = QResourceManager.getInstance();
        CHILD_TITLE = resman.getString(xorDecode(toXorChars("")));
        resman = QResourceManager.getInstance();
        CHILD_HINT = resman.getString(xorDecode(toXorChars("")));
    }
    
    
    private static char[] toXorChars(final String param) {
        char[] chars = param.toCharArray();
        // A one-character input is XORed here and then again in xorDecode; other inputs pass
        // through unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '\021');
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        final char[] b = chars;

        // Each character is XORed in place with one of five keys chosen by index mod 5, and the
        // interned result is returned.
        for (int j = 0; j < b.length; j++) {
            int key;
            switch (j % 5) {
            case 0:
                key = 82;
                break;
            case 1:
                key = 10;
                break;
            case 2:
                key = 38;
                break;
            case 3:
                key = 94;
                break;
            default:
                key = 17;
                break;
            }
            b[j] = (char) (b[j] ^ key);
        }
        return new String(b).intern();
    }
}
