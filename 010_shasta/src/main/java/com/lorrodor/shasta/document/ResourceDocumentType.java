/*
 * The hidden document type for resource entries, which accepts seven extension strings and creates
 * CachedImage documents. The icons come from a name table, and the key is a string looked up in
 * QResourceManager.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

public class ResourceDocumentType extends DocumentType {
    public static final ResourceDocumentType INSTANCE;
    /**
     * These are not compile-time constants because of the intern calls, so they are set in textual
     * order before the static block creates INSTANCE.
     */
    public static final String xmlExtension = "".intern(),
            description = "".intern(),
            iconName = "".intern(),
            fileName = "".intern(),
            mimeType = "".intern(),
            label = "".intern(),
            alias = "".intern();
    private static final String[] names = new String[3];

    private ResourceDocumentType() {
        // The first entry is xmlExtension, so it alone determines getExtension2 and equality with
        // other types.
        setExtensions(new String[]{
                xmlExtension,
                description,
                iconName,
                mimeType,
                fileName,
                label,
                alias});
        setIcon(QResourceManager.getInstance().getImage(names[2]));
        setLargeIcon(QResourceManager.getInstance().getImage(names[0]));
        // Unlike DefaultDocumentType, this takes the key from the resource manager's string lookup
        // and does not store the name directly.
        setKey(QResourceManager.getInstance().getString(names[1]));
        setVisible(false);
    }

    public DocumentItem createDocument() {
        return new CachedImage();
    }

    static {
        int index = 0;
        names[index++] = "".intern();
        names[index++] = "".intern();
        names[index++] = "".intern();
        // This comes after the names are filled in and after the public constants above have been
        // initialized, so the constructor reads no nulls.
        INSTANCE = new ResourceDocumentType();
    }
}
