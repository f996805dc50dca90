/*
 * Represents one configurable wizard item that holds a key, file, note, target, row height and
 * enabled flag, and reads and writes them as attributes of a JDOM element. Its shared icons, title
 * and attribute names are built once at class load by passing embedded strings through toChars and
 * decode. Editing goes through isAvailable, which opens a modal SettingDialog, copies the item
 * into it, and copies values back only when the dialog is accepted. The key doubles as the title
 * shown for the item.
 */
package com.lorrodor.shasta.quota;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringDecryptor;
import com.lorrodor.shasta.util.XmlUtils;

public class SettingItem extends WizardStep {
    public static final Icon normalIcon;
    public static final Icon warnIcon;
    public static final Icon errorIcon;
    public static final String title;
    /**
     * Default row height, also the fallback load uses when the height attribute is missing.
     */
    public static final int defaultHeight = 21;
    public static final String emptyText = "";
    /**
     * These fields start as empty strings, not null, so a default-constructed item still writes
     * each of these attributes in save.
     */
    private String key = "";
    private String file = "";
    private String note = "";
    private String target = "";
    private int height = 21;
    private boolean enabled = false;

    /**
     * Only a one-character string is XORed here, with a fixed character. Longer or empty strings
     * pass through unchanged to decode.
     */
    private static char[] toChars(String text) {
        char[] array = text.toCharArray();
        if (array.length == 1) {
            array[0] = (char) (array[0] ^ 'U');
        }

        return array;
    }

    // Reverses the XOR mask applied to the embedded strings.
    private static String decode(char[] array) {
        // The key cycles with period 5, so indexes 0, 5 and 10 share the same key.
        for (int i = 0; i < array.length; i += 1) {
            int key;
            switch (i % 5) {
            case 0:
                key = 120;
                break;
            case 1:
                key = 101;
                break;
            case 2:
                key = 78;
                break;
            case 3:
                key = 133 - 60;
                break;
            default:
                key = 85;
            }

            array[i] = (char) (array[i] ^ key);
        }

        String text = new String(array);
        return text.intern();
    }

    static {
        title = decode(toChars(""));
        normalIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
        warnIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
        errorIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
    }

    public SettingItem() {
    }

    /**
     * The title argument goes only to WizardStep, and getTitle below still reports the key.
     */
    public SettingItem(String title, String key, String file, String note, String target, int height, boolean enabled) {
        super(title);
        this.key = key;
        this.file = file;
        this.note = note;
        this.target = target;
        this.height = height;
        this.enabled = enabled;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void load(Element parent) {
        // Superclass attributes are read first. Each of this class's attributes falls back to an
        // empty string, 21 or false when it is missing.
        super.load(parent);
        key = XmlUtils.getAttributeString(parent, labels[5], "");
        file = XmlUtils.getAttributeString(parent, labels[2], "");
        note = XmlUtils.getAttributeString(parent, labels[4], "");
        // The note is passed through StringDecryptor.decryptSecondary once at load, and the result
        // is the value kept in memory.
        note = StringDecryptor.decryptSecondary(note);
        target = XmlUtils.getAttributeString(parent, labels[0], "");
        height = XmlUtils.getAttributeInt(parent, labels[3], 21);
        enabled = XmlUtils.getAttributeBoolean(parent, labels[1], false);
    }

    @Override
    public void save(Element parent) {
        super.save(parent);
        // A null string field writes no attribute, while height and enabled are written on every
        // call.
        if (key != null) {
            parent.setAttribute(labels[5], key);
        }

        if (file != null) {
            parent.setAttribute(labels[2], file);
        }

        String codec = note;
        if (codec != null) {
            // The note is passed through StringDecryptor.decrypt only for the attribute, and the
            // note field itself keeps its value.
            codec = StringDecryptor.decrypt(codec);
            parent.setAttribute(labels[4], codec);
        }

        if (target != null) {
            parent.setAttribute(labels[0], target);
        }

        parent.setAttribute(labels[3], Integer.toString(height));
        parent.setAttribute(labels[1], Boolean.toString(enabled));
    }

    @Override
    public String getTitle() {
        return getKey();
    }

    @Override
    public Icon getIcon() {
        return normalIcon;
    }

    @Override
    public Icon getLargeIcon() {
        return errorIcon;
    }

    @Override
    public boolean isAvailable(Window owner) {
        // Returns false without showing anything when the window is neither a Dialog nor a Frame,
        // including a null window.
        boolean available = false;
        SettingDialog dialog = null;
        if (owner instanceof Dialog) {
            dialog = new SettingDialog((Dialog) owner, true);
        } else if (owner instanceof Frame) {
            dialog = new SettingDialog((Frame) owner, true);
        }

        if (dialog != null) {
            // loadItem comes before showModal so the dialog starts from this item's values.
            // storeItem runs only when showModal returns true, so a cancelled edit leaves the item
            // unchanged.
            dialog.loadItem(this);
            available = dialog.showModal();
            if (available) {
                dialog.storeItem(this);
            }
        }

        return available;
    }

    @Override
    public int getRank() {
        // Every instance reports the same constant rank of 2.
        return 2;
    }

    /**
     * Static initializers run in textual order, so these six attribute names are set after the
     * icons above. They are ready before load or save can run on any constructed instance, which
     * index them from 0 to 5.
     */
    private static String[] labels = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
}
