/*
 * Builds the one shared tool definition for container documents. A static block turns four stored
 * strings into lookup keys by XOR with a repeating five-value key, then the private constructor
 * uses them for the file extension, small and large icons and a resource-looked-up key string, and
 * registers a PackedDocumentHandler listener.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.archive.PackedDocumentHandler;
import com.lorrodor.shasta.document.VersionNumber;

/**
 * Tool definition for container documents.
 */
public class DefaultShapeFactory extends ToolDefinition {
    /**
     * Make this class a singleton.
     */
    public static final DefaultShapeFactory INSTANCE;

    private static final String keys[];

    static {
        // decode the obfuscated key strings
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key depends only on the character's position: position 7 gives 7 % 5 = 2, so
                // it is XORed with 61.
                switch (i % 5) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 19;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        // keys must be assigned before INSTANCE is built, because the constructor reads keys; in
        // the other order it would dereference null.
        keys = decoded;
        INSTANCE = new DefaultShapeFactory();
    }

    private DefaultShapeFactory() {
        setExtension(keys[2]);
        setIcon(QResourceManager.getInstance().getImage(keys[1]));
        setLargeIcon(QResourceManager.getInstance().getImage(keys[3]));
        setKey(QResourceManager.getInstance().getString(keys[0]));
        setVisible(true);
        setSettings(new VersionNumber(2, 1));

        addListener(new PackedDocumentHandler());
    }

    /**
     * Creates a new document of this type.
     */
    @Override
    public PageDocument createDefinition() {
        // Each call returns a fresh DefaultNode, so no two documents share one instance.
        return new DefaultNode();
    }

}
