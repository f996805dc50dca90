package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;

import java.io.File;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Base class for a file type.
 */
public abstract class FileType {

    /**
     * The type name.
     */
    private String name;
    /**
     * A list of allowed extensions.
     */
    private String[] extensions;
    /**
     * The type icon.
     */
    private Icon icon;
    /**
     * The large type icon.
     */
    private Icon largeIcon;
    /**
     * A list of registered handlers.
     */
    private LinkedList handlers = new LinkedList();
    /**
     * <code>true</code> if this type is user-defined.
     */
    private boolean custom = false;
    /**
     * The default type icon.
     */
    public static final Icon DEFAULT_ICON = ResourceManager.getInstance().loadIcon(decodeString(""));
    /**
     * The large type icon.
     */
    public static final Icon DEFAULT_LARGE_ICON = ResourceManager.getInstance().loadIcon(decodeString(""));

    /**
     * Constructor.
     */
    public FileType() {
        this.icon = DEFAULT_ICON;
        this.largeIcon = DEFAULT_LARGE_ICON;
    }

    /**
     * Create a new Node of this particular type. Factory method.
     *
     * @return A Node.
     */
    public abstract Node createDocument();

    /**
     * Indicates whether this type matches a file.
     *
     * @param file The File to match.
     * @return <code>true</code> if the file matches, otherwise <code>false</code>.
     */
    public boolean matchesFile(File file) {
        return matchesExtension(FileUtil.getFileExtension(file));
    }

    /**
     * Indicates whether this type matches an extension.
     *
     * @param extension A String.
     * @return <code>true</code> if the extension matches, otherwise <code>false</code>.
     */
    public boolean matchesExtension(String extension) {
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].equalsIgnoreCase(extension)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Indicates whether this FileType is identical to another object.
     *
     * @param another The object to compare with.
     * @return <code>true</code> if the FileType is identical to the other object, otherwise <code>false</code>.
     */
    @Override
    public boolean equals(Object another) {
        if (another == null || another.getClass() != getClass()) {
            return false;
        }

        FileType other = (FileType) another;

        return getPrimaryExtension().equals(other.getPrimaryExtension());
    }

    /**
     * Returns the type name.
     *
     * @return A String.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the type name.
     *
     * @param name A String.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the primary extension.
     *
     * @return A String.
     */
    public String getPrimaryExtension() {
        return extensions[0];
    }

    /**
     * Sets the primary extension as the only allowed extension.
     *
     * @param primaryExtension A String.
     */
    public void setPrimaryExtension(String primaryExtension) {
        this.extensions = new String[1];

        this.extensions[0] = primaryExtension;
    }

    /**
     * Sets the allowed extensions.
     *
     * @param extensions An array of String objects.
     */
    public void setExtensions(String[] extensions) {
        this.extensions = extensions;
    }

    /**
     * Returns a list of allowed extensions.
     *
     * @return A String[].
     */
    public String[] getExtensions() {
        return extensions;
    }

    /**
     * Returns the type icon.
     *
     * @return An Icon.
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Sets the type icon.
     *
     * @param icon An Icon.
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * Returns the large type icon.
     *
     * @return An Icon.
     */
    public Icon getLargeIcon() {
        return largeIcon;
    }

    /**
     * Sets the large type icon.
     *
     * @param icon An Icon.
     */
    public void setLargeIcon(Icon icon) {
        this.largeIcon = icon;
    }

    /**
     * Adds a FileConverter to this FileType.
     *
     * @param handler A FileConverter.
     */
    public void addHandler(FileConverter handler) {
        handlers.add(handler);
    }

    /**
     * Removes a FileConverter from this FileType.
     *
     * @param handler A FileConverter.
     */
    public void removeHandler(FileConverter handler) {
        handlers.remove(handler);
    }

    /**
     * Returns the list of file handlers.
     *
     * @return A LinkedList of FileConverter objects.
     */
    public LinkedList getHandlers() {
        return handlers;
    }

    /**
     * Indicates whether this type was user-defined.
     *
     * @return <code>true</code> if this type is user-defined, otherwise <code>false</code>.
     */
    public boolean isCustom() {
        return custom;
    }

    /**
     * Sets whether this type was user-defined.
     *
     * @param custom <code>true</code> if this type is user-defined, otherwise <code>false</code>.
     */
    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    /**
     * Decodes an obfuscated string with a repeating five-value XOR key.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
