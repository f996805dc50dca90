/*
 * The contract every document follows: identity (name, type, default extension), loading and
 * saving from files or streams with Task progress, dirty, loaded and read-only state, and a
 * parent-child tree of named items. It also extends Cloneable and XmlSerializer, so a document can
 * write and read its own content as XML elements.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public interface DocumentItem extends Cloneable, XmlSerializer {
    /**
     * As an interface field this is implicitly public, static and final, and it is computed once
     * by decodeEncodedName when the interface is initialized.
     */
    String encodedName = decodeEncodedName();

    String getName();

    DocumentType getType();

    String getDefaultExtension();

    void loadFile(Task task, File file) throws Exception;

    void loadStream(Task task, InputStream input_stream) throws Exception;

    void save(Task task) throws Exception;

    void saveStream(Task task, OutputStream output_stream) throws Exception;

    void close();

    File getFile();

    void setFile(File file);

    void open(File file) throws Exception;

    boolean isReadOnly();

    Compatibility checkCompatibility(File file);

    boolean isLoaded();

    void setLoaded(boolean value);

    boolean isDirty();

    void setDirty(boolean value);

    int getVersion();

    DocumentItem addItem(DocumentItem document_item);

    void removeItem(DocumentItem document_item);

    DocumentItem getItem(String name);

    DocumentItem getParent();

    void setParent(DocumentItem document_item);

    Object clone();

    void setName(String name);

    /**
     * Works on a copy of the literal's characters, so the literal itself is never changed, and
     * interns the result.
     */
    static String decodeEncodedName() {
        // XOR each character with a repeating five-value key
        char[] chars = "".toCharArray();
        int length = chars.length;
        // The loop runs zero times when the array is empty, and the result is then built from that
        // empty array.
        for (int i = 0; length > i; i++) {
            int key;
            // The key cycles by index modulo five, so index 7 takes the case 2 value and index 10
            // starts again at case 0.
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 75;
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
