/*
 * The base class for a kind of document. It holds accepted file extensions, small and large icons,
 * a key, a visibility flag, version settings and a list of FileHandler listeners, and subclasses
 * supply createDocument. The static block loads the default icons once, before any instance
 * exists, and the constructor copies them in, so a subclass keeps the defaults unless it calls
 * setIcon or setLargeIcon. File matching compares only the file's extension against the extensions
 * array, ignoring case.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.LinkedList;

import javax.swing.Icon;

public abstract class DocumentType {
    private String key;
    /**
     * This is null until setExtension or setExtensions is called, and acceptsExtension and
     * getExtension2 dereference it.
     */
    private String[] extensions;
    private Icon icon;
    private Icon largeIcon;
    private LinkedList<FileHandler> listeners;
    private boolean visible;
    private VersionNumber settings;

    public static final Icon defaultIcon;
    public static final Icon defaultLargeIcon;

    /**
     * New types start hidden with version 1.0 and an empty listener list.
     */
    public DocumentType() {
        listeners = new LinkedList<FileHandler>();
        visible = false;
        icon = defaultIcon;
        largeIcon = defaultLargeIcon;
        settings = new VersionNumber(1, 0);
    }

    public abstract DocumentItem createDocument();

    /**
     * The decision depends only on the extension that FileUtils extracts; the file's contents are
     * never examined.
     */
    public boolean acceptsFile(File file) {
        return acceptsExtension(FileUtils.getFileExtension(file));
    }

    /**
     * Runs a linear, case-insensitive scan. For example, with extensions {"xml","XML2"}, the input
     * "xml2" matches the second entry. An empty array returns false.
     */
    public boolean acceptsExtension(String extension) {
        for (int i = 0; i < extensions.length; i++)
            if (extensions[i].equalsIgnoreCase(extension))
                return true;
        return false;
    }

    /**
     * Types are equal only when both are the same runtime class and have the same first extension;
     * icons, key and the other extensions are ignored.
     */
    public boolean equals(Object o) {
        if ((o == null) || (!o.getClass().equals(getClass())))
            return false;
        DocumentType documentType = (DocumentType) o;
        return getExtension2().equals(documentType.getExtension2());
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Only index 0 is returned, so an empty array throws ArrayIndexOutOfBoundsException.
     */
    public String getExtension2() {
        return extensions[0];
    }

    /**
     * Replaces the whole array with a one-element array, dropping any earlier extensions.
     */
    public void setExtension(String extension) {
        extensions = new String[1];
        extensions[0] = extension;
    }

    public void setExtensions(String[] extensions) {
        this.extensions = extensions;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Icon getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(Icon largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void addListener(FileHandler documentFactory) {
        listeners.add(documentFactory);
    }

    public void removeListener(FileHandler documentFactory) {
        listeners.remove(documentFactory);
    }

    /**
     * Returns the live list, so changes made through it affect this type directly.
     */
    public LinkedList<FileHandler> getListeners() {
        return listeners;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public VersionNumber getSettings() {
        return settings;
    }

    public void setSettings(VersionNumber settings) {
        this.settings = settings;
    }

    static {
        // The superclass's static block runs before any subclass creates its INSTANCE, so these
        // defaults exist when the constructor reads them.
        QResourceManager resourceManager = QResourceManager.getInstance();

        defaultIcon = resourceManager.getImage("".intern());
        resourceManager = QResourceManager.getInstance();
        defaultLargeIcon = resourceManager.getImage("".intern());
    }
}
