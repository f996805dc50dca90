/*
 * Describes one file known to a DocumentFactory: the file, its loader and mutable display metadata
 * (title, description, label) with enabled and hidden flags. Only the file and loader are fixed at
 * construction; everything else is set afterwards through setters.
 */
package com.lorrodor.shasta.document;

import java.io.File;

public class DocumentInfo {
    private File file;
    private DocumentFactory loader;
    private boolean enabled;
    private String description;
    private String title;
    private boolean hidden;
    private String label;

    /**
     * New entries start disabled and not hidden. The three text fields get string literals instead
     * of null, so their getters return a non-null value until a setter changes them.
     */
    public DocumentInfo(File sourceFile, DocumentFactory documentFactory) {
        file = sourceFile;
        loader = documentFactory;
        enabled = false;
        description = "";
        title = "";
        hidden = false;
        label = "";
    }

    /**
     * Returns the factory passed to the constructor, which is the loader that created or owns this
     * entry.
     */
    public DocumentFactory getLoader() {
        return loader;
    }

    public File getFile() {
        return file;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The constructor always starts this at false, so a loader must enable an entry explicitly.
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }
}
