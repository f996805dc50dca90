package com.lorrodor.shasta.quota;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * Wizard step that supports a local file.
 */
public class LocalFile extends WizardStep {

    /**
     * XML attribute name.
     */
    private static final String PATH_ATTR;

    /**
     * XML attribute name.
     */
    private static final String ENABLED_ATTR;

    /**
     * Step type.
     */
    public static final String TYPE_KEY;

    /**
     * The step icon.
     */
    public static final Icon ICON_NORMAL;

    /**
     * The selected icon.
     */
    public static final Icon ICON_SELECTED;

    /**
     * The icon returned as the large step icon.
     */
    public static final Icon ICON_DISABLED;

    static {
        ENABLED_ATTR = xorDecode(toXorChars("")); 
        PATH_ATTR = xorDecode(toXorChars("")); 
        TYPE_KEY = xorDecode(toXorChars("")); 
        ICON_NORMAL = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars(""))); 
        ICON_SELECTED = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars(""))); 
        ICON_DISABLED = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars(""))); 
    }

    /**
     * The file path.
     */
    private String path;

    /**
     * True if the file is enabled.
     */
    private boolean enabled;

    /**
     * Constructs an uninitialized step.
     */
    public LocalFile() {

        this.path = "";
        this.enabled = true;
    }

    /**
     * Constructs a step for the specified file.
     *
     * @param file the local file.
     */
    public LocalFile(File file) {

        this(file.getName(), file.getAbsolutePath());
    }

    /**
     * Constructs a step with the specified name and path.
     *
     * @param name the step name.
     * @param path the file path.
     */
    public LocalFile(String name, String path) {
        super(name);

        this.path = path;
    }

    /**
     * Returns the file path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the file path.
     *
     * @param file the file path to set.
     */
    public void setPath(String file) {
        this.path = file;
    }

    /**
     * Returns true if the file is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the file enablement.
     *
     * @param enabled the file enablement.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Loads the step state from an XML element.
     *
     * @param elem the XML element.
     */
    @Override
    public void load(Element elem) {
        super.load(elem);

        this.path = XmlUtils.getAttributeString(elem, PATH_ATTR, "");
        this.enabled = XmlUtils.getAttributeBoolean(elem, ENABLED_ATTR, true);
    }

    /**
     * Saves the step state to an XML element.
     *
     * @param elem the XML element.
     */
    @Override
    public void save(Element elem) {
        super.save(elem);

        elem.setAttribute(PATH_ATTR, path);
        elem.setAttribute(ENABLED_ATTR, Boolean.toString(enabled));
    }

    /**
     * Returns the step title.
     */
    @Override
    public String getTitle() {
        return getPath();
    }

    /**
     * Returns the step icon.
     */
    @Override
    public Icon getIcon() {
        return ICON_NORMAL;
    }

    /**
     * Returns the step large icon.
     */
    @Override
    public Icon getLargeIcon() {
        return ICON_DISABLED;
    }

    /**
     * Shows the path input dialog for this step and returns true if it was confirmed.
     *
     * @param owner the parent wizard dialog window.
     */
    @Override
    public boolean isAvailable(Window owner) {

        // Display the modal dialog
        PathInputDialog dialog = null;
        if (owner instanceof Dialog) {
            dialog = new PathInputDialog((Dialog)owner, true);
        }
        else if (owner instanceof Frame) {
            dialog = new PathInputDialog((Frame)owner, true);
        }

        // Configure the dialog
        if (dialog != null) {
            dialog.populate(this);
            if (dialog.showModal()) {
                dialog.collect(this);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the step ordering.
     */
    @Override
    public int getRank() {
        return 1;
    }

    /**
     * Converts the string to a character array, masking a single-character string.
     *
     * @param s the encoded string.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] = (char)(chars[0] ^ '~');
        return chars;
    }

    /**
     * Applies the XOR mask to the character array and returns the interned string.
     *
     * @param characters the obfuscated character array.
     */
    private static String xorDecode(char[] characters) {
        int sz = characters.length;
        for (int i=0; i < sz; i++) {
            switch (i % 5) {
                case 0: characters[i] = (char)(characters[i] ^ 126); break;
                case 1: characters[i] = (char)(characters[i] ^ 123); break;
                case 2: characters[i] = (char)(characters[i] ^ 92); break;
                case 3: characters[i] = (char)(characters[i] ^ 22); break;
                default: characters[i] = (char)(characters[i] ^ 126);
            }
        }

        return (new String(characters)).intern();
    }
}
