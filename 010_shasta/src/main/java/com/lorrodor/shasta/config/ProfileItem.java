/*
 * Tool item that carries a per-item string value and a separate global preference. The value is
 * persisted as an attribute of the item's document element, while the preference is stored through
 * the Preferences singleton. getXml renders the whole document through ProjectXmlWriter with one
 * extra element holding the value, and getLocation builds a location from a fixed prefix plus the
 * preference. The two are independent: setValue never touches Preferences, and setPreference never
 * touches value.
 */
package com.lorrodor.shasta.config;

import com.lowagie.text.ExceptionConverter;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.Icon;

import org.jdom.Element;

public class ProfileItem extends ToolItem {

    // Decodes the class's string constants and loads its resources
    static {
        title = xorDecode(xorChars(""));
        preferenceKey = xorDecode(xorChars(""));
        xmlName = xorDecode(xorChars(""));
        String[] decoded = new String[3];
        decoded[0] = xorDecode(xorChars(""));
        decoded[1] = xorDecode(xorChars(""));
        decoded[2] = xorDecode(xorChars(""));
        strings = decoded;
        QResourceManager qresource = QResourceManager.getInstance();
        description = qresource.getString(xorDecode(xorChars("")));
        qresource = QResourceManager.getInstance();
        icon = qresource.getImage(xorDecode(xorChars("")));
    }

    public ProfileItem(PageDocument document) {
        super(document);
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPreference() {
        // When nothing has been stored under the key, the third decoded constant is returned as
        // the default.
        return Preferences.getInstance().getString(preferenceKey, strings[2]);
    }

    public void setPreference(String value) {
        Preferences.getInstance().setAttributeValue(preferenceKey, value);
    }

    @Override
    public String getLocation() {
        // The preference is read on every call, so a later setPreference changes the result at
        // once.
        return strings[0] + this.getPreference();
    }

    @Override
    public String getXml() {
        ProjectXmlWriter writer = new ProjectXmlWriter(document);
        Element element = new Element(xmlName);
        // xmlName serves both as this element's name and as the attribute name used in writeItem
        // and readItem.
        element.setAttribute(strings[1], this.getValue());
        writer.setExtraContent(element);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            writer.write(outputStream);
        } catch (IOException e) {
            // The IOException is rethrown unchecked so the override keeps the base signature,
            // which declares no exception.
            throw new ExceptionConverter(e);
        }
        // The bytes are turned back into text with the platform default charset.
        return outputStream.toString();
    }

    @Override
    public void writeItem(DocumentItem item, Element element) {
        // super first writes the type attribute, and the value then goes into a second attribute
        // on the same element.
        super.writeItem(item, element);
        element.setAttribute(xmlName, this.value);
    }

    @Override
    public void readItem(DocumentItem item, Element element) throws Exception {
        super.readItem(item, element);
        // A missing attribute yields an empty string, matching the field's initial value, so this
        // step never leaves value null.
        this.value = element.getAttributeValue(xmlName, "");
    }

    // Single-character strings get an extra XOR step
    private static char[] xorChars(String currentString) {
        char[] chars = currentString.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int char_count = chars.length;
        for (int i = 0; i < char_count; i++) {
            chars[i] ^= i % 5 == 0 ? 'O' : i % 5 == 1 ? ';' : i % 5 == 2 ? 'C' : i % 5 == 3 ? 'q' : 'e';
        }
        return new String(chars).intern();
    }

    public static final String title;

    public static final String xmlName;

    private static final String description;

    private static final Icon icon;

    private static final String preferenceKey;

    private static final String[] strings;

    private String value = "";

}
