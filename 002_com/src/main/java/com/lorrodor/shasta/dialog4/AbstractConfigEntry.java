/*
 * Holds a settings entry with its own name, value and path strings, next to the name kept by
 * SettingItem, which this class exposes as the host. load and save call the superclass first, then
 * move the three strings between the fields and attributes of a JDOM element keyed by ATTRIBUTES.
 * The entry shows its name as display text and uses icons loaded once from QResourceManager.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.markup.XmlUtil;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class AbstractConfigEntry extends SettingItem {

    public static final Icon ICON;
    public static final Icon SECONDARY_ICON;
    public static final Icon DISABLED_ICON;
    private String name = "";
    private String value = "";
    private String path = "";
    /**
     * Starts false and is not read or written by load or save, so it keeps its in-memory value
     * across persistence.
     */
    private boolean enabled = false;

    static {
        // Runs once at class initialisation; decode reads no static field, so it can be called
        // here even though ATTRIBUTES is declared further down.
        QResourceManager resources = QResourceManager.getInstance();
        ICON = resources.getImage(decode(toChars("")));
        SECONDARY_ICON = resources.getImage(decode(toChars("")));
        DISABLED_ICON = resources.getImage(decode(toChars("")));
    }

    /**
     * Each index is fixed to one field: 0 path, 1 name, 2 value; load and save must use the same
     * index for each.
     */
    private static final String[] ATTRIBUTES = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public AbstractConfigEntry() {
    }

    public AbstractConfigEntry(String id, String name, String value, String path) {
        super(id);
        this.name = name;
        this.value = value;
        this.path = path;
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
        // This class's getName returns the local name field, so super.getName() is the only way to
        // reach the superclass's value.
        return super.getName();
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        super.setName(host);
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
     * @param endPoint the path to set
     */
    public void setPath(String endPoint) {
        this.path = endPoint;
    }

    public boolean isComplete() {
        // True only when name, value and path all pass StringUtils2.isEmpty as false; the host is
        // not checked.
        return !StringUtils2.isEmpty(getName()) && !StringUtils2.isEmpty(getValue()) && !StringUtils2.isEmpty(getPath());
    }

    /**
     * The superclass state is loaded first; each of the three strings is read with "" as its
     * default, matching the field initialisers.
     */
    @Override
    public void load(Element element) {
        super.load(element);
        String nameAttr = XmlUtil.getStringAttribute(element, ATTRIBUTES[1], "");
        name = nameAttr;
        String valueAttr = XmlUtil.getStringAttribute(element, ATTRIBUTES[2], "");
        value = valueAttr;
        String pathAttr = XmlUtil.getStringAttribute(element, ATTRIBUTES[0], "");
        path = pathAttr;
    }

    /**
     * A null field is skipped rather than written, so the element keeps whatever attribute it
     * already had under that key.
     */
    @Override
    public void save(Element element) {
        super.save(element);
        String nameAttr = name;
        if (nameAttr != null) {
            element.setAttribute(ATTRIBUTES[1], nameAttr);
        }

        String valueAttr = value;
        if (valueAttr != null) {
            element.setAttribute(ATTRIBUTES[2], valueAttr);
        }

        String pathAttr = path;
        if (pathAttr != null) {
            element.setAttribute(ATTRIBUTES[0], pathAttr);
        }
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

    @Override
    public int getKind() {
        return 0;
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

    // String literals are stored XOR-masked; these two helpers restore them.
    private static char[] toChars(String s) {
        // Only a one-character input has its char XORed with 0x3f; longer inputs pass to decode
        // unchanged.
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x3f;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int index = 0; index < cs.length; index++) {
            int key;
            // The key cycles by position mod 5, so chars 0, 5 and 10 share a key, as do 1, 6 and
            // 11.
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 63;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        return new String(cs).intern();
    }

}
