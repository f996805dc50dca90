package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

/**
 * A file-based {@link ProfileItem}.
 */
public class FileItem extends ProfileItem {

    // STATE

    public static final Icon iconDefault = QResourceManager.getInstance().getImage(unmaskString(maskChars(""))); //$NON-NLS-1$
    public static final Icon iconValid = QResourceManager.getInstance().getImage(unmaskString(maskChars(""))); //$NON-NLS-1$
    public static final Icon iconInvalid = QResourceManager.getInstance().getImage(unmaskString(maskChars(""))); //$NON-NLS-1$
    public static final Icon iconWarning = QResourceManager.getInstance().getImage(unmaskString(maskChars(""))); //$NON-NLS-1$
    public static final Icon iconLocked = QResourceManager.getInstance().getImage(unmaskString(maskChars(""))); //$NON-NLS-1$
    public static final Icon iconNew = QResourceManager.getInstance().getImage(unmaskString(maskChars(""))); //$NON-NLS-1$

    public static final String defaultKey = unmaskString(maskChars("")); //$NON-NLS-1$

    // XML TAGS

    private static final String pathAttribute = unmaskString(maskChars("")); //$NON-NLS-1$
    private static final String activeAttribute = unmaskString(maskChars("")); //$NON-NLS-1$

    /** My path */
    private File file;
    /** <code>true</code> if this file is "active" */
    private boolean active;

    // SETUP

    /**
     * Construct a new blank item.
     */
    public FileItem() {
        super();
        file = null;
        active = true;
    }

    /**
     * Construct a new item for the given file, named after it.
     * 
     * @param file the file
     */
    public FileItem(File file) {
        this(file.getName(), file);
    }

    /**
     * Construct a new item with the given name and file.
     * 
     * @param name the name to use
     * @param file the file
     */
    public FileItem(String name, File file) {
        super(name);
        this.file = file;
    }

    // OPERATIONS

    /**
     * Get this item's filesystem path.
     * 
     * @return this item's filesystem path
     */
    public String getPath() {
        if (file == null) {
            return ""; //$NON-NLS-1$
        }
        return file.getAbsolutePath();
    }

    /**
     * Set this item's filesystem path.
     * 
     * @param path the path to this item's file
     */
    public void setPath(String path) {
        if (StringUtils2.isEmpty(path)) {
            file = null;
        } else {
            file = new File(path);
        }
    }

    /**
     * Get this item's file abstraction.
     * 
     * @return this item's file abstraction.
     */
    public File getFile() {
        return file;
    }

    /**
     * Set this item's file abstraction.
     * 
     * @param file this item's file abstraction
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Return whether this item is "active".
     * 
     * @return <code>true</code> if this item is "active", <code>false</code> otherwise
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Set whether this item is "active".
     * 
     * @param value whether this item is "active"
     */
    public void setActive(boolean value) {
        active = value;
    }

    /**
     * @see com.lorrodor.shasta.view.ProfileItem#load(org.jdom.Element)
     */
    public void load(Element e) {
        super.load(e);
        setPath(XmlValueConverter.getAttributeString(e, pathAttribute, "")); //$NON-NLS-1$
        active = XmlValueConverter.getAttributeBoolean(e, activeAttribute, true);
    }

    /**
     * @see com.lorrodor.shasta.view.ProfileItem#save(org.jdom.Element)
     */
    public void save(Element e) {
        super.save(e);
        e.setAttribute(pathAttribute, getPath());
        e.setAttribute(activeAttribute, Boolean.toString(active));
    }

    /**
     * @see com.lorrodor.shasta.view.ProfileItem#getPathText()
     */
    public String getPathText() {
        return getPath();
    }

    /**
     * @see com.lorrodor.shasta.view.ProfileItem#getIcon()
     */
    public Icon getIcon() {
        return iconDefault;
    }

    /**
     * @see com.lorrodor.shasta.view.ProfileItem#getAltIcon()
     */
    public Icon getAltIcon() {
        return iconInvalid;
    }

    /**
     * @see com.lorrodor.shasta.view.ProfileItem#showEditor(java.awt.Window)
     */
    public boolean showEditor(Window owner) {
        boolean result = false;
        // Instantiate appropriate dialog
        PathEditDialog dialog = null;
        if (owner instanceof Dialog) {
            dialog = new PathEditDialog((Dialog) owner, true);
        } else if (owner instanceof Frame) {
            dialog = new PathEditDialog((Frame) owner, true);
        }
        // Populate, show modally, and apply if successful
        if (dialog != null) {
            dialog.populate(this);
            if (dialog.showModal()) {
                dialog.applyTo(this);
                result = true;
            }
        }
        return result;
    }

    /**
     * @see ProfileItem#getKind()
     */
    public int getKind() {
        return 1;
    }

    /**
     * Convert a masked literal to a char array; a literal shorter than two
     * characters gets its first character XORed with 0x10.
     * 
     * @param input masked literal
     * @return the literal's characters
     */
    private static char[] maskChars(String input) {
        char[] temp = input.toCharArray();
        if (temp.length == 1) {
            temp[0] ^= 0x10;
        }
        return temp;
    }

    /**
     * Decode masked characters into an interned String.
     * 
     * @param value masked characters
     * @return the decoded String
     */
    private static String unmaskString(char[] value) {
        char[] temp = value;
        // Exclusive-OR each character with a five-value key cycle
        int tempLength = temp.length;
        for (int i = 0; i < tempLength; i++) {
            int keyIndex = i % 5;
            char keyPiece;
            switch (keyIndex) {
            case 0:
                keyPiece = 50;
                break;
            case 1:
                keyPiece = 16;
                break;
            case 2:
                keyPiece = 36;
                break;
            case 3:
                keyPiece = 74;
                break;
            default:
                keyPiece = 16;
                break;
            }
            temp[i] ^= keyPiece;
        }
        return new String(temp).intern();
    }

}
