/*
 * Server item whose name and user are pinned to fixed values. Both the constructor and load set
 * them, so values read from XML never survive. save strips the two attributes named in
 * attributeNames after the superclass has filled the element. Its editor is a modal LoginDialog
 * bound to this item.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.jdom.Element;

public class OptionsDialog extends ServerItem {

    public static final String stateAttribute = decode(prepare(""));
    public static final String locationAttribute = decode(prepare(""));

    private static final String[] attributeNames = new String[] {
        decode(prepare("")),
        decode(prepare(""))
    };
    
    private static final String sizeAttribute = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));
    
    public OptionsDialog() {
        super();
        setName(sizeAttribute);
        setUser(locationAttribute);
    }

    @Override
    public String getPathText() {
        return title;
    }
    
    @Override
    public int getKind() {
        return -1;
    }
    
    @Override
    public void load(Element element) {
        super.load(element);
        // Re-applied after super.load so any stored name or user is replaced by the fixed values.
        setName(sizeAttribute);
        setUser(locationAttribute);
    }
    
    @Override
    public void save(Element element) {
        super.save(element);
        // Removal runs after super.save, so whatever it wrote for these two attributes is dropped;
        // removing an absent attribute does nothing in JDOM.
        element.removeAttribute(attributeNames[1]);
        element.removeAttribute(attributeNames[0]);
    }

    @Override
    public boolean showEditor(Window owner) {
        LoginDialog dialog = null;
        // LoginDialog needs a Dialog or Frame parent; other Window types, or null, return false
        // with nothing shown.
        if (owner instanceof Dialog) {
            dialog = new LoginDialog((Dialog)owner, true);
        } else if (owner instanceof Frame) {
            dialog = new LoginDialog((Frame)owner, true);
        }
        if (dialog != null) {
            dialog.bindSettings(this);
            // Settings are written back only when showModal reports confirmation.
            if (dialog.showModal()) {
                dialog.applySettings(this);
                return true;
            }
        }
        return false;
    }

    // Strings are stored masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // Single-character inputs get an extra XOR with a fixed value before decode; others pass
        // through.
        if (chars.length == 1) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by position modulo 5; e.g. index 6 gives 1 and uses the second
            // key. Each char is replaced in place, and the result is interned.
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
