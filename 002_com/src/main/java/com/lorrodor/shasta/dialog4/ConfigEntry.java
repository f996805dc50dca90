/*
 * Persists a settings entry with name, value, path, label, size and an enabled flag, next to the
 * host name kept by SettingItem; it parallels AbstractConfigEntry with three more fields. load and
 * save move all six between the fields and the attributes of a JDOM element keyed by ATTRIBUTES.
 * The path goes through StringDecoder in both directions, so the stored text is not the in-memory
 * path. edit loads the entry into a ConnectionDialog and saves the dialog back into it only when
 * showModal returns true.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringDecoder;
import com.lorrodor.shasta.markup.XmlUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

public class ConfigEntry extends SettingItem {

    public static final Icon ICON;
    public static final Icon SECONDARY_ICON;
    public static final Icon DISABLED_ICON;
    public static final String TYPE_ID;
    /**
     * Serves both as the initial size and as the default passed to getIntAttribute in load, so a
     * new entry and a loaded one both fall back to 21.
     */
    public static final int DEFAULT_SIZE = 21;
    public static final String EMPTY = "";
    private String name = "";
    private String value = "";
    private String path = "";
    private String label = "";
    private int size = DEFAULT_SIZE;
    private boolean enabled = false;

    static {
        QResourceManager resources = QResourceManager.getInstance();
        ICON = resources.getImage(decode(toChars("")));
        SECONDARY_ICON = resources.getImage(decode(toChars("")));
        DISABLED_ICON = resources.getImage(decode(toChars("")));
        TYPE_ID = decode(toChars(""));
    }

    /**
     * Each index is fixed to one field: 0 enabled, 1 size, 2 label, 3 name, 4 value, 5 path; load
     * and save must agree on these.
     */
    private static final String[] ATTRIBUTES = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public ConfigEntry() {
    }

    public ConfigEntry(String id, String name, String value, String path, String label, int size, boolean enabled) {
        super(id);
        this.name = name;
        this.value = value;
        this.path = path;
        this.label = label;
        this.size = size;
        this.enabled = enabled;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the size
     */
    public int getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the host: the setting item's own name (as 006 ServerConfig's getName)
     */
    public String getHost() {
        // This class's getName returns the local name field, so the host lives only in the
        // superclass and needs super.getName().
        return super.getName();
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        super.setName(host);
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The superclass is loaded first; strings default to EMPTY, size to DEFAULT_SIZE and enabled
     * to false.
     */
    @Override
    public void load(Element element) {
        super.load(element);

        String nameAttr = XmlUtil.getStringAttribute(element, ATTRIBUTES[3], EMPTY);
        name = nameAttr;

        String valueAttr = XmlUtil.getStringAttribute(element, ATTRIBUTES[4], EMPTY);
        value = valueAttr;

        String pathAttr = XmlUtil.getStringAttribute(element, ATTRIBUTES[5], EMPTY);
        // The path attribute holds StringDecoder output rather than the raw path; keep this read
        // step in line with the matching write in save.
        pathAttr = StringDecoder.decryptAlternate(pathAttr);
        path = pathAttr;

        String labelAttr = XmlUtil.getStringAttribute(element, ATTRIBUTES[2], EMPTY);
        label = labelAttr;

        int sizeAttr = XmlUtil.getIntAttribute(element, ATTRIBUTES[1], DEFAULT_SIZE);
        size = sizeAttr;

        boolean enabledAttr = XmlUtil.getBooleanAttribute(element, ATTRIBUTES[0], false);
        enabled = enabledAttr;
    }

    /**
     * Strings are written only when non-null. size and enabled are primitives, so they are written
     * every time, as decimal text and as "true" or "false".
     */
    @Override
    public void save(Element element) {
        super.save(element);

        String nameAttr = name;
        if (nameAttr != null) {
            element.setAttribute(ATTRIBUTES[3], nameAttr);
        }

        String valueAttr = value;
        if (valueAttr != null) {
            element.setAttribute(ATTRIBUTES[4], valueAttr);
        }

        String pathAttr = path;
        if (pathAttr != null) {
            // The path is written only as StringDecoder.decode output, never as the raw field.
            String encoded = StringDecoder.decode(pathAttr);
            pathAttr = encoded;
            element.setAttribute(ATTRIBUTES[5], pathAttr);
        }

        String labelAttr = label;
        if (labelAttr != null) {
            element.setAttribute(ATTRIBUTES[2], labelAttr);
        }

        String sizeAttr = Integer.toString(size);
        element.setAttribute(ATTRIBUTES[1], sizeAttr);

        String enabledAttr = Boolean.toString(enabled);
        element.setAttribute(ATTRIBUTES[0], enabledAttr);
    }

    @Override
    public String getDisplayText() {
        return getName();
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public Icon getDisabledIcon() {
        return DISABLED_ICON;
    }

    /**
     * Only a Dialog or Frame can own the editor. Any other window, or null, since instanceof is
     * false for null, leaves editor null and the method returns false without showing anything.
     */
    @Override
    public boolean edit(Window window) {
        ConnectionDialog editor = null;
        if (window instanceof Dialog) {
            Dialog dialog = (Dialog) window;
            editor = new ConnectionDialog(dialog, true);
        } else if (window instanceof Frame) {
            Frame frame = (Frame) window;
            editor = new ConnectionDialog(frame, true);
        }

        if (editor != null) {
            editor.loadFrom(this);
            // Fields are copied back only when showModal returns true; otherwise the method
            // returns false.
            if (editor.showModal()) {
                editor.saveTo(this);
                return true;
            }
        }

        return false;
    }

    @Override
    public int getKind() {
        return 2;
    }

    // String literals are stored XOR-masked; these two helpers restore them.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        // Only a one-character input is XORed with 0x1e; other lengths reach decode as they are.
        if (cs.length == 1) {
            cs[0] ^= 0x1e;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int index = 0; index < cs.length; index++) {
            int key;
            // The same five-key cycle as in AbstractConfigEntry, but with this class's keys;
            // position 6 takes case 1.
            switch (index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 30;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        return new String(cs).intern();
    }

}
