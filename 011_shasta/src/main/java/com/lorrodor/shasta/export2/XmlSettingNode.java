/*
 * Exports a page document as XML whose single element carries a user-editable value. The file
 * extension is built from a persisted setting. The per-instance value is stored through writeItem
 * and readItem as an attribute of the item's element. getContent builds a separate one-element XML
 * document from the same value and returns it as a string. The static names and the three-slot
 * table are all built once at class load.
 */
package com.lorrodor.shasta.export2;

import com.lowagie.text.ExceptionConverter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.Icon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class XmlSettingNode extends PageExportFormat {
    public static final String label;
    private static final String description;
    private static final Icon icon;
    private static final String settingName;
    private static final String elementName;
    private static Logger logger;
    /**
     * The value starts as the empty string and is replaced either by setValue or when a stored
     * item is read.
     */
    private String value = "";

    public XmlSettingNode(PageDocument document) {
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
        return label;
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

    public String getSetting() {
        // The setting is global through the Settings singleton. Changing it through setSetting
        // affects every instance's file extension. Table slot 2 is the fallback when the setting
        // has not been stored.
        return Settings.getInstance().getStringOr(settingName, strings[2]);
    }

    public void setSetting(String string) {
        Settings.getInstance().setString(settingName, string);
    }

    @Override
    public String getFileExtension() {
        // The extension is table slot 0 followed by the current setting, read again on each call.
        return strings[0]+getSetting();
    }

    @Override
    public String getContent() {
        XmlDocument document = new XmlDocument(this.document);
        Element node = new Element(elementName);
        // In the generated content the value goes under attribute slot 1. writeItem stores it
        // under an attribute named elementName instead.
        node.setAttribute(strings[1], getValue());
        document.writeXml(node);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            document.writeTo(stream);
        } catch(IOException e) {
            // ExceptionConverter wraps the checked IOException in an unchecked exception, so
            // callers of getContent do not have to declare it.
            throw new ExceptionConverter(e);
        }
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        return stream.toString();
    }

    @Override
    public void writeItem(DocumentItem parent, Element node) {
        super.writeItem(parent, node);
        node.setAttribute(elementName, value);
    }

    @Override
    public void readItem(DocumentItem parent, Element node) throws Exception {
        super.readItem(parent, node);
        // A missing attribute reads back as "", so after readItem the value is never null.
        value = node.getAttributeValue(elementName, "");
    }

    static {
        String[] table = new String[3];
        elementName = decode(encode(""));
        label = decode(encode(""));
        settingName = decode(encode(""));
        table[0] = decode(encode(""));
        table[1] = decode(encode(""));
        table[2] = decode(encode(""));
        strings = table;
        description = ResourceManager.getInstance().getString(decode(encode("")));
        icon = ResourceManager.getInstance().loadIcon(decode(encode("")));
        logger = LogManager.getLogger(decode(encode("")));
    }

    // Single-character strings get an extra XOR before the main decoding step.
    private static char[] encode(String s) {
        char[] ac = s.toCharArray();
        if(ac.length== 1)
            ac[0] ^= '9';
        return ac;
    }

    // XORs each character with a five-value repeating key and interns the result.
    private static String decode(char ac[]) {
        int i=0;
        int j=ac.length;
        for(; j>i; i++) {
            char c = ac[i];
            char c1;
            // The repeating key is 'G', '\f', 't', ' ', and then the default '9' at index 4.
            // One-character inputs are first XORed with '9' in encode.
            switch(i%5) {
            default:
                c1 = '9';
                break;

            case 0:
                c1 = 'G';
                break;

            case 1:
                c1 = '\f';
                break;

            case 2:
                c1 = 't';
                break;

            case 3:
                c1 = ' ';
                break;
            }
            ac[i] = (char)(c^c1);
        }

        return (new String(ac)).intern();
    }

    private static String strings[];

}
