package com.lorrodor.shasta.document;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Element;

/**
 * Base class of the documents and resources of a project: a file, a key, a parent
 * document and the flags the editor keeps for it. Subclasses read and write their content.
 */
public abstract class AbstractResource implements Document2 {

    private File file;
    private String key;
    private Document2 parent;
    private boolean dirty;
    private boolean selected;
    private boolean enabled = true;

    @Override
    public Object clone() {
        AbstractResource copy = null;
        try {
            copy = (AbstractResource) super.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionReporter.getInstance().report(e);
        }
        return copy;
    }

    @Override
    public Document2 getParent() {
        return parent;
    }

    @Override
    public void setParent(Document2 document) {
        parent = document;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String value) {
        key = value;
    }

    /**
     * The type name is the extension of the key.
     */
    @Override
    public String getTypeName() {
        return key != null ? FileUtils.getExtension(key) : null;
    }

    @Override
    public File getFile() {
        return file;
    }

    /**
     * Sets the file; the key becomes the file's name.
     */
    @Override
    public void setFile(File value) {
        file = value;
        if (file != null) {
            key = file.getName();
        }
    }

    /**
     * Gets the name of the resource's file, or its key while it has no file.
     */
    public String getFileName() {
        return file != null ? file.getName() : key;
    }

    @Override
    public void loadFile(ProgressTask task, File file) throws Exception {
        setFile(file);
        dirty = false;
    }

    @Override
    public void loadStream(ProgressTask task, InputStream stream) throws Exception {
        dirty = false;
    }

    @Override
    public void load(ProgressTask task) throws Exception {
        loadFile(task, getFile());
    }

    /**
     * Saves to the resource's file; subclasses write the content.
     */
    public void save(ProgressTask task) throws Exception {
        dirty = false;
    }

    @Override
    public void saveStream(ProgressTask task, OutputStream stream) throws Exception {
        dirty = false;
    }

    @Override
    public void saveFile(File file) throws Exception {
        setFile(file);
        save(null);
    }

    @Override
    public void reset() {
        dirty = false;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    @Override
    public Compatibility checkCompatibility(File file) {
        return getType().acceptsFile(file) ? Compatibility.COMPATIBLE : Compatibility.INCOMPATIBLE;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean value) {
        selected = value;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * A resource has no child documents; a container overrides this.
     */
    @Override
    public Document2 addChild(Document2 child) {
        return null;
    }

    @Override
    public void removeChild(Document2 child) {
    }

    @Override
    public Document2 getChild(String id) {
        return null;
    }

    /**
     * Writes the resource's attributes; nothing by default.
     */
    @Override
    public void writeXml(Document2 document, Element element) {
    }

    /**
     * Reads the resource's attributes; nothing by default.
     */
    @Override
    public void readXml(Document2 document, Element element) throws Exception {
    }
}
