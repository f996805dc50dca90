/*
 * Defines a document tree node that loads from and saves to a file or stream under a progress
 * Task. It tracks read-only, modified and loaded state and links to a parent and to children
 * looked up by name. It extends XmlSerializer, so every node also carries writeXml and readXml,
 * and Cloneable with a public clone. TAG is computed once, when the interface is initialized, by
 * calling initTag.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.Task;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public interface Node extends Cloneable, XmlSerializer
    {
    static final String TAG = initTag();

    /**
     * Each char is XORed with a key picked from five values by its index modulo 5, and the result
     * is interned so that equal tags share one String instance.
     */
    static String initTag()
        {
        // the tag is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
            {
            int key;
            switch (i % 5)
                {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 102;
                    break;
                }
            chars[i] = (char) (chars[i] ^ key);
            }
        return new String(chars).intern();
        }

    DocumentTypeBase getDescriptor();

    String getKindName();

    String getName();

    void setName(String name);

    void setFile(File f);

    File getFile();

    void loadFrom(Task t, File f) throws Exception;

    void readFrom(Task t, InputStream in) throws Exception;

    void save(Task t) throws Exception;

    void writeTo(Task t, OutputStream out) throws Exception;

    void reset();

    boolean isReadOnly();

    void setReadOnly(boolean val);

    int getVersion();

    boolean isLoaded();

    boolean isModified();

    void setModified(boolean val);

    boolean isFileUsable(File f);

    Node getParent();

    void setParent(Node parent);

    /**
     * Returns a Node, so calls can be chained or use the node the implementation actually stored.
     */
    Node addChild(Node child);

    void removeChild(Node child);

    Node getChild(String name);

    Object clone();
    }
