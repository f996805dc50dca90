/*
 * Defines an item type whose display name and label are fixed to class constants and are set again
 * after every XML read. Its XML output drops two attributes that the base class writes. Editing
 * goes through a modal AccountLoginDialog: the item loads its data into the dialog and takes it
 * back only when the dialog reports success. The item reports itself disabled, and enable requests
 * have no effect.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.jdom.Element;

public class ContentSettingsDialog extends BaseItem {
    /**
     * The label is applied in the constructor and again after readXml, so a loaded item never
     * keeps a different label.
     */
    public static final String defaultName = xorToString(xorChars(""));
    public static final String defaultValue = xorToString(xorChars(""));
    /**
     * These are the names of the two attributes that writeXml removes, at index 0 and index 1.
     */
    private static final String[] attributeNames = new String[]{xorToString(xorChars("")), xorToString(xorChars(""))};
    /**
     * Looked up once through the resource manager when the class initializes, so the text comes
     * from the resources available at that moment.
     */
    private static final String displayTitle = QResourceManager.getInstance().getString(xorToString(xorChars("")));
    private static final String emptyLabel = QResourceManager.getInstance().getString(xorToString(xorChars("")));

    public ContentSettingsDialog() {
        this.setName(displayTitle);
        this.setLabel(defaultName);
    }

    @Override
    public String getLocation() {
        // Falls back to emptyLabel when StringUtils2.isEmpty judges the key empty, so callers get
        // display text instead of a blank location.
        String key = this.getKey();
        if (!StringUtils2.isEmpty(key)) {
            return key;
        }
        return emptyLabel;
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Ignores its argument, so isEnabled returns false whatever a caller passes.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void readXml(Element element) {
        // The base class reads first; the name and label are then overwritten, so values stored in
        // the element do not survive loading.
        super.readXml(element);
        this.setName(displayTitle);
        this.setLabel(defaultName);
    }

    @Override
    public void writeXml(Element element) {
        super.writeXml(element);
        // Removal runs after super.writeXml, so whatever the base class wrote for these two
        // attributes is stripped from the output.
        element.removeAttribute(attributeNames[0]);
        element.removeAttribute(attributeNames[1]);
    }

    @Override
    public boolean edit(Window window) {
        // AccountLoginDialog is built here with either a Dialog or a Frame owner; any other Window
        // type leaves this null, and edit returns false without showing anything.
        AccountLoginDialog baseDialog = null;
        if (window instanceof Dialog) {
            baseDialog = new AccountLoginDialog((Dialog) window, true);
        } else if (window instanceof Frame) {
            baseDialog = new AccountLoginDialog((Frame) window, true);
        }
        if (baseDialog != null) {
            baseDialog.loadData(this);
            // When showModal returns false, saveData is skipped and the item keeps its previous
            // values; only a true result copies the edits back and makes edit return true.
            if (baseDialog.showModal()) {
                baseDialog.saveData(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the key's last value to a one-character input before xorToString runs, so such a
     * character is XORed twice; other lengths pass through unchanged.
     */
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 108);
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String xorToString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; ++index) {
            int value = chars[index];
            switch (index % 5) {
                case 0: {
                    chars[index] = (char) (value ^ 25);
                    break;
                }
                case 1: {
                    chars[index] = (char) (value ^ 18);
                    break;
                }
                case 2: {
                    chars[index] = (char) (value ^ 40);
                    break;
                }
                case 3: {
                    chars[index] = (char) (value ^ 58);
                    break;
                }
                default: {
                    chars[index] = (char) (value ^ 108);
                }
            }
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
}
