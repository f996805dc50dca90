/*
 * Declares what every document node offers: a place in a tree with a parent and children looked up
 * by name, persistence to files and streams with a Task as context, format detection, and dirty,
 * writable and locked flags. Because it extends XmlSerializer and Cloneable, an implementer also
 * provides XML node reading and writing and a public clone. The tag constant is built once, when
 * the interface is initialised, by decodeTag.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A persistable node of a document, which may hold child nodes by name.
 */
public interface DocumentNode extends Cloneable, XmlSerializer {
    // identifies the type of the node
    DocumentType getType(); 

    DocumentNode getParent();
    void setParent(DocumentNode parent);
    /**
     * Object.clone is protected, so it is redeclared here to let callers holding only this
     * interface call it.
     */
    Object clone();

    String getName();
    void setLabel(String label);
    String getTypeName();

    // serialization, streaming, file changes, dirty tracking
    void writeFile(Task context, File file) throws Exception;
    void readStream(Task context, InputStream in) throws Exception;
    void setFormat(Task context) throws Exception;
    void writeStream(Task context, OutputStream out) throws Exception;

    void reset();
    File getFile();
    void setFile(File file);
    void open(File file) throws Exception;
    
    boolean isDirty();
    Compatibility detectFormat(File file);
    boolean isWritable();
    void setDirty(boolean dirty);
    boolean isLocked();
    void setWritable(boolean value);

	int getVersion();
    
    // node manager interface
    DocumentNode addNode(DocumentNode node);
    void removeNode(DocumentNode node);
    DocumentNode getNode(String name);

    /**
     * Interface fields are implicitly public static final, so this value is computed once and
     * shared by all implementations.
     */
    public static final String tag = decodeTag();

    // restores the tag constant stored in masked form
    static String decodeTag() {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so index 5
        // reuses the key of index 0; intern() makes equal results share one String instance.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
