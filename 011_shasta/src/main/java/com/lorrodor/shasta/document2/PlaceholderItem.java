/*
 * Builds one shared descriptor for a document type. The static block first decodes four label
 * strings and then creates the singleton, whose constructor uses those labels to set the
 * extension, the small and large icons, and a key looked up through ResourceManager.
 * createDocument returns a fresh PageDocument on each call.
 */
package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Descriptor for a document type.
 */
public class PlaceholderItem extends DocumentType {
    public static final PlaceholderItem INSTANCE;

    private static String labels[];

    static {
        labels = new String[] {
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString("") };

        // This must follow the labels assignment, because the constructor reads labels and would
        // fail on a null array.
        INSTANCE = new PlaceholderItem();
    }

    /**
     * Create an instance.
     */
    private PlaceholderItem() {
        this.setExtension(labels[0]);
        this.setIcon(ResourceManager.getInstance().loadIcon(labels[2]));
        this.setLargeIcon(ResourceManager.getInstance().loadIcon(labels[1]));
        this.setKey(ResourceManager.getInstance().getString(labels[3]));
        this.setVisible(true);
    }

    /**
     * Create a new document.
     */
    @Override
    public DocumentItem createDocument() {
        return new PageDocument();
    }

    // Decodes a scrambled string constant.
    private static String decodeString(String s) {
        char[] achars = s.toCharArray();
        int i = 0;
        for (int j = achars.length; i < j; i++) {
            char c = achars[i];
            // The key repeats every five characters, so position i uses key character i % 5.
            achars[i] = (char)(c ^ "|fG'2".charAt(i % 5));
        }
        return (new String(achars)).intern();
    }
   
   
}
