/*
 * Holds the common state of a document item (name, backing file, parent item and two boolean
 * flags) and supplies default behavior that subclasses override. Child management is empty here,
 * and persistence carries only the name as a single XML attribute. Assigning a file also renames
 * the item after that file. The constructor starts each item with the resource-supplied default
 * name and the modified flag cleared.
 */
package com.lorrodor.shasta.document;

import java.io.File;

import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

public abstract class BaseItem extends AbstractDocument2 {

    public BaseItem() {
        name = defaultName;
        modified = false;
    }

    // ---------------------------------------------------------------------
    // Methods inherited from class java.lang.Object
    // ---------------------------------------------------------------------

    @Override
    public Object clone() {
        BaseItem base = (BaseItem) super.clone();
        return base;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
        // Assumes a non-null file: the name becomes its last path component, so setting a file
        // also renames the item.
        setName(this.file.getName());
    }

    public boolean isLoaded() {
        return modified;
    }

    public void setLoaded(boolean modified) {
        this.modified = modified;
    }

    public boolean isReadOnly() {
        return loaded;
    }

    /**
     * Delegates to the handler type from getType(), so acceptance depends only on that type's file
     * test.
     */
    public boolean canLoad(File file) {
        return getType().acceptsFile(file);
    }

    public void close() {
        // Only clears the loaded flag; the file, name and parent stay set.
        loaded = false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefaultExtension() {
        // Derived from the current name rather than stored, so renaming the item changes it.
        return FileUtil.getExtension(getName());
    }

    public DocumentItem getParent() {
        return parent;
    }

    public void setParent(DocumentItem parent) {
        this.parent = parent;
    }

    public int getVersion() {
        return 0;
    }

    public void writeItem(DocumentItem owner, Element element) {
        element.setAttribute(nameAttribute, getName());
    }

    public void readItem(DocumentItem owner, Element element) {
        // A missing attribute yields an empty name rather than null.
        name = element.getAttributeValue(nameAttribute, "");
    }

    /**
     * Base items hold no children: addItem and getItem return null and removeItem does nothing;
     * subclasses that hold children, such as ZipDocument, override all three.
     */
    public DocumentItem addItem(DocumentItem item) {
        return null;
    }

    public void removeItem(DocumentItem item) {
    }

    public DocumentItem getItem(String name) {
        return null;
    }

    /**
     * Resolved once at class load through ResourceManager, so it reflects the resource text
     * available at that moment.
     */
    public static final String defaultName = ResourceManager.getInstance().getString(xorString(xorChars("")));

    private static String nameAttribute = xorString(xorChars(""));

    private static Logger logger = LogManager.getLogger(xorString(xorChars("")));

    /**
     * Public mutable static; ZipDocument.clone reads it once to choose how it copies children and
     * the cipher.
     */
    public static int sharedFlag = 0;

    protected boolean loaded = false;

    protected File file;

    protected boolean modified;

    protected String name;

    private DocumentItem parent;

    /**
     * Returns the input's characters; a one-character input is XORed once more with a fixed value
     * before xorString runs.
     */
    private static char[] xorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 25;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String xorString(char[] chars) {
        // XORs each character in place with a key chosen by its position modulo 5, then interns
        // the result so equal constants share one String instance.
        int limit = chars.length;
        for (int index = 0; index < limit; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 126; break;
                case 1: key = 20; break;
                case 2: key = 50; break;
                case 3: key = 24; break;
                default: key = 25; break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

}
