/*
 * Wraps a TextStyleSettings object as a setting edited through a SummaryAction. Reading and
 * writing first let the base class handle the XML element and then pass the same element to the
 * wrapped settings, so both store their attributes on one element. The title and the four labels
 * are built once, at class initialization, from char arrays run through toXorChars and xorDecode,
 * and the labels are then looked up as keys in QResourceManager. Static package-level accessors
 * expose the labels and the wrapped settings.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

public class ObjectSettingNode extends ColorSectionBase {
    public ObjectSettingNode() {
        this(new TextStyleSettings());
    }
    public ObjectSettingNode(TextStyleSettings setting) {
        this.setting = setting;
        setComponent(new SummaryAction(this, null));
    }

    static public final String TITLE = xorDecode(toXorChars(""));
    @Override
    public String getTitle() {
        return TITLE;
    }
    /**
     * Resolved when the class is first initialized, so QResourceManager must be ready by then, and
     * later changes to its strings are not seen.
     */
    static private final String LABEL = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    static private final String LABEL_ALT = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    static private final String LABEL_EXTRA = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    static private final String LABEL_LAST = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    
    public TextStyleSettings getSetting() {
        return setting;
    }
    public void setSetting(TextStyleSettings setting) {
        this.setting = setting;
    }

    @Override
    public void readItem(DocumentItem parent, Element element) throws Exception {
        super.readItem(parent, element);
        // setting must be non-null here. Whatever setSetting last stored is what gets filled from
        // the element.
        setting.readItem(parent, element);
    }
    @Override
    public void writeItem(DocumentItem parent, Element element) {
        super.writeItem(parent, element);
        setting.writeItem(parent, element);
    }

    private TextStyleSettings setting;

    static TextStyleSettings peekSetting(ObjectSettingNode node) {
        return node.setting;
    }
    static void pokeSetting(ObjectSettingNode node, TextStyleSettings setting) {
        node.setting = setting;
    }
    static String getLabel() {
        return LABEL;
    }
    static String getLabelAlt() {
        return LABEL_ALT;
    }
    static String getLabelExtra() {
        return LABEL_EXTRA;
    }
    static String getLabelLast() {
        return LABEL_LAST;
    }
    static private char[] toXorChars(String value) {
        // toCharArray gives a fresh array, so the in-place changes in xorDecode leave the source
        // string untouched.
        char[] u = value.toCharArray();
        // Only a one-character input gets this extra XOR, so such a character is XORed twice: here
        // with '*', then at index 0 with 'J'.
        if (u.length == 1) {
            u[0] = (char)(u[0] ^ (int)'*');
        }
        return u;
    }
    static private String xorDecode(char[] u) {
        for (int i = 0; i < u.length; i++) {
            // Each character is XORed with one of five fixed characters chosen by its index modulo
            // 5. Indices 0 and 5 use 'J', indices 1 and 6 use '\034', and so on through '@',
            // '\003' and '*'.
            if (i % 5 == 0) {
                u[i] = (char)(u[i] ^ (int)'J');
            } else if (i % 5 == 1) {
                u[i] = (char)(u[i] ^ (int)'\034');
            } else if (i % 5 == 2) {
                u[i] = (char)(u[i] ^ (int)'@');
            } else if (i % 5 == 3) {
                u[i] = (char)(u[i] ^ (int)'\003');
            } else {
                u[i] = (char)(u[i] ^ (int)'*');
            }
        }
        // Interning makes equal results share one String instance.
        return new String(u).intern();
    }

}
