/*
 * Pairs a label string with an optional TextViewlet for a TableLayout owner, and saves and
 * restores only the viewlet through JDOM XML. On write, the viewlet goes into a wrapper element
 * whose single child is named after the viewlet's class name. On read, that child's name is looked
 * up in ProjectManager to pick the class to instantiate. The label and owner are never written or
 * read here, so after readItem they keep whatever the constructor or setters gave them.
 */
package com.lorrodor.shasta.model;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.view.TextViewlet;

import com.lorrodor.shasta.document.DocumentItem;
import java.awt.Rectangle;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * Binds a label and a text viewlet to a table layout.
 */
public class ContentBinding implements XmlSerializer {

    /*
     * params
     */
    private TableLayout owner;
    /**
     * Free text shown with the viewlet; the one-argument constructor sets it to an empty string
     * rather than null.
     */
    private String label;
    /**
     * May be null; getBounds and writeItem both treat null as having no viewlet.
     */
    private TextViewlet text;

    /*
     * xml tags
     */
    private static final String TEXT_ELEMENT_NAME;

    static {
        // XOR-decodes the obfuscated element name
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys picked by its index mod 5, so index 5
        // reuses the key of index 0; interning makes equal names share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 29;
                break;
            case 1:
                key = 42;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 114;
                break;
            default:
                key = 7;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        TEXT_ELEMENT_NAME = new String(chars).intern();
    }

    public ContentBinding(TableLayout owner, String label, TextViewlet text) {
        this.owner = owner;
        this.label = label;
        this.text = text;
    }

    public ContentBinding(TableLayout owner) {
        this(owner, "", null);
    }

    public TableLayout getOwner() {
        return owner;
    }

    public TextViewlet getText() {
        return text;
    }

    public void setText(TextViewlet text) {
        this.text = text;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Rectangle getBounds() {
        if (text != null) {
            return text.getBounds();
        }
        return null;
    }

    @Override
    public void writeItem(DocumentItem parentNode, Element parentElement) {
        // the text is written under an element named after its type
        if (this.text != null) {
            // Nothing at all is written when there is no viewlet, and readItem then leaves the
            // current viewlet in place.
            Element textElement = new Element(TEXT_ELEMENT_NAME);
            parentElement.addContent(textElement);
            Element textTypeElement = new Element(text.getClassName());
            textElement.addContent(textTypeElement);
            text.writeItem(parentNode, textTypeElement);
        }
    }

    @Override
    public void readItem(DocumentItem parentNode, Element parentElement)
            throws Exception {
        // getChild returns only the first wrapper element with this name; when it or its first
        // child is missing, the current viewlet is kept unchanged.
        Element textElement = parentElement.getChild(TEXT_ELEMENT_NAME);
        if (textElement != null) {
            Element textTypeElement = XmlValueConverter.getFirstChild(textElement);
            if (textTypeElement != null) {
                String typeName = textTypeElement.getName();
                // instantiate the class registered under the element name
                Class myClass = ProjectManager.getInstance().getClassByName(
                        typeName);
                // newInstance needs a public no-argument constructor; its failures, and a
                // ClassCastException when the class is not a TextViewlet, propagate to the caller
                // through the throws clause.
                Object myInstance = myClass.newInstance();
                text = (TextViewlet) myInstance;
                text.readItem(parentNode, textTypeElement);
            }
        }
    }

}
