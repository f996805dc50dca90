/*
 * An abstract document node that holds the file it is bound to, a display name and three instance
 * flags, which the import and export methods reset. setFile renames the document to the file's
 * name, or to the localized DEFAULT_NAME when the file is null; openFile binds the file and then
 * calls importData. The name is stored in and restored from a JDOM element attribute. Every child
 * method of Node is a no-op here, so instances act as leaves unless a subclass overrides them.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Element;

public abstract class BaseDocument implements Node
{
    /**
     * Attribute used by writeItem and readItem to hold the document name.
     */
    public static final String NAME_ATTRIBUTE;
    /**
     * Resolved once at class load through the resource manager. It is the initial name and the
     * name used when setFile receives null.
     */
    public static final String DEFAULT_NAME;
    private File file;
    /**
     * Reported by isReadOnly. It starts true, and every import and export method sets it to false.
     */
    private boolean saved;
    /**
     * Reported by isDirty. It starts false, and every import and export method resets it to false.
     */
    private boolean modified;
    /**
     * Reported by isModified. exportFile and importStream set it to true, and only clearState sets
     * it back to false.
     */
    private boolean loading = false;
    private String name;
    private Node parent;
    public static boolean toggleFlag;

    static {
        // NAME_ATTRIBUTE is set first. Both values pass through decodeChars and then decodeString,
        // and the second result is used as a resource key.
        NAME_ATTRIBUTE = decodeString(decodeChars(""));
        final String s = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        DEFAULT_NAME = s;
    }

    public BaseDocument() {
        super();
        this.saved = true;
        this.modified = false;
        this.name = BaseDocument.DEFAULT_NAME;
    }

    /**
     * Shallow copy through Object.clone. If CloneNotSupportedException is thrown, it is reported
     * and null is returned.
     */
    public Object clone() {
        BaseDocument baseDocument = null;
        try {
            baseDocument = (BaseDocument)super.clone();
        }
        catch (CloneNotSupportedException ex) {
            ExceptionReporter.getInstance().report(ex);
        }
        return baseDocument;
    }

    public File getFile() {
        return this.file;
    }

    public void setFile(final File file) {
        this.file = file;
        // The name follows the file; for example, a file a/notes.txt renames the document to
        // notes.txt.
        this.setPath((this.file != null) ? this.file.getName() : BaseDocument.DEFAULT_NAME);
    }

    public void openFile(final File file) throws Exception {
        this.setFile(file);
        // setFile runs first so importData sees the new file. No Task is passed, so any override
        // must cope with a null operation.
        this.importData((Task)null);
    }

    public boolean isReadOnly() {
        return this.saved;
    }

    public void setReadOnly(final boolean saved) {
        this.saved = saved;
    }

    public boolean isDirty() {
        return this.modified;
    }

    public void setDirty(final boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return this.loading;
    }

    public boolean canOpen(final File file) {
        return this.getType().acceptsFile(file);
    }

    /**
     * In this class it only rebinds the file and updates the flags; no data is written here.
     */
    public void exportFile(final Task operation, final File file) throws Exception {
        this.setFile(file);
        this.saved = false;
        this.loading = true;
        this.modified = false;
    }

    public void importStream(final Task operation, final InputStream inputStream) throws Exception {
        this.saved = false;
        this.loading = true;
        this.modified = false;
    }

    public void importData(final Task operation) throws Exception {
        this.saved = false;
        this.modified = false;
    }

    public void exportStream(final Task operation, final OutputStream outputStream) throws Exception {
        this.saved = false;
        this.modified = false;
    }

    public void clearState() {
        this.loading = false;
    }

    public String getName() {
        return this.name;
    }

    public void setPath(final String name) {
        this.name = name;
    }

    /**
     * Derived from the current name, so it changes whenever setPath or setFile changes the name.
     */
    public String getPath() {
        return FileUtils.getExtension(this.getName());
    }

    public Node getParent() {
        return this.parent;
    }

    public void setParent(final Node parent) {
        this.parent = parent;
    }

    /**
     * Always 0 in this class.
     */
    public int getVersion() {
        return 0;
    }

    public void writeItem(final DocumentItem node, final Element element) {
        element.setAttribute(BaseDocument.NAME_ATTRIBUTE, this.getName());
    }

    public void readItem(final DocumentItem node, final Element element) throws Exception {
        // A missing attribute yields an empty name, not DEFAULT_NAME.
        this.name = element.getAttributeValue(BaseDocument.NAME_ATTRIBUTE, "");
    }

    public Node addChild(final Node node) {
        return null;
    }

    public void removeChild(final Node node) {
    }

    public Node getChild(final String s) {
        return null;
    }

    /**
     * Only a one-character input is changed here, by XOR with 'K'; input of any other length is
     * returned unchanged.
     */
    private static char[] decodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int first = 0;
            charArray[first] ^= 'K';
        }
        return charArray;
    }

    /**
     * XORs character i with the key picked by i % 5 and returns the interned result. For example,
     * index 6 gives 1 and uses 107.
     */
    private static String decodeString(final char[] charArray) {
        for (int length = charArray.length, i = 0; i < length; ++i) {
            final char[] array = charArray;
            final int index = i;
            final char c = array[index];
            final int keyIndex = i % 5;
            int key = 0;
            selectKey: {
                switch (keyIndex) {
                    case 0: {
                        key = 60;
                        break;
                    }
                    case 1: {
                        key = 107;
                        break;
                    }
                    case 2: {
                        key = 113;
                        break;
                    }
                    case 3: {
                        key = 71;
                        break;
                    }
                    default: {
                        key = 75;
                        break selectKey;
                    }
                }
            }
            array[index] = (char)(c ^ key);
        }
        return new String(charArray).intern();
    }
}
