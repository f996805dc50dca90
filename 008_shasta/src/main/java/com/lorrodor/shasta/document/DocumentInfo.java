/*
 * The file and its handler are fixed at construction and only readable, while every display
 * setting has a setter and starts unchecked and visible, with empty text.
 */
package com.lorrodor.shasta.document;

import java.io.File;

// a file with the handler that reads it, plus per-file settings
public class DocumentInfo {
    private File file;
    private FileHandler handler;
    
    private boolean checked;
    private String label;
    private String hint;
    private boolean hidden;
    private String tooltip;
    
    /**
     * Both references are stored as given, and nothing here checks them for null.
     */
    public DocumentInfo(File file, FileHandler handler) {
        this.file = file;
        this.handler = handler;
        
        // The text settings start as empty strings rather than null, so their getters return null
        // only after a setter has been given null.
        this.checked = false;
        this.label = "";
        this.hint = "";
        
        this.hidden = false;
        this.tooltip = "";
    }

    public FileHandler getHandler() {
        return handler;
    }
    public File getFile() {
        return file;
    }
    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    public String getHint() {
        return hint;
    }
    public void setHint(String value) {
        this.hint = value;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public boolean isHidden() {
        return hidden;
    }
    public void setHidden(boolean value) {
        this.hidden = value;
    }
    public String getTooltip() {
        return tooltip;
    }
    public void setTooltip(String value) {
        this.tooltip = value;
    }
}
